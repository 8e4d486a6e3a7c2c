/*
 * Shop-wide formatting data that comes with an order: the currency sign and its position, the
 * number of decimal places, and whether item prices already include tax. It has no setters, so its
 * values are the ones parsed from JSON.
 */
package com.dormevo.pos.bean;

public class Company {
    private String currencySign;
    private int currencyPosition;
    private int decimalPlace;
    private boolean itemPriceIncludeTax;

    public String getCurrencySign() {
        return currencySign;
    }

    public int getCurrencyPosition() {
        return currencyPosition;
    }

    public int getDecimalPlace() {
        return decimalPlace;
    }

    public boolean isItemPriceIncludeTax() {
        return itemPriceIncludeTax;
    }
}
