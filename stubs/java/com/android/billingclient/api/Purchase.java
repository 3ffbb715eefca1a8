/*
 * Stand-in for Google Play Billing (com.android.billingclient.api.Purchase). Here it is a purchase
 * the BillingClient stand-in made when a test let the store pay: a unique order id and purchase
 * token, the obfuscated account id of the flow, and state PURCHASED.
 */
package com.android.billingclient.api;

public final class Purchase {
    private final String orderId;
    private final String purchaseToken;
    final String productId;
    final String productType;
    private final String obfuscatedAccountId;
    private final int purchaseState;

    Purchase(String orderId, String purchaseToken, String productId, String productType,
             String obfuscatedAccountId, int purchaseState) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.productId = productId;
        this.productType = productType;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.purchaseState = purchaseState;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * Null when the flow was launched without an obfuscated account id.
     */
    public AccountIdentifiers getAccountIdentifiers() {
        return obfuscatedAccountId == null ? null : new AccountIdentifiers(obfuscatedAccountId);
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    @Override
    public String toString() {
        return "Purchase{orderId=" + orderId + ", productId=" + productId + ", token="
                + purchaseToken + ", obfuscatedAccountId=" + obfuscatedAccountId + ", state="
                + purchaseState + "}";
    }

    public @interface PurchaseState {
        int PURCHASED = 1;
    }
}
