/*
 * Thin wrappers over android.util.Log at the debug, error and warning levels. Each one-argument
 * overload forwards to its two-argument form with the tag KLog.
 */
package com.example.funimpact_base;

import android.util.Log;

/**
 * The SDK's log, with "KLog" as the tag where none is given.
 */
public class KLog {
    private static final String TAG = "KLog";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    /**
     * Passing the throwable lets Log append its stack trace after the message.
     */
    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
