// A stand-in for the maker's game SDK proxy: an order handed to pay(). Price is in fen.
package com.mellario.sdkproxy;

public final class PayOrder {
    private final String productName;
    private final int price;
    private final String orderCode;
    private final String productId;
    private final String callBackUrl;

    public PayOrder(String productName, int price, String orderCode, String productId, String callBackUrl) {
        this.productName = productName;
        this.price = price;
        this.orderCode = orderCode;
        this.productId = productId;
        this.callBackUrl = callBackUrl;
    }

    public String getProductName() {
        return productName;
    }

    public int getPrice() {
        return price;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getProductId() {
        return productId;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }
}
