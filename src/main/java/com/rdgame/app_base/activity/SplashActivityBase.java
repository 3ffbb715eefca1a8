package com.rdgame.app_base.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.rdgame.app_base.log.LogUtils;

/**
 * The launcher screen. Its theme shows the splash; it then fetches the splash ad and, through
 * goMainActivity, opens the game's main activity, which the manifest names in this activity's
 * meta-data "main_activity".
 */
public class SplashActivityBase extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fetchSplashAd();
    }

    protected void fetchSplashAd() {
        LogUtils.d("fetchSplashAd: this build has no splash ad");
    }

    protected void goMainActivity() {
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            Intent intent = new Intent();
            intent.setClassName(this, info.metaData.getString("main_activity"));
            startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.d("goMainActivity: " + e);
        }
        finish();
    }
}
