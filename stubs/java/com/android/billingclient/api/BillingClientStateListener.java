/*
 * Stand-in for Google Play Billing (com.android.billingclient.api.BillingClientStateListener). Here
 * it hears, on the main looper, that the BillingClient stand-in has connected (it never disconnects
 * by itself).
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
