/*
 * Runs the base splash-ad fetch, then immediately opens the main activity.
 */
package com.gallefen.activity;

import com.rdgame.app_base.activity.SplashActivityBase;

public class SplashActivity extends SplashActivityBase {

    @Override
    protected void fetchSplashAd() {
        super.fetchSplashAd();
        //跳转主界面
        goMainActivity();

    }
}
