/*
 * Stand-in for Google Play Billing (com.android.billingclient.api.PurchasesResponseListener). Here
 * it gets, on the main looper, the purchases the user owns and has not consumed yet.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
