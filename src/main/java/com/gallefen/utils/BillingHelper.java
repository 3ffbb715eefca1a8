/*
 * Fetches localized prices for Google Play in-app products through one shared BillingClient. The
 * singleton builds the client on the first getInstance and connects at once. Queries made while
 * not connected are stored as runnables in pendingTasks and run when setup succeeds, or dropped
 * when it fails; a lost service connection triggers an immediate reconnect. Single and batch
 * queries both build INAPP product params, call queryProductDetailsAsync, and turn each
 * ProductDetails into a formatted price string through extractPrice before handing it to the
 * caller's callback.
 */
package com.gallefen.utils;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingHelper {
    private static final String TAG = "BillingHelper";
    /**
     * Created lazily by getInstance and never reset, so the first Context passed decides which
     * application context is held.
     */
    private static BillingHelper instance;
    private BillingClient billingClient;
    private Context context;
    /**
     * Set only from the connection listener; queries check it to choose between running now and
     * queueing.
     */
    private boolean isConnected = false;
    /**
     * Copy-on-write list, so the loops in executePendingTasks and failPendingTasks walk a snapshot
     * while other threads add tasks.
     */
    private final List<Runnable> pendingTasks = new CopyOnWriteArrayList<>();

    private BillingHelper(Context context) {
        // Keeps the application context rather than the passed one, so the long-lived singleton
        // does not hold on to an Activity.
        this.context = context.getApplicationContext();
        initBillingClient();
    }

    /**
     * synchronized keeps two threads from building two clients on the first call.
     */
    public static synchronized BillingHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BillingHelper(context);
        }
        return instance;
    }

    /**
     * Builds the client with pending purchases enabled and an empty purchase-update listener, then
     * connects; runs once, from the constructor.
     */
    private void initBillingClient() {
        // 初始化 BillingClient
        billingClient = BillingClient.newBuilder(context)
                .setListener((billingResult, purchases) -> {
                })
                .enablePendingPurchases()
                .build();

        // 开始连接 Google Play 服务
        startConnection();
    }

    private void startConnection() {
        // 连接到 Google Play
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK response marks the client ready and flushes the queue; any other code
                // clears the queue through failPendingTasks.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isConnected = true;
                    Log.d(TAG, "Billing client connected");
                    executePendingTasks();
                } else {
                    isConnected = false;
                    Log.e(TAG, "Billing connection failed: " + billingResult.getDebugMessage());
                    failPendingTasks("Billing service connection failed");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                isConnected = false;
                Log.w(TAG, "Billing service disconnected, trying to reconnect...");
                // Reconnects straight away; queries arriving meanwhile are queued because
                // isConnected is false.
                startConnection();
            }
        });
    }

    private void executePendingTasks() {
        // 执行所有未完成的查询任务
        for (Runnable task : pendingTasks) {
            task.run();
        }
        // Clearing after the loop empties the queue in one step once every queued query has been
        // started.
        pendingTasks.clear();
    }

    private void failPendingTasks(String errorMessage) {
        // 连接失败时，向 PriceQueryTask / BatchPriceQueryTask 类型的任务回调错误，并清空队列
        for (Runnable task : pendingTasks) {
            // Only tasks of the two holder classes can be told of the failure; every task is
            // removed either way.
            if (task instanceof PriceQueryTask) {
                ((PriceQueryTask) task).callback.onError(errorMessage);
            } else if (task instanceof BatchPriceQueryTask) {
                ((BatchPriceQueryTask) task).callback.onError(errorMessage);
            }
        }
        pendingTasks.clear();
    }

    public void queryProductPrice(String productId, PriceCallback callback) {
        // Wrapping the query lets the same code run now or later from the queue; productId must be
        // non-null, since List.of rejects null elements.
        Runnable task = () -> executeSingleQuery(productId, callback);
        if (isConnected) {
            task.run();
        } else {
            pendingTasks.add(task);
        }
    }

    private void executeSingleQuery(String productId, PriceCallback callback) {
        QueryProductDetailsParams queryParams = buildQueryParams(List.of(productId));

        billingClient.queryProductDetailsAsync(queryParams, (billingResult, productDetailsList) -> {
            // A non-OK code, a null list or an empty list, e.g. for an unknown product ID, all go
            // to onError; otherwise only the first result's price is reported.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null && !productDetailsList.isEmpty()) {
                ProductDetails productDetails = productDetailsList.get(0);
                String price = extractPrice(productDetails);
                callback.onSuccess(price);
            } else {
                callback.onError("Query failed: " + billingResult.getDebugMessage());
            }
        });
    }

    public void queryProductPrices(List<String> productIds, PriceMapCallback callback) {
        // A null or empty list fails at once, without queueing or contacting Play.
        if (productIds == null || productIds.isEmpty()) {
            callback.onError("Product IDs list is empty");
            return;
        }

        Runnable task = () -> executeBatchQuery(productIds, callback);
        if (isConnected) {
            task.run();
        } else {
            pendingTasks.add(task);
        }
    }

    private void executeBatchQuery(List<String> productIds, PriceMapCallback callback) {
        Log.d("executeBatchQuery", "start_==================");
        // The array slot lets the lambda change a captured flag: after one successful delivery,
        // any later call of this listener returns early. A failure does not set it.
        final boolean[] callbackInvoked = {false};
        QueryProductDetailsParams queryParams = buildQueryParams(productIds);

        billingClient.queryProductDetailsAsync(queryParams, (billingResult, productDetailsList) -> {
            if (callbackInvoked[0]) {
                Log.d("executeBatchQuery", "callback already invoked, skip");
                return;
            }
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                callbackInvoked[0] = true;
                Log.d("executeBatchQuery", "start_"+productDetailsList.size());
                Map<String, String> priceMap = new HashMap<>();
                for (ProductDetails details : productDetailsList) {
                    String price = extractPrice(details);
                    Log.d("executeBatchQuery", price+"_________"+ details.getProductId());
                    priceMap.put(details.getProductId(), price);
                }
                // Requested IDs missing from the reply get the placeholder; asking for a and b
                // when only a comes back at $0.99 yields a to $0.99 and b to Price unavailable.
                for (String id : productIds) {
                    if (!priceMap.containsKey(id)) {
                        priceMap.put(id, "Price unavailable");
                    }
                }
                callback.onSuccess(priceMap);
            } else {
                callback.onError("Batch query failed: " + billingResult.getDebugMessage());
            }
        });
    }

    /**
     * Maps each ID, in list order, to a product entry of type INAPP.
     */
    private QueryProductDetailsParams buildQueryParams(List<String> productIds) {
        List<QueryProductDetailsParams.Product> params = new ArrayList<>();
        for (String id : productIds) {
            params.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(id)
                            .setProductType(BillingClient.ProductType.INAPP) // "inapp"
                            .build()
            );
        }
        return QueryProductDetailsParams.newBuilder().setProductList(params).build();
    }

    /**
     * INAPP products use the one-time offer price and SUBS products use the first pricing phase of
     * the first offer; any other type, or missing offer data, gives Price unavailable.
     */
    private String extractPrice(ProductDetails productDetails) {
        if (BillingClient.ProductType.INAPP.equals(productDetails.getProductType())) {
            if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                return productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
            }
        } else if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType())) {
            if (productDetails.getSubscriptionOfferDetails() != null && !productDetails.getSubscriptionOfferDetails().isEmpty()) {
                List<ProductDetails.PricingPhase> pricingPhases = productDetails.getSubscriptionOfferDetails()
                        .get(0).getPricingPhases().getPricingPhaseList();
                if (pricingPhases != null && !pricingPhases.isEmpty()) {
                    return pricingPhases.get(0).getFormattedPrice();
                }
            }
        }
        return "Price unavailable";
    }

    /**
     * Ends the Play connection if the client exists; instance and isConnected keep their values.
     */
    public void destroy() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    // ========= 回调接口 =========
    public interface PriceCallback {
        /**
         * Receives Play's formatted price text or the placeholder Price unavailable.
         */
        void onSuccess(String formattedPrice);

        void onError(String errorMessage);
    }

    public interface PriceMapCallback {
        /**
         * Maps each product ID to its formatted price, with placeholders for IDs that have none.
         */
        void onSuccess(Map<String, String> priceMap);

        void onError(String errorMessage);
    }

    // ========= 内部任务类 =========
    private static class PriceQueryTask implements Runnable {
        /**
         * Holds the product ID and callback so failPendingTasks can report an error to the
         * callback.
         */
        String productId;
        PriceCallback callback;

        PriceQueryTask(String productId, PriceCallback callback) {
            this.productId = productId;
            this.callback = callback;
        }

        @Override
        public void run() {
        }
    }

    private static class BatchPriceQueryTask implements Runnable {
        /**
         * Holds the product IDs and callback so failPendingTasks can report an error to the
         * callback.
         */
        List<String> productIds;
        PriceMapCallback callback;

        BatchPriceQueryTask(List<String> productIds, PriceMapCallback callback) {
            this.productIds = productIds;
            this.callback = callback;
        }

        @Override
        public void run() {
        }
    }
}
