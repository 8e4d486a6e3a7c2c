/*
 * The text form of one order line for the display, with name, num, price and amount kept as
 * ready-made strings, plus a remark, a void flag and the modifiers' display rows. Unlike
 * OrderItem, it is mutable and built field by field through setters, so a caller can format each
 * value before storing it.
 */
package com.dormevo.pos.bean;

import java.util.List;

public class OrderItemDisplay {
    private String name;
    private String num;
    private String price;
    private String amount;
    private String remark;
    private boolean isVoid;
    private List<OrderModifierDisplay> modifierList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setVoid(boolean isVoid) {
        this.isVoid = isVoid;
    }

    public List<OrderModifierDisplay> getModifierList() {
        return modifierList;
    }

    /**
     * Holds the caller's list as given, so rows added to that list later also appear here.
     */
    public void setModifierList(List<OrderModifierDisplay> modifierList) {
        this.modifierList = modifierList;
    }
}
