/*
 * Stand-in for the Adjust SDK (com.adjust.sdk.Adjust). Here nothing is sent anywhere: the first
 * initSdk of an application keeps the config and gives this install a random adid and tracker
 * token, reports the attribution to the config's listener on the main looper, and every tracked
 * event or sharing setting is written to the log (tag "AdjustStub").
 */
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;

public class Adjust {
    private static final String TAG = "AdjustStub";

    private static AdjustConfig config;
    private static String adid;

    private Adjust() {
    }

    public static void initSdk(AdjustConfig adjustConfig) {
        AdjustAttribution attribution = new AdjustAttribution();
        synchronized (Adjust.class) {
            // A config for the same application means the same process: the SDK is running.
            if (config != null && config.context == adjustConfig.context) {
                Log.w(TAG, "initSdk ignored: already initialized");
                return;
            }
            config = adjustConfig;
            adid = randomId();
            attribution.trackerToken = randomId();
            Log.d(TAG, "initSdk " + adjustConfig + " adid=" + adid);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.d(TAG, "onAttributionChanged " + attribution);
            adjustConfig.onAttributionChangedListener.onAttributionChanged(attribution);
        });
    }

    private static String randomId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static synchronized boolean isStarted() {
        return config != null;
    }

    public static void trackEvent(AdjustEvent event) {
        if (TextUtils.isEmpty(event.eventToken)) {
            Log.w(TAG, "trackEvent refused: missing event token");
            return;
        }
        Log.d(TAG, "trackEvent token=" + event.eventToken + " params=" + event.callbackParameters
                + (isStarted() ? "" : " (before initSdk)"));
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing sharing) {
        Log.d(TAG, "trackThirdPartySharing enabled=" + sharing.isEnabled + " granular="
                + sharing.granularOptions + (isStarted() ? "" : " (before initSdk)"));
    }

    /**
     * Reads the advertising id on a worker thread and answers on the main looper; null when it
     * cannot be read.
     */
    public static void getGoogleAdId(Context context, OnGoogleAdIdReadListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String id = null;
            try {
                id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            } catch (Exception e) {
                Log.w(TAG, "getGoogleAdId failed: " + e);
            }
            final String googleAdId = id;
            main.post(() -> {
                Log.d(TAG, "onGoogleAdIdRead " + googleAdId);
                listener.onGoogleAdIdRead(googleAdId);
            });
        }, "AdjustStub-gaid").start();
    }

    /**
     * Answers inside the call: this install's adid once initSdk has run, null before.
     */
    public static void getAdid(OnAdidReadListener listener) {
        String value;
        synchronized (Adjust.class) {
            value = config != null ? adid : null;
        }
        Log.d(TAG, "getAdid " + value);
        listener.onAdidRead(value);
    }

    public static void isEnabled(Context context, OnIsEnabledListener listener) {
        boolean enabled = isStarted();
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.d(TAG, "onIsEnabledRead " + enabled);
            listener.onIsEnabledRead(enabled);
        });
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
    }
}
