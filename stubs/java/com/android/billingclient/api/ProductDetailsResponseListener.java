/*
 * Stand-in for Google Play Billing (com.android.billingclient.api.ProductDetailsResponseListener).
 * Here it gets, on the main looper, the catalogue entries of the asked product ids that the store
 * knows.
 */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
