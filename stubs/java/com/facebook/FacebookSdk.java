/*
 * Stand-in for the Facebook SDK (com.facebook.FacebookSdk). Here it only keeps the application id
 * and the auto-init switch and logs initialization (tag "FacebookStub"); nothing is contacted.
 */
package com.facebook;

import android.text.TextUtils;
import android.util.Log;

public final class FacebookSdk {
    static final String TAG = "FacebookStub";

    private static String applicationId;
    private static boolean autoInitEnabled;

    private FacebookSdk() {
    }

    public static synchronized void setApplicationId(String id) {
        applicationId = id;
        Log.d(TAG, "setApplicationId " + id);
    }

    public static synchronized void setAutoInitEnabled(boolean flag) {
        autoInitEnabled = flag;
        Log.d(TAG, "setAutoInitEnabled " + flag);
    }

    public static synchronized void fullyInitialize() {
        if (TextUtils.isEmpty(applicationId)) {
            Log.w(TAG, "fullyInitialize without an application id");
        }
        Log.d(TAG, "fullyInitialize appId=" + applicationId + " autoInit=" + autoInitEnabled);
    }
}
