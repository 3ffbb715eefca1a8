/*
 * Stand-in for the AppLovin MAX SDK (com.applovin.sdk.AppLovinSdk). Here it is one shared SDK
 * object per process that remembers the initialization configuration and reports back to the
 * initialization listener on the main looper; there is no network or mediation behind it.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    static final String TAG = "MaxStub";

    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private AppLovinSdkConfiguration configuration;

    private AppLovinSdk() {
    }

    /**
     * The context is not kept: the stand-in needs nothing from it.
     */
    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    /**
     * Starts initialization; the listener hears of it later on the main looper. A second call
     * reports the configuration of the first again.
     */
    public void initialize(AppLovinSdkInitializationConfiguration initConfig,
                           SdkInitializationListener listener) {
        synchronized (this) {
            if (configuration == null) {
                configuration = new AppLovinSdkConfiguration(initConfig.getSdkKey(),
                        initConfig.getMediationProvider());
                Log.d(TAG, "initialize sdkKey=" + initConfig.getSdkKey()
                        + " mediationProvider=" + initConfig.getMediationProvider());
            } else {
                Log.d(TAG, "initialize: already initialized");
            }
        }
        final AppLovinSdkConfiguration result = configuration;
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.d(TAG, "onSdkInitialized " + result);
            if (listener != null) {
                listener.onSdkInitialized(result);
            }
        });
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
