package com.rdgame.app_base.ad;

import android.app.Activity;

import com.rdgame.app_base.log.LogUtils;

import org.json.JSONObject;

/**
 * A channel's payment and account manager; it keeps the game's activity and hears its lifecycle.
 */
public class GamePayBase {
    protected Activity mActivity;

    public void init(Activity activity, JSONObject config) {
        mActivity = activity;
    }

    public void onStart() {
        LogUtils.d("GamePayBase onStart");
    }

    public void onResume() {
        LogUtils.d("GamePayBase onResume");
    }

    public void onPause() {
        LogUtils.d("GamePayBase onPause");
    }

    public void onStop() {
        LogUtils.d("GamePayBase onStop");
    }

    public void onDestroy() {
        LogUtils.d("GamePayBase onDestroy");
    }
}
