/*
 * Stand-in for the Adjust SDK (com.adjust.sdk.Adjust). Here nothing is sent anywhere: initSdk
 * keeps the config and gives this install an adid and a tracker token (both kept in the
 * SharedPreferences "adjust_stub"), reports the attribution to the config's listener on the main
 * looper, and every tracked event or sharing setting is written to the log (tag "AdjustStub").
 */
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.security.SecureRandom;
import java.util.Locale;

public class Adjust {
    private static final String TAG = "AdjustStub";
    private static final String PREFS = "adjust_stub";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static AdjustConfig config;
    /**
     * The application initSdk ran for. A config for another application object means a new
     * process (as with Robolectric's application per test), so the SDK starts afresh.
     */
    private static Context startedApp;
    private static String adid;
    private static String trackerToken;

    private Adjust() {
    }

    public static void initSdk(AdjustConfig adjustConfig) {
        synchronized (Adjust.class) {
            if (adjustConfig == null || TextUtils.isEmpty(adjustConfig.appToken)) {
                Log.e(TAG, "initSdk refused: missing app token");
                return;
            }
            if (!AdjustConfig.ENVIRONMENT_SANDBOX.equals(adjustConfig.environment)
                    && !AdjustConfig.ENVIRONMENT_PRODUCTION.equals(adjustConfig.environment)) {
                Log.e(TAG, "initSdk refused: unknown environment " + adjustConfig.environment);
                return;
            }
            Context app = adjustConfig.context == null ? null
                    : adjustConfig.context.getApplicationContext();
            if (config != null && app == startedApp) {
                Log.w(TAG, "initSdk ignored: already initialized");
                return;
            }
            config = adjustConfig;
            startedApp = app;
            loadInstallIds(adjustConfig);
            Log.d(TAG, "initSdk " + adjustConfig + " adid=" + adid);
        }
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.trackerToken = trackerToken;
        OnAttributionChangedListener listener = adjustConfig.onAttributionChangedListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.d(TAG, "onAttributionChanged " + attribution);
            if (listener != null) {
                listener.onAttributionChanged(attribution);
            }
        });
    }

    /**
     * Reads this install's adid and tracker token, making them on the first start.
     */
    private static void loadInstallIds(AdjustConfig adjustConfig) {
        SharedPreferences prefs = null;
        adid = null;
        trackerToken = null;
        if (adjustConfig.context != null) {
            Context app = adjustConfig.context.getApplicationContext();
            prefs = (app != null ? app : adjustConfig.context)
                    .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            adid = prefs.getString("adid", null);
            trackerToken = prefs.getString("tracker_token", null);
        }
        if (adid == null) {
            adid = randomHex(16);
        }
        if (trackerToken == null) {
            // Tracker tokens are six lowercase characters: three from the app token, three random.
            String fromApp = adjustConfig.appToken.toLowerCase(Locale.ROOT)
                    .replaceAll("[^a-z0-9]", "");
            trackerToken = (fromApp + "xxx").substring(0, 3) + randomHex(2).substring(0, 3);
        }
        if (prefs != null) {
            prefs.edit().putString("adid", adid).putString("tracker_token", trackerToken).apply();
        }
    }

    private static String randomHex(int bytes) {
        byte[] buffer = new byte[bytes];
        RANDOM.nextBytes(buffer);
        StringBuilder sb = new StringBuilder();
        for (byte b : buffer) {
            sb.append(String.format(Locale.ROOT, "%02x", b));
        }
        return sb.toString();
    }

    private static synchronized boolean isStarted() {
        return config != null;
    }

    public static void trackEvent(AdjustEvent event) {
        if (event == null || TextUtils.isEmpty(event.eventToken)) {
            Log.w(TAG, "trackEvent refused: missing event token");
            return;
        }
        Log.d(TAG, "trackEvent token=" + event.eventToken + " params=" + event.callbackParameters
                + (isStarted() ? "" : " (before initSdk)"));
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing sharing) {
        if (sharing == null) {
            Log.w(TAG, "trackThirdPartySharing refused: missing sharing");
            return;
        }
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
                if (listener != null) {
                    listener.onGoogleAdIdRead(googleAdId);
                }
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
        if (listener != null) {
            listener.onAdidRead(value);
        }
    }

    public static void isEnabled(Context context, OnIsEnabledListener listener) {
        boolean enabled = isStarted();
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.d(TAG, "onIsEnabledRead " + enabled);
            if (listener != null) {
                listener.onIsEnabledRead(enabled);
            }
        });
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
    }
}
