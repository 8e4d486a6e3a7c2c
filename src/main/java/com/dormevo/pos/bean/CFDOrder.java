/*
 * The order as the POS sends it to the display. It has no setters, so Gson fills it from the order
 * object of a POS message. The display then reads the nested order, company and payment, the
 * connection and version flags, and the show flags that choose which lines and columns appear.
 */
package com.dormevo.pos.bean;

public class CFDOrder extends Order {
    /**
     * A nested Order sitting beside the fields CFDOrder inherits from Order; Gson fills each
     * separately, this one from the JSON key order, and leaves it null when that key is absent.
     */
    private Order order;
    private Company company;
    private OrderPayment orderPayment;
    private String serverIpPort;
    private boolean usVersion;
    private boolean retail;
    private boolean showVoidOrderItem;
    private boolean showSinglePrice;
    private boolean showItemZeroPrice;
    private boolean showSequence;
    private boolean showItemDiscount;
    private boolean showItemQty;
    private boolean showTotalQty;

    public Order getOrder() {
        return order;
    }

    public Company getCompany() {
        return company;
    }

    public OrderPayment getOrderPayment() {
        return orderPayment;
    }

    public String getServerIpPort() {
        return serverIpPort;
    }

    public boolean isUsVersion() {
        return usVersion;
    }

    public boolean isRetail() {
        return retail;
    }

    public boolean isShowVoidOrderItem() {
        return showVoidOrderItem;
    }

    public boolean isShowSinglePrice() {
        return showSinglePrice;
    }

    public boolean isShowItemZeroPrice() {
        return showItemZeroPrice;
    }

    public boolean isShowSequence() {
        return showSequence;
    }

    public boolean isShowItemDiscount() {
        return showItemDiscount;
    }

    public boolean isShowItemQty() {
        return showItemQty;
    }

    public boolean isShowTotalQty() {
        return showTotalQty;
    }
}
