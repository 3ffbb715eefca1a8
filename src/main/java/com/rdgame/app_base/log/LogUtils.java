package com.rdgame.app_base.log;

import android.util.Log;

/**
 * The game base layer's log.
 */
public class LogUtils {
    private static final String TAG = "RDGame";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
