/*
 * Stand-in for Google Play Billing (com.android.billingclient.api.PurchasesUpdatedListener). Here
 * it gets, on the main looper, the outcome of a billing flow: USER_CANCELED with a null list, or OK
 * with the new purchase when a test has made the store pay.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
