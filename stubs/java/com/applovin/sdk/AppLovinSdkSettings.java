/*
 * Stand-in for the AppLovin MAX SDK settings (com.applovin.sdk.AppLovinSdkSettings). Here it only
 * keeps the verbose logging switch and logs its change.
 */
package com.applovin.sdk;

import android.util.Log;

public class AppLovinSdkSettings {
    private boolean verboseLogging;

    AppLovinSdkSettings() {
    }

    public void setVerboseLogging(boolean enabled) {
        verboseLogging = enabled;
        Log.d(AppLovinSdk.TAG, "setVerboseLogging " + enabled);
    }

    @Override
    public String toString() {
        return "AppLovinSdkSettings{verboseLogging=" + verboseLogging + "}";
    }
}
