/*
 * Static helpers over SharedPreferences, each reached through SdkTools.getContext and spread
 * across four separate files. "config" holds Gson-encoded account lists, "isFirstOpen" holds ints,
 * "SDKPrefs" holds string values, and app_preferences holds the access token. Writes use apply, so
 * they return before reaching disk. Logout clears only "SDKPrefs", while clear wipes only
 * "config".
 */
package com.example.funimpactsdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.funimpact_base.config.SdkTools;
import com.example.funimpactsdk.model.SdkAccountInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class SdkPreferencesUtils {

    private static final String PREF_NAME = "app_preferences";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_USER_ID = "user_id";
    /**
     * Lazily cached handle to the "config" file, shared by saveSelectBean and getSelectBean; the
     * other methods look up their file on each call.
     */
    private static SharedPreferences sp;


    /**
     * Overwrites the whole list under key with its JSON form; a null list is stored as the JSON
     * text null.
     */
    public static void  saveSelectBean(Context context, List<SdkAccountInfo> accountInfoList, String key){
        if (sp == null)
            sp = SdkTools.getContext(context).getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        String json = gson.toJson(accountInfoList);
        editor.putString(key, json);
        editor.apply();
    }

    public static void saveIntValueWithKey(String key,int value,Context context){

        SharedPreferences sharedPreferences = SdkTools.getContext(context).getSharedPreferences("isFirstOpen", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value).apply();
    }

    public static int getIntValueWithKey(String key,Context context){

        SharedPreferences sharedPreferences = SdkTools.getContext(context).getSharedPreferences("isFirstOpen", Context.MODE_PRIVATE);
        // Missing keys read as 0, so a stored 0 and an absent key look the same.
        return sharedPreferences.getInt(key, 0 );
    }

    public static void saveValueWithKey(String key,String value,Context context){
        SharedPreferences sharedPreferences = SdkTools.getContext(context).getSharedPreferences("SDKPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value).apply();
    }

    public static String getValueWithKey(String key,Context context){
        SharedPreferences sharedPreferences = SdkTools.getContext(context).getSharedPreferences("SDKPrefs", Context.MODE_PRIVATE);
        // Missing keys return null.
        return sharedPreferences.getString(key, null );
    }


    // 获取 access_token 的方法
    public static String getAccessToken(Context context) {
        SharedPreferences sharedPreferences = SdkTools.getContext(context).getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_ACCESS_TOKEN, null);
    }

    // 删除 access_token 的方法
    public static void removeAccessToken(Context context) {
        SharedPreferences sharedPreferences = SdkTools.getContext(context).getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
         SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_ACCESS_TOKEN);
        editor.apply();
    }

    public static List<SdkAccountInfo> getSelectBean(Context context,String key) {
        if (sp == null)
            sp = SdkTools.getContext(context).getSharedPreferences("config", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sp.getString(key, null);
        Type listType = new TypeToken<List<SdkAccountInfo>>() {
        }.getType();
        // With no entry for the key the JSON is null and Gson returns null, not an empty list.
        return gson.fromJson(json, listType);
    }

    public static void logoutClearData(Context context) {
        clearLoginData(context);
    }

    public static void clear(Context context) {
        // 获取 SharedPreferences 对象
        SharedPreferences sharedPreferences = SdkTools.getContext(context).getSharedPreferences("config", Context.MODE_PRIVATE);
        // 清除 SharedPreferences 中的所有数据
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Wipes every key in "config", including all account lists saved by saveSelectBean.
        editor.clear();
        editor.apply();
    }

    public static void clearLoginData(Context context) {
        // 获取 SharedPreferences 对象
        SharedPreferences sharedPreferences = SdkTools.getContext(context).getSharedPreferences("SDKPrefs", Context.MODE_PRIVATE);
        // 清除 SharedPreferences 中的所有数据
         SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only "SDKPrefs" is wiped; the access token in app_preferences and the lists in "config"
        // are left in place.
        editor.clear();
        editor.apply();
    }
}
