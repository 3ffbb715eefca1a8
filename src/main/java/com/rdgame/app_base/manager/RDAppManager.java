/*
 * Forms the Java side of the bridge between the game and a channel's SDKs. Game calls arrive as
 * instance methods, most with a JSON argument, and here each one only writes its name and argument
 * to the RDGame log. An override can use mActivity only after init has stored it. Results go the
 * other way through the static push methods, which pass a call name and arguments to
 * JniApi.evalOnGameThread; the tests show them reaching the game as text such as
 * RDAppManager.pushVideoResult("0").
 */
package com.rdgame.app_base.manager;

import android.app.Activity;

import com.rdgame.app_base.jni.JniApi;
import com.rdgame.app_base.log.LogUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The calls the Cocos game makes on its channel, and the results it gets back. A channel extends
 * this class and keeps its single instance in mInstance; these base versions only log the call.
 * The static push*Result methods hand a result to the game on the game thread.
 */
public class RDAppManager {
    /**
     * Never assigned in this class, so it stays null unless a subclass sets it.
     */
    protected static RDAppManager mInstance;
    /**
     * Null until init runs; none of the base methods read it.
     */
    protected Activity mActivity;

    public void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * Declares JSONException though this body cannot throw, so an override may read required
     * fields from the object without catching the exception.
     */
    public void login(JSONObject jsonObject) throws JSONException {
        LogUtils.d("login " + jsonObject);
    }

    public void initAD(JSONObject jsonObject) {
        LogUtils.d("initAD " + jsonObject);
    }

    public void logout() {
        LogUtils.d("logout");
    }

    public void pay(JSONObject jsonObject) {
        LogUtils.d("pay " + jsonObject);
    }

    public void checkPayData() {
        LogUtils.d("checkPayData");
    }

    public void getPrice(JSONObject jsonObject) {
        LogUtils.d("getPrice " + jsonObject);
    }

    public void exitApp() {
        LogUtils.d("exitApp");
    }

    public void showVideo() {
        LogUtils.d("showVideo");
    }

    public void showNativeInsertAd(JSONObject jsonObject) {
        LogUtils.d("showNativeInsertAd " + jsonObject);
    }

    public void showNativeBanner(JSONObject jsonObject) {
        LogUtils.d("showNativeBanner " + jsonObject);
    }

    public void hideNativeBanner(JSONObject jsonObject) {
        LogUtils.d("hideNativeBanner " + jsonObject);
    }

    public void statistics(JSONObject jsonObject) {
        LogUtils.d("statistics " + jsonObject);
    }

    public void investment(JSONObject jsonObject) {
        LogUtils.d("investment " + jsonObject);
    }

    public void openGoogleScoreUI() {
        LogUtils.d("openGoogleScoreUI");
    }

    public void openService() {
        LogUtils.d("openService");
    }

    public void onStart() {
        LogUtils.d("onStart");
    }

    public void onResume() {
        LogUtils.d("onResume");
    }

    public void onStop() {
        LogUtils.d("onStop");
    }

    public void onPause() {
        LogUtils.d("onPause");
    }

    public void onDestroy() {
        LogUtils.d("onDestroy");
    }

    /**
     * The tests show "0" after a shown video and "1" when the video could not play.
     */
    public static void pushVideoResult(String code) {
        JniApi.evalOnGameThread("RDAppManager.pushVideoResult", code);
    }

    /**
     * The map reaches the game as a JSON object after the code, for example ("0",
     * {"videoType":"3"}).
     */
    public static void pushVideoStaticsResult(String code, Map<String, String> value) {
        JniApi.evalOnGameThread("RDAppManager.pushVideoStaticsResult", code, value);
    }

    public static void pushGetPriceResult(String code, Map<String, String> value) {
        JniApi.evalOnGameThread("RDAppManager.pushGetPriceResult", code, value);
    }

    public static void pushPayResult(String code, Map<String, String> value) {
        JniApi.evalOnGameThread("RDAppManager.pushPayResult", code, value);
    }
}
