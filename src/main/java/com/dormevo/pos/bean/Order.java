/*
 * An order's amount, subtotal, discount with its reason, three named taxes, a named service fee,
 * gratuity, cashier name and item list, as Gson deserializes them. Each tax, service and gratuity
 * amount is paired with its own name field, so a display can label every line by the name the POS
 * sent.
 */
package com.dormevo.pos.bean;

import java.util.List;

public class Order {
    private String cashierName;
    private double amount;
    private double discountAmt;
    private String discountReason;
    private double tax1Amt;
    private String tax1Name;
    private double tax2Amt;
    private String tax2Name;
    private double tax3Amt;
    private String tax3Name;
    private double serviceAmt;
    private String serviceFeeName;
    private double subTotal;
    private double gratuityPercentage;
    private double gratuityAmount;
    private String gratuityName;
    /**
     * The order's lines; OrderQtyUtil counts and sums them while skipping void ones.
     */
    private List<OrderItem> orderingItems;
    /**
     * Another Order nested in this one and parsed the same way from its own JSON object; it is
     * null when the key is absent.
     */
    private Order cardOrder;

    public String getCashierName() {
        return cashierName;
    }

    public double getAmount() {
        return amount;
    }

    public double getDiscountAmt() {
        return discountAmt;
    }

    public String getDiscountReason() {
        return discountReason;
    }

    public double getTax1Amt() {
        return tax1Amt;
    }

    public String getTax1Name() {
        return tax1Name;
    }

    public double getTax2Amt() {
        return tax2Amt;
    }

    public String getTax2Name() {
        return tax2Name;
    }

    public double getTax3Amt() {
        return tax3Amt;
    }

    public String getTax3Name() {
        return tax3Name;
    }

    public double getServiceAmt() {
        return serviceAmt;
    }

    public String getServiceFeeName() {
        return serviceFeeName;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public double getGratuityPercentage() {
        return gratuityPercentage;
    }

    public double getGratuityAmount() {
        return gratuityAmount;
    }

    /**
     * The only setter in the class, so gratuityAmount is the one value that can change after
     * parsing while every other value stays as received.
     */
    public void setGratuityAmount(double gratuityAmount) {
        this.gratuityAmount = gratuityAmount;
    }

    public String getGratuityName() {
        return gratuityName;
    }

    public List<OrderItem> getOrderingItems() {
        return orderingItems;
    }

    public Order getCardOrder() {
        return cardOrder;
    }
}
