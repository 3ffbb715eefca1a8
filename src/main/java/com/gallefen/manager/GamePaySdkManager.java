/*
 * Payment and account manager. On init it gets the billing helper, initializes FIMPPlatformService
 * and, once that succeeds, logs the player in and hands the user id to the game through JniApi. It
 * also queries store prices for the game and starts purchases through the platform service,
 * reporting each outcome on the game thread. It sends Adjust events for activation and purchase.
 * init must run first, because it sets billingHelper and the base activity that every other method
 * uses.
 */
package com.gallefen.manager;

import android.app.Activity;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.agent.google_qd.R;
import com.cocos.lib.CocosHelper;
import com.example.funimpactsdk.base.FIMPPlatformService;
import com.example.funimpactsdk.callback.InitcallBack;
import com.example.funimpactsdk.callback.LogincallBack;
import com.example.funimpactsdk.callback.PaycallBack;
import com.gallefen.utils.BillingHelper;
import com.rdgame.app_base.ad.GamePayBase;
import com.rdgame.app_base.jni.JniApi;
import com.rdgame.app_base.manager.RDAppManager;
import com.rdgame.app_base.utils.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePaySdkManager extends GamePayBase {
    @Override
    public void init(Activity activity, JSONObject config) {
        super.init(activity, config);
        // Set before doLogin, so the helper exists whatever the outcome of login.
        billingHelper = BillingHelper.getInstance(mActivity);
        doLogin(activity);
    }

    BillingHelper billingHelper;

    public GamePaySdkManager(){}

    public void doLogin(Activity activity){
        Log.d("doLogin", "开始登录======================");
        // SDK init takes six string resources plus the activity. Login starts only from the
        // success callback, so a failed init leaves the player logged out with just a log line.
        FIMPPlatformService.fimpfunSDKInitCallBack(mActivity.getString(R.string.app_key), mActivity.getString(R.string.base_url), mActivity.getString(R.string.secret_key), mActivity.getString(R.string.facebook_app_id), mActivity.getString(R.string.default_web_client_id), mActivity.getString(R.string.customer_support_url),mActivity, new InitcallBack() {
            @Override
            public void onSuccess(boolean value) {
                Log.e("doLogin", "InitCallBack callback: 初始化成功");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FIMPPlatformService.fimpfunSDKLoginCallBack(mActivity, new LogincallBack() {
                            @Override
                            public void onLoginSuccess(String userId, String token) {
                                // An empty user id is treated as failure and only logged. A
                                // non-empty id enters the game with the fixed anonymous nickname
                                // and no avatar, then fires the Adjust event whose token is stored
                                // under "activate".
                                if (!userId.isEmpty()) {
                                    Log.e("doLogin", "onLoginSuccess: ====" + userId);
                                    gotoGame(userId, "匿名用户", "");
                                    trackAdjustEvent(Utils.getStringBykey(mActivity, "activate"));
                                } else {
                                    Log.e("doLogin", "onLoginFail");
                                }
                            }
                            @Override
                            public void onLoginCancel(Boolean fail) {
                                Log.e("doLogin", "onLoginCancel");
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(boolean value) {
                Log.d("doLogin", "InitCallBack callback: 初始化失败");
            }
        });
    }

    /**
     * Packs the user fields into a map and passes them to JniApi.doSomething on the UI thread.
     */
    public void gotoGame(String userId, String nickName, String avatarUrl){
        Map<String, String> value = new HashMap<>();
        value.put("userId", userId);
        value.put("nickName", nickName);
        value.put("avatarUrl", avatarUrl);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JniApi.doSomething( 60001, "success", value );

            }
        });
    }

    public void getPrice(String productIdsStr){
        Log.d("getPrice", "getPrice start");
        // Ids are split on bare commas with no trimming, so "a,b" queries a and b, while "a, b"
        // queries a and " b".
        String[] inAppIds = productIdsStr.split(",");
        billingHelper.queryProductPrices(Arrays.asList(inAppIds), new BillingHelper.PriceMapCallback() {
            @Override
            public void onSuccess(Map<String, String> priceMap) {
                // Each product is pushed to the game as a separate result with status "0", in a
                // map holding priceId and price.
                for (Map.Entry<String, String> entry : priceMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // 处理每个键值对
                    Log.d("getPrice", "onSucceed: "+ value+"  "+key);
                    Map<String, String> productPrice = new HashMap<>();
                    productPrice.put("priceId",key);
                    productPrice.put("price",value);
                    RDAppManager.pushGetPriceResult("0", productPrice);
                }
            }
            // On an error each asked id is pushed with status "1" and no price.
            @Override
            public void onError(String error) {
                // 查询失败时的处理
                Log.d("getPrice", "查询价格失败: "+ error);
                for (String id : inAppIds) {
                    Map<String, String> productPrice = new HashMap<>();
                    productPrice.put("priceId", id);
                    RDAppManager.pushGetPriceResult("1", productPrice);
                }
            }
        });
    }

    public void onPay(JSONObject productInfo){
        HashMap<String, String> order = new HashMap<>();
        try {
            // Game keys are renamed to the order keys the payment service expects. Any missing key
            // throws before payment starts and is rethrown unchecked.
            order.put("server_id", productInfo.getString("zoneId"));
            order.put("role_id", productInfo.getString("roleId"));
            order.put("role_name", productInfo.getString("roleName"));
            order.put("game_order_id", productInfo.getString("developerOrder"));
            order.put("extra_param", productInfo.getString("developerPayload"));
            order.put("product_id", productInfo.getString("payId"));

            Log.d("onPay", "开始支付======");
            FIMPPlatformService.fimpfunPayCallBack(order, mActivity, new PaycallBack() {
                @Override
                public void onSuccess(boolean isSuccess) {
                    CocosHelper.runOnGameThread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> value = new HashMap<>();
                            try {
                                // The reported productId comes from a different key than the payId
                                // sent as product_id, and a missing productId throws on the game
                                // thread.
                                value.put("productId", productInfo.getString("productId"));
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            // Success pushes "0" and tracks the Adjust event stored under
                            // "purchase"; any other outcome pushes "1" with the same map.
                            if (isSuccess) {
                                Log.d("onPay", "支付成功======");
                                RDAppManager.pushPayResult("0", value);
                                trackAdjustEvent(Utils.getStringBykey(mActivity, "purchase"));
                            } else {
                                Log.d("onPay", "支付失败======");
                                RDAppManager.pushPayResult("1", value);
                            }
                        }
                    });
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void checkPayData(){
    }

    /**
     * Builds an Adjust event from the given token and tracks it; both the activation path and the
     * purchase path use it.
     */
    public void trackAdjustEvent(String token){
        Log.d("adjustStatis", "GamePaySdkManager:" +token);
        // 创建一个AdjustEvent对象, 并将token传递进去
        AdjustEvent adjustEvent=new AdjustEvent(token);
        // 使用 trackEvent 方法, 把它传递到 SDK
        Adjust.trackEvent(adjustEvent);
    }

    @Override
    public void onResume() {
        // Resume only forwards to the platform service.
        FIMPPlatformService.SdkOnResume();
    }

    public void openService(){
        // Opens the platform's support chat with every extra field empty.
        FIMPPlatformService.fimpfunChat(mActivity, "", "", "", "", "");
    }
}
