/*
 * Stand-in for the AppLovin MAX SDK settings (com.applovin.sdk.AppLovinSdkSettings). Here it only
 * logs the verbose logging switch.
 */
package com.applovin.sdk;

import android.util.Log;

public class AppLovinSdkSettings {
    AppLovinSdkSettings() {
    }

    public void setVerboseLogging(boolean enabled) {
        Log.d(AppLovinSdk.TAG, "setVerboseLogging " + enabled);
    }
}
