/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics). Here nothing
 * is uploaded: each logged event is written to the log with its parameters in key order (tag
 * "FirebaseStub", e.g. "logEvent ad_impression {ad_format=REWARDED, ...}", a null bundle as {}),
 * and consent settings are logged.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseStub";

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    @SuppressWarnings("deprecation")
    public void logEvent(String name, Bundle params) {
        Map<String, Object> values = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                values.put(key, params.get(key));
            }
        }
        Log.d(TAG, "logEvent " + name + " " + values);
    }

    public void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        Log.d(TAG, "setConsent " + consentSettings);
    }

    public enum ConsentType {
        ANALYTICS_STORAGE,
        AD_STORAGE,
        AD_USER_DATA,
        AD_PERSONALIZATION
    }

    public enum ConsentStatus {
        GRANTED,
        DENIED
    }
}
