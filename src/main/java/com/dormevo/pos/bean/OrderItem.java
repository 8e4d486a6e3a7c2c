/*
 * One order line as received: name, unit price, quantity, discount and its name, gift flag,
 * modifiers and a time value. A status of 1 marks a void line, which OrderQtyUtil leaves out of
 * both the line count and the quantity sum.
 */
package com.dormevo.pos.bean;

import java.util.List;

public class OrderItem {
    private String itemName;
    private int status;
    private double price;
    private double qty;
    private double discountAmt;
    private String discountName;
    private boolean gift;
    /**
     * Gson leaves this null when the JSON has no modifiers for the line.
     */
    private List<OrderModifier> orderModifiers;
    private long currentOrderTime;

    public String getItemName() {
        return itemName;
    }

    public int getStatus() {
        return status;
    }

    public double getPrice() {
        return price;
    }

    public double getQty() {
        return qty;
    }

    public double getDiscountAmt() {
        return discountAmt;
    }

    public String getDiscountName() {
        return discountName;
    }

    public boolean isGift() {
        return gift;
    }

    public List<OrderModifier> getOrderModifiers() {
        return orderModifiers;
    }

    public long getCurrentOrderTime() {
        return currentOrderTime;
    }
}
