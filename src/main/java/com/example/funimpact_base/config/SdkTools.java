/*
 * Static helpers that read app, device and screen facts from Android services and resources; no
 * helper keeps state between calls. getApp reaches the Application by reflection, so it needs no
 * Context, while the other helpers take one. The lookups that can fail on a missing package or
 * reflective target return null instead of throwing.
 */
package com.example.funimpact_base.config;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

/**
 * App, device and screen facts the SDK needs.
 */
public class SdkTools {

    /**
     * The app's Application, found through the process's ActivityThread, or null before it exists.
     */
    public static Application getApp() {
        try {
            // ActivityThread.currentApplication is reached by reflection, and any lookup or invoke
            // failure falls to the catch below.
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * The application context of the given context, so that what is stored outlives an activity.
     */
    public static Context getContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    public static boolean checkNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, info is null and the result is false; a network that exists but
        // is not connected also gives false.
        return info != null && info.isConnected();
    }

    /**
     * A string from the application's meta-data, or null when it has none of that name.
     */
    public static String getMetaDataInApp(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // GET_META_DATA is what makes metaData get filled; an app that declares none still
            // leaves it null, hence the check.
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return info.loadLabel(context.getPackageManager()).toString();
    }

    public static Drawable getAppIcon(Context context) {
        return context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
    }

    public static int getAppIconResId(Context context) {
        // This is a resource id, and it is 0 when the manifest sets no icon.
        return context.getApplicationInfo().icon;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int getScreenWidth() {
        // The system Resources are used, so no Context is needed; the values are in pixels.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
