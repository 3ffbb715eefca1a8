package com.rdgame.app_base.ad;

import android.app.Activity;

import com.rdgame.app_base.config.AD_TYPE;
import com.rdgame.app_base.log.LogUtils;

import org.json.JSONObject;

/**
 * A channel's ad manager. The base versions say in the log that this channel has no such ad; a
 * channel overrides the ones it serves.
 */
public class GameAdBase {
    protected Activity mActivity;

    public void init(Activity activity, JSONObject config) {
        mActivity = activity;
    }

    public void onStart() {
        LogUtils.d("GameAdBase onStart");
    }

    public void onResume() {
        LogUtils.d("GameAdBase onResume");
    }

    public void onPause() {
        LogUtils.d("GameAdBase onPause");
    }

    public void onStop() {
        LogUtils.d("GameAdBase onStop");
    }

    public void onDestroy() {
        LogUtils.d("GameAdBase onDestroy");
    }

    public void showVideoAd() {
        LogUtils.d("showVideoAd: this channel has no video ad");
    }

    public void showInsertAd(JSONObject config) {
        LogUtils.d("showInsertAd: this channel has no native insert ad " + config);
    }

    public void showBannerAd(AD_TYPE type) {
        LogUtils.d("showBannerAd: this channel has no native ad of type " + type);
    }

    public void hideBannerAd() {
        LogUtils.d("hideBannerAd: this channel has no native banner");
    }
}
