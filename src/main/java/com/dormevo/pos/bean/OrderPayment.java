/*
 * The payment of an order: the amount paid and the change, both as received.
 */
package com.dormevo.pos.bean;

public class OrderPayment {
    private double amount;
    private double changeAmt;

    public double getAmount() {
        return amount;
    }

    public double getChangeAmt() {
        return changeAmt;
    }
}
