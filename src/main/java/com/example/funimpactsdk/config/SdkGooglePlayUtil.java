/*
 * Wraps Google Play Billing for one-time in-app products. The constructor builds a BillingClient
 * and starts connecting. A connected instance queries product details and launches the purchase
 * flow. The purchase listener records each order through FunImpactUtils and consumes it before
 * reporting to the static OnPurchaseListener. On connection and on payOnResume, purchases that are
 * still owned are consumed and their stored records are re-sent through FIMPRequest, then removed
 * from the file. The client, activity, listener, price and currency are static, so every instance
 * and the static helpers share the latest values; only isServiceConnected belongs to each
 * instance.
 */
package com.example.funimpactsdk.config;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.example.funimpact_base.KLog;
import com.example.funimpactsdk.api.FIMPRequest;
import com.example.funimpactsdk.base.FIMPPlatformService;
import com.example.funimpactsdk.utils.FunImpactUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class SdkGooglePlayUtil {
    private PurchasesUpdatedListener purchasesUpdatedListener;

    private SdkLoadingDialog mmLoading;

    /**
     * Static so the static consume and query helpers can reach it; each new instance replaces the
     * client they all use.
     */
    private static BillingClient billingClient;

    private int currentRetry = 0;
    /**
     * Set only when setup reports OK, and cleared on disconnect; initiatePurchase does nothing
     * while it is false.
     */
    private boolean isServiceConnected = false;
    public static Activity payActivity;
    private static final int MAX_RETRIES = 3;

    private static final long RETRY_DELAY = 5000;//重连 5秒

    /**
     * Counts reconnect attempts for the whole process, not per instance; once it reaches 20, a
     * disconnect no longer triggers startConnection.
     */
    private static int retryCount=0;

    public SdkGooglePlayUtil(Activity activity) {
        payActivity = activity;
        // Pending purchases are enabled, so purchases not yet PURCHASED can reach the listener; it
        // records those but consumes only purchased ones.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(createPurchasesUpdatedListener())
                .enablePendingPurchases()
                .build();
        // Connection starts right away; purchase requests made before onBillingSetupFinished
        // reports OK are dropped by initiatePurchase.
        connectBillPay();
    }

    private void connectBillPay() {
        if (null != billingClient)
            billingClient.startConnection(new BillConnectListener());
    }

    class BillConnectListener implements BillingClientStateListener {

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                KLog.d("服务", "onBillingSetupFinished: google服务已经启动");
                isServiceConnected = true;
                // Successful setup is where purchases left unconsumed from earlier sessions get
                // consumed and re-sent, the same path payOnResume uses.
                queryPurchasesAsync();//查询是否有未完成的购买
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            if (retryCount<20){
                retryCount++;
                isServiceConnected = false;
                connectBillPay();
            }
        }
    }

    private PurchasesUpdatedListener createPurchasesUpdatedListener() {
        return new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        try {
                            String purchaseToken = purchase.getPurchaseToken();
                            String orderId = purchase.getOrderId();
                            String obfuscatedAccountId = "";
                            // The account id comes back as the game order id that
                            // querySkuDetailsAsync set on the billing flow; if the purchase has no
                            // account identifiers, requireNonNull throws and the current order in
                            // FIMPPlatformService is used instead.
                            try {
                                obfuscatedAccountId = Objects.requireNonNull(purchase.getAccountIdentifiers()).getObfuscatedAccountId();
                            }catch (NullPointerException e){
                                obfuscatedAccountId=FIMPPlatformService.orderData.getData().getGame_order_id();
                            }
                            // Example: account id 1234 gives the path transactions/1234, which
                            // travels with the payload to onPurchaseSuccess and is stored for a
                            // later resend.
                            String tranURL = "transactions/" + obfuscatedAccountId;
                            HashMap<String, Object> payloadData = new HashMap<String, Object>();
                            payloadData.put("status", "5");
                            // Amount and currency are whatever the last product details response
                            // stored, so they are null until a details query has succeeded.
                            payloadData.put("amount", googleProductPrice);
                            payloadData.put("currency", googleCurrencyCode);
                            payloadData.put("order_id", orderId);
                            payloadData.put("purchase_token", purchaseToken);
                            // Saved before the state check, so pending purchases are stored too;
                            // reHandlePurchase later finds the record by this order id.
                            FunImpactUtils.saveOrderDataToFile(orderId,tranURL,payloadData,payActivity);
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                handlePurchase(tranURL,orderId,purchaseToken, payloadData);
                            }
                        } catch (SecurityException e) {
                            // A SecurityException skips only this purchase; the loop continues
                            // with the rest.
                            KLog.d("securityException", "onPurchasesUpdated: =="+e.getMessage());
                        }
                    }
                }
                else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    if (null != onPurchaseListener){
                        onPurchaseListener.onPurchaseCancel();
                    }
                }
            }
        };
    }

    public interface OnPurchaseListener{
        /**
         * Receives the transaction path, order id, purchase token and payload built in
         * onPurchasesUpdated.
         */
        void onPurchaseSuccess(String url, String GPA_id, String token, HashMap<String, Object> payloadData, boolean isRestore);
        void onPurchaseCancel();

        void onPurchaseError(int responseCode, String debugMessage);
    }

    private static OnPurchaseListener onPurchaseListener;

    private static String googleProductPrice;
    private static String googleCurrencyCode;

    /**
     * Writes the static field, so the last caller's listener receives events from every instance
     * and from the static helpers.
     */
    public void setOnPurchaseListener(OnPurchaseListener onPurchaseListener) {
        SdkGooglePlayUtil.onPurchaseListener = onPurchaseListener;
    }

    public void initiatePurchase(Activity activity, String sku) {
        // Returns without any callback when there is no client or setup has not finished OK.
        if (billingClient != null && isServiceConnected) {
            querySkuDetailsAsync(sku);
        }
    }

    /**
     * Asks for the details of one INAPP product and, on an OK response, launches the purchase for
     * the entry whose id equals sku; a non-OK response goes to onPurchaseError.
     */
    void querySkuDetailsAsync(String sku) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(sku)
                .setProductType(BillingClient.ProductType.INAPP)
                .build());


        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (final ProductDetails product : list) {
                        // Micros are millionths of the currency unit: 5000000 micros becomes 5.0
                        // and is stored as the string "5.0".
                        double priceVal = product.getOneTimePurchaseOfferDetails().getPriceAmountMicros() * 1e-6;
                        googleProductPrice = Double.toString(priceVal);
                        googleCurrencyCode = product.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                        // Only the entry matching the requested id starts a billing flow.
                        if (sku.equals(product.getProductId())) {
                            BillingFlowParams.ProductDetailsParams productDetailsParams =
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(product)
                                            .build();

                            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                            productDetailsParamsList.add(productDetailsParams);

                            // The game order id is attached as the account id, so
                            // onPurchasesUpdated can rebuild the transaction path from the
                            // purchase.
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setObfuscatedAccountId(FIMPPlatformService.orderData.getData().getGame_order_id())
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .build();
                            // The flow runs on the static activity from the latest constructor
                            // call; its result arrives in the listener built by
                            // createPurchasesUpdatedListener.
                            billingClient.launchBillingFlow(payActivity, billingFlowParams);
                        }
                    }
                } else {
                    KLog.e("google支付失败 "+billingResult.getResponseCode()+"    "+billingResult.getDebugMessage());
                    if (null != onPurchaseListener){
                        onPurchaseListener.onPurchaseError(billingResult.getResponseCode(), billingResult.getDebugMessage());
                    }
                }
            }
        });
    }




    /**
     * Consumes the purchase so the product can be bought again, then reports through
     * onPurchaseSuccess whether or not consumption succeeded; the token passed on is the one the
     * consume callback returns.
     */
    private static void handlePurchase(String url, String GPA_id, String token,HashMap<String, Object> payloadData) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(token)
                .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (null != onPurchaseListener){
                        onPurchaseListener.onPurchaseSuccess(url,GPA_id,purchaseToken,payloadData,false);
                    }
                }else {
                    if (null != onPurchaseListener){
                        //消耗失败时传 true
                        onPurchaseListener.onPurchaseSuccess(url,GPA_id,purchaseToken,payloadData,true);
                    }
                }
            }
        };

        // Without a client nothing is consumed and no callback fires.
        if (null != billingClient){
            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Lists owned INAPP purchases; each PURCHASED one is still unconsumed, so it goes through
     * reHandlePurchase. An empty or failed result does nothing.
     */
    private static void queryPurchasesAsync() {
        if (null != billingClient){
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (list != null && list.size() > 0) {
                                    for (Purchase purchase : list) {
                                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                            reHandlePurchase(purchase);
                                        }
                                    }
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * Consumes a purchase found at setup or resume, then resends its saved record; nothing is sent
     * unless consumption reports OK.
     */
    private static void reHandlePurchase(Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    String token = purchase.getPurchaseToken();
                    String orderId = purchase.getOrderId();

                    // Each entry is a map keyed by order id whose child map holds the transaction
                    // path and payload written by saveOrderDataToFile.
                    ArrayList<HashMap<String, Object>>orderData= FunImpactUtils.arrayDataFile(payActivity);
                    //数组中的每一个数据
                    String tranurl =null;
                    HashMap<String, Object> payloadData =null;
                    HashMap<String,Object> orderMap=null;
                    // The scan stops at the first record for this order id that has a payload,
                    // leaving orderMap pointing at it for removal; records without a payload do
                    // not stop it.
                    for (int i=0;i<orderData.size();i++){
                        orderMap=orderData.get(i);
                        if (orderMap.containsKey(orderId)){
                            HashMap<String,Object> orderChildData=(HashMap<String,Object>)orderMap.get(orderId);
                            if (orderChildData!=null){
                                payloadData=(HashMap<String,Object>)orderChildData.get("paloadData");
                                tranurl=(String)orderChildData.get("tranURL");
                                if (payloadData!=null){
                                    break;
                                }
                            }
                        }
                    }

                    // Nothing is sent when no stored record matched this order id.
                    if (payloadData!=null&& !TextUtils.isEmpty(tranurl)){
                        HashMap<String, Object> finalOrderMap = orderMap;
                        FIMPRequest.iosNotificationWithURL(tranurl, payloadData, new FIMPRequest.ResultCallBack() {
                            @Override
                            public void onSuccess(String data) {
                                try {
                                    // Removing the record and rewriting the file keeps a later
                                    // resume from sending it again; on failure the record stays in
                                    // the file.
                                    orderData.remove(finalOrderMap);
                                    FunImpactUtils.saveArrayDataToFile(orderData,payActivity);
                                }catch (Exception e){

                                }
                            }

                            @Override
                            public void onFailure(Exception e) {

                            }
                        });
                    }
                }
            }
        };

        if (null != billingClient){
            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Reruns the owned-purchase query through the static client; it does nothing if no instance
     * has built one.
     */
    public static void payOnResume() {
        SdkGooglePlayUtil.queryPurchasesAsync();
    }
}
