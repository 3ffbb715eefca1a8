/*
 * Bridges game-side calls, most carrying a JSONObject of parameters, to two helpers: an
 * AdSdkManager for ads, analytics events and the rating prompt, and a GamePaySdkManager for
 * payments, prices, Adjust events and customer service. It is a singleton kept in RDAppManager's
 * inherited instance slot. Several overrides call the superclass first, then forward to a helper.
 * init must run before the other calls, since it creates both helpers and starts the Play Billing
 * singleton; login then hands the login JSON to each helper's init.
 */
package com.gallefen.manager;

import android.app.Activity;
import android.util.Log;

import com.gallefen.utils.BillingHelper;
import com.rdgame.app_base.config.AD_TYPE;
import com.rdgame.app_base.log.LogUtils;
import com.rdgame.app_base.manager.RDAppManager;
import com.rdgame.app_base.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSdkManager extends RDAppManager {

    AdSdkManager adSdkManager;
    GamePaySdkManager gamePaySdkManager;

    /**
     * Reuses the inherited mInstance slot, creating a GameSdkManager on the first call; the cast
     * assumes that slot holds this subclass.
     */
    public static GameSdkManager getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new GameSdkManager();
        }
        return (GameSdkManager)mInstance;
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);

        // Builds the billing singleton, which opens its Play connection at once, before the two
        // helpers below are created.
        BillingHelper.getInstance(mActivity);//初始化google play 账单
        adSdkManager = new AdSdkManager();
        gamePaySdkManager = new GamePaySdkManager();
    }

    @Override
    public void login(JSONObject jsonObject) throws JSONException {
        super.login(jsonObject);

        // Both helpers receive the same login JSON and the activity stored by super.init.
        adSdkManager.init(mActivity, jsonObject);

        gamePaySdkManager.init(mActivity,jsonObject);

    }

    @Override
    public void initAD(JSONObject jsonObject) {
        super.initAD(jsonObject);

        adSdkManager.initAD(jsonObject);
    }

    @Override
    public void logout() {
        super.logout();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void pay(JSONObject jsonObject) {

        gamePaySdkManager.onPay(jsonObject);
    }

    @Override
    public void checkPayData() {
        gamePaySdkManager.checkPayData();
    }

    @Override
    public void getPrice(JSONObject jsonObject) {
        Log.d("getPrice", "enter");
        try {
            // optString gives an empty string when payId is missing, and any exception from the
            // pay helper is caught and printed rather than passed back.
            String payId = jsonObject.optString("payId");
            gamePaySdkManager.getPrice(payId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exitApp() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void showVideo() {
        adSdkManager.showVideoAd();
    }

    @Override
    public void showNativeInsertAd(JSONObject jsonObject) {
        super.showNativeInsertAd(jsonObject);
        adSdkManager.showInsertAd(jsonObject);
    }

    @Override
    public void showNativeBanner(JSONObject jsonObject) {
        super.showNativeBanner(jsonObject);
        // nativeType defaults to 1; 1 selects NATIVE_BANNER and any other value, e.g. 2, selects
        // NATIVE_BIG.
        int nativeType = jsonObject.optInt("nativeType",1);
        LogUtils.d("showNativeBanner==="+nativeType);
        AD_TYPE adType = nativeType==1?AD_TYPE.NATIVE_BANNER:AD_TYPE.NATIVE_BIG;
        adSdkManager.showBannerAd(adType);
    }

    @Override
    public void hideNativeBanner(JSONObject jsonObject) {
        super.hideNativeBanner(jsonObject);
        adSdkManager.hideBannerAd();
    }

    /**
     * Builds an analytics key from eventId and the JSON string nested under info: value is split
     * at its first underscore into a value part and an event name, dots become underscores, then a
     * group prefix is added. Example: eventId lvl, value 1.2_start, userGroup userB gives
     * 1.2_lvl_start, then 1_2_lvl_start, then b1_0_1_2_lvl_start. With no underscore the name is
     * empty, so the key ends in an underscore; an unknown group leaves the prefix as 1_0_. A
     * missing or malformed info string throws JSONException, which is caught, and no event is
     * sent.
     */
    @Override
    public void statistics(JSONObject jsonObject) {
        String value;
        String eventName;
        String eventId = "";
        String userGroup;
        String eventKey = "";
        try {
            eventId = jsonObject.optString("eventId");
            String info = jsonObject.optString("info");
            JSONObject object = new JSONObject(info);
            String rawValue = object.optString("value");
            value = rawValue;
            eventName = "";
            userGroup = object.optString("userGroup");
            int i = rawValue.indexOf("_");
            if (i != -1) {
                value = rawValue.substring(0, i);
                eventName = rawValue.substring(i + 1);
            }
            eventKey = value + "_" + eventId + "_" + eventName;
            eventKey = eventKey.replace(".", "_");

            String userGroupKey = "";
            if ("userA".equals(userGroup)) {
                userGroupKey = "a";
            } else if ("userB".equals(userGroup)) {
                userGroupKey = "b";
            } else if ("userC".equals(userGroup)) {
                userGroupKey = "c";
            }
            eventKey = userGroupKey + "1_0_" + eventKey;

            Log.d("firebase statistics", eventKey);
            adSdkManager.onEventObject(eventId, eventKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void investment(JSONObject jsonObject) {
        String eventId = jsonObject.optString("eventId");
        // The event ID is looked up through Utils.getStringBykey to get an Adjust token; a null
        // result means no mapping, so nothing is tracked and the ID is logged.
        String eventToken = Utils.getStringBykey(mActivity, eventId);
        if (eventToken != null) {
            Log.d("adjustStatis", "investment:" + eventToken);
            gamePaySdkManager.trackAdjustEvent(eventToken);
        } else {
            Log.d("adjustStatis", "未匹配到有效的 eventId::" + eventId);
        }
    }

    @Override
    public void openGoogleScoreUI() {
        Log.d("openGoogleScoreUI", "打开谷歌评价弹窗================");
        adSdkManager.score();
    }

    @Override
    public void openService() {
        Log.d("openService", "打开客服================");
        gamePaySdkManager.openService();
    }

    @Override
    public void onStart() {
        // Each lifecycle callback goes to the ad helper first, then the pay helper.
        adSdkManager.onStart();
        gamePaySdkManager.onStart();
    }

    @Override
    public void onResume() {
        adSdkManager.onResume();
        gamePaySdkManager.onResume();
    }

    @Override
    public void onStop() {
        adSdkManager.onStop();
        gamePaySdkManager.onStop();
    }

    @Override
    public void onPause() {
        adSdkManager.onPause();
        gamePaySdkManager.onPause();
    }

    @Override
    public void onDestroy() {
        adSdkManager.onDestroy();
        gamePaySdkManager.onDestroy();
    }
}
