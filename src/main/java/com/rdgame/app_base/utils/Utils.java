package com.rdgame.app_base.utils;

import android.content.Context;

/**
 * Resource look-ups by name.
 */
public class Utils {

    /**
     * The string resource of that name, or null when the app has none.
     */
    public static String getStringBykey(Context context, String key) {
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
