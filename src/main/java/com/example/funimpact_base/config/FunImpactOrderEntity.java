/*
 * Immutable record of one consumed purchase: the constructor sets each field once, and the getters
 * return them unchanged.
 */
package com.example.funimpact_base.config;

/**
 * A purchase that a payment component consumed: the SDK's order id and what the store reported.
 */
public class FunImpactOrderEntity {
    private final String sdkOrderId;
    /**
     * The amount is kept as the reported string, with no parsing or currency handling.
     */
    private final String amount;
    private final String currency;
    /**
     * order_id and purchase_token hold the store's values, while sdkOrderId is the SDK's own id
     * for the same purchase.
     */
    private final String order_id;
    private final String purchase_token;

    public FunImpactOrderEntity(String sdkOrderId, String amount, String currency, String order_id, String purchase_token) {
        this.sdkOrderId = sdkOrderId;
        this.amount = amount;
        this.currency = currency;
        this.order_id = order_id;
        this.purchase_token = purchase_token;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getPurchase_token() {
        return purchase_token;
    }
}
