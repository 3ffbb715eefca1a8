/*
 * Stand-in for Google Play services' advertising id client
 * (com.google.android.gms.ads.identifier.AdvertisingIdClient). Here the id is a UUID made once per
 * install and kept in the SharedPreferences "ads_identifier_stub" of the given context; limit ad
 * tracking is always off.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    private static final String TAG = "AdIdStub";
    private static final String PREFS = "ads_identifier_stub";
    private static final String KEY_ID = "advertising_id";

    private AdvertisingIdClient() {
    }

    /**
     * This stub never throws its declared exceptions and may run on the main thread, unlike Play
     * services, which throws when the service is unavailable and throws IllegalStateException on
     * the main thread.
     */
    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException,
            GooglePlayServicesRepairableException {
        Context app = context.getApplicationContext();
        SharedPreferences prefs = (app != null ? app : context)
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id;
        synchronized (AdvertisingIdClient.class) {
            id = prefs.getString(KEY_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_ID, id).commit();
                Log.d(TAG, "new advertising id " + id);
            }
        }
        return new Info(id, false);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
