/*
 * Stand-in for Google Play Billing (com.android.billingclient.api.BillingClient). Here the store is
 * local: the catalogue is the class-path file /billing-catalogue.json, and the purchases a user
 * owns live in one static store shared by every client of the process. A billing flow is left
 * unpaid (USER_CANCELED) unless a test sets testPaysPurchases. Every answer is posted to the main
 * looper after the call returns, and every call is logged under the tag "BillingStub".
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BillingClient {
    private static final String TAG = "BillingStub";
    private static final String CATALOGUE = "/billing-catalogue.json";

    /**
     * Set only by tests: when true, a billing flow pays for its product instead of being cancelled.
     */
    public static boolean testPaysPurchases;

    /**
     * Purchases owned and not yet consumed, by purchase token.
     */
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();
    private static Map<String, ProductDetails> catalogueById;

    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;
    private static final int CLOSED = 3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private int state = DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored here; the real Play Billing client is built around it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        Log.d(TAG, "startConnection");
        if (state == CLOSED) {
            post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.DEVELOPER_ERROR,
                    "Client was already closed and can't be reused")));
            return;
        }
        if (state != CONNECTED) {
            state = CONNECTING;
        }
        post(() -> {
            if (state == CLOSED) {
                Log.d(TAG, "connection dropped: client closed before it connected");
                return;
            }
            state = CONNECTED;
            Log.d(TAG, "onBillingSetupFinished OK");
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        Log.d(TAG, "endConnection");
        state = CLOSED;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener listener) {
        List<String> asked = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            asked.add(product.productId);
        }
        if (state != CONNECTED) {
            Log.d(TAG, "queryProductDetailsAsync " + asked + " -> SERVICE_DISCONNECTED");
            post(() -> listener.onProductDetailsResponse(disconnected(), new ArrayList<>()));
            return;
        }
        // Products come from the local catalogue file rather than from Google Play, so only ids
        // listed there with a matching type are ever found.
        Map<String, ProductDetails> known = catalogue();
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ProductDetails details = known.get(product.productId);
            if (details != null && details.getProductType().equals(product.productType)
                    && !found.contains(details)) {
                found.add(details);
            }
        }
        Log.d(TAG, "queryProductDetailsAsync " + asked + " -> " + found);
        post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    /**
     * No purchase screen is shown and the activity is ignored. Only the first product of the
     * params is used, and testPaysPurchases alone decides whether it is bought.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (state != CONNECTED) {
            Log.d(TAG, "launchBillingFlow -> SERVICE_DISCONNECTED");
            return disconnected();
        }
        ProductDetails product = params.productDetailsParamsList.get(0).productDetails;
        boolean pays = testPaysPurchases;
        Log.d(TAG, "launchBillingFlow product=" + product.getProductId() + " account="
                + params.obfuscatedAccountId + (pays ? " (paid)" : " (not paid)"));
        if (!pays) {
            post(() -> {
                Log.d(TAG, "onPurchasesUpdated USER_CANCELED");
                purchasesUpdatedListener.onPurchasesUpdated(
                        result(BillingResponseCode.USER_CANCELED, "User canceled"), null);
            });
        } else {
            Purchase purchase = new Purchase(UUID.randomUUID().toString(),
                    UUID.randomUUID().toString(),
                    product.getProductId(), product.getProductType(), params.obfuscatedAccountId,
                    Purchase.PurchaseState.PURCHASED);
            synchronized (OWNED) {
                OWNED.put(purchase.getPurchaseToken(), purchase);
            }
            List<Purchase> purchases = Collections.singletonList(purchase);
            post(() -> {
                Log.d(TAG, "onPurchasesUpdated OK " + purchase);
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""),
                        purchases);
            });
        }
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.purchaseToken;
        if (state != CONNECTED) {
            Log.d(TAG, "consumeAsync " + token + " -> SERVICE_DISCONNECTED");
            post(() -> listener.onConsumeResponse(disconnected(), token));
            return;
        }
        Purchase consumed;
        synchronized (OWNED) {
            consumed = token == null ? null : OWNED.remove(token);
        }
        BillingResult answer = consumed != null ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        Log.d(TAG, "consumeAsync " + token + " -> " + (consumed != null ? "OK" : "ITEM_NOT_OWNED"));
        post(() -> listener.onConsumeResponse(answer, token));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params,
                                    PurchasesResponseListener listener) {
        if (state != CONNECTED) {
            Log.d(TAG, "queryPurchasesAsync " + params.productType + " -> SERVICE_DISCONNECTED");
            post(() -> listener.onQueryPurchasesResponse(disconnected(), new ArrayList<>()));
            return;
        }
        List<Purchase> owned = new ArrayList<>();
        synchronized (OWNED) {
            for (Purchase purchase : OWNED.values()) {
                if (purchase.productType.equals(params.productType)) {
                    owned.add(purchase);
                }
            }
        }
        Log.d(TAG, "queryPurchasesAsync " + params.productType + " -> " + owned);
        post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned));
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected");
    }

    /**
     * The catalogue by product id, read once from the class path; empty if the file is missing.
     */
    private static synchronized Map<String, ProductDetails> catalogue() {
        if (catalogueById == null) {
            catalogueById = new LinkedHashMap<>();
            try (InputStream in = BillingClient.class.getResourceAsStream(CATALOGUE)) {
                if (in == null) {
                    Log.e(TAG, "catalogue " + CATALOGUE + " not found on the class path");
                } else {
                    CatalogueFile file = new Gson().fromJson(
                            new InputStreamReader(in, StandardCharsets.UTF_8), CatalogueFile.class);
                    if (file != null && file.products != null) {
                        for (ProductDetails details : file.products) {
                            catalogueById.put(details.getProductId(), details);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "catalogue " + CATALOGUE + " unreadable: " + e);
            }
        }
        return catalogueById;
    }

    private static final class CatalogueFile {
        List<ProductDetails> products;
    }

    /**
     * Only five of the real library's response codes exist here, with the same values.
     */
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here; in the real library this call enables pending purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Checks nothing here, whereas the real builder throws when no purchases-updated listener
         * was set.
         */
        public BillingClient build() {
            Log.d(TAG, "build client");
            return new BillingClient(listener);
        }
    }
}
