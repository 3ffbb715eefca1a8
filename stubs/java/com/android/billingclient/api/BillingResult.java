/*
 * Stand-in for Google Play Billing (com.android.billingclient.api.BillingResult). Here it is the
 * response code and debug message that every answer of the BillingClient stand-in carries.
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
