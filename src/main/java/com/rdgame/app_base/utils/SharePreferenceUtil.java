package com.rdgame.app_base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's saved values, kept as text in one preferences file; getInt reads back a number that
 * save stored as text.
 */
public class SharePreferenceUtil {
    private final SharedPreferences preferences;

    private SharePreferenceUtil(Context context) {
        preferences = context.getSharedPreferences("rdgame_app_base", Context.MODE_PRIVATE);
    }

    public static SharePreferenceUtil getNewInstance(Context context) {
        return new SharePreferenceUtil(context);
    }

    public void save(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return Integer.parseInt(preferences.getString(key, String.valueOf(defaultValue)));
    }
}
