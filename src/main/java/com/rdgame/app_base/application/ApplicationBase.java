package com.rdgame.app_base.application;

import android.app.Application;

import com.rdgame.app_base.log.LogUtils;

/**
 * The game's base Application: once the process starts, it starts the channel's ad and account
 * SDKs through initAdSdk, which each channel overrides.
 */
public class ApplicationBase extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initAdSdk();
    }

    protected void initAdSdk() {
        LogUtils.d("initAdSdk: this channel starts no ad SDK");
    }
}
