/*
 * Stand-in for Google Play Billing (com.android.billingclient.api.ConsumeResponseListener). Here it
 * hears, on the main looper, whether a purchase token was consumed (OK) or was not owned
 * (ITEM_NOT_OWNED).
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
