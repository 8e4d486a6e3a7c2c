/*
 * One modifier on an order item: its name, price, quantity and an integer type. It is read-only,
 * as parsed from the order.
 */
package com.dormevo.pos.bean;

public class OrderModifier {
    private String modifierName;
    private double price;
    private double qty;
    private int type;

    public String getModifierName() {
        return modifierName;
    }

    public double getPrice() {
        return price;
    }

    public double getQty() {
        return qty;
    }

    public int getType() {
        return type;
    }
}
