/*
 * Static helpers for the SDK: device and advertising identifiers, MD5 signing of request
 * parameters, a privately stored list of order records, manifest values, and session values held
 * in static fields of FIMPPlatformService (mActivity, initResult, loginResult). Order records are
 * kept in a private file named OrderInfor.plist as one Java-serialized list. saveOrderDataToFile
 * reads that list through arrayDataFile, adds the new record at the front and writes the whole
 * list back. The list-writing helpers replace the file's contents each time. The advertising id is
 * fetched on a new thread and reported through AdIdCallback.
 */
package com.example.funimpactsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnAdidReadListener;
import com.example.funimpact_base.KLog;
import com.example.funimpact_base.utils.FunImpactAppManager;
import com.example.funimpactsdk.base.FIMPPlatformService;
import com.example.funimpactsdk.ui.SdkAccountLoginActivity;
import com.example.funimpactsdk.ui.SdkLoginActivity;
import com.example.funimpactsdk.ui.SdkRegisterActivity;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunImpactUtils {

    // Without an activity the Adjust id is used; otherwise the Android id.
    public static String getDeviceID() {
        // A one-element array lets the anonymous listener below write a value that the method can
        // then return.
        final String[] result = new String[1];
        if (FIMPPlatformService.mActivity == null) {
            // The method returns result[0] as it stands at that moment, and it holds the Adjust id
            // only once onAdidRead has run.
            Adjust.getAdid(new OnAdidReadListener() {
                @Override
                public void onAdidRead(String s) {
                    result[0] = s;
                }
            });
        } else {
            try {
                result[0] = Settings.Secure.getString(FIMPPlatformService.mActivity.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } catch (SecurityException e) {
                // If the secure setting cannot be read, the device id is an empty string.
                result[0] = "";
            }
        }
        return result[0];
    }

    // MD5 hex of the key-sorted "key=value" pairs followed by the sign key.
    public static String generateSign(Map<String, Object> params, String signKey) {
        // Sorting the keys makes the signed string the same whatever the map's iteration order.
        // For example, {b="2", a="x y"} with sign key K gives "a=x%20yb=2K", with no separator
        // between pairs.
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);

        StringBuilder signMessage = new StringBuilder();
        for (String key : keys) {
            String value = "";
            try {
                // A value that is not a String throws ClassCastException, which is ignored, so
                // that key is signed as "key=". A null value passes the cast and also ends up as
                // an empty string.
                value = (String) params.get(key);
            } catch (Exception e) {
            }

            value = urlEncodeStr(value);
            signMessage.append(key).append("=").append(value);
        }

        signMessage.append(signKey);
        String messageDigest = null;
        try {
            // If MD5 or UTF-8 is unavailable the exception is only printed, and the method returns
            // null.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(signMessage.toString().getBytes("UTF-8"));

            messageDigest = bytesToHexString(hash);

        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return messageDigest;
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF turns the signed byte into 0..255, so -1 becomes "ff". A single
            // digit such as "a" (from 10) is padded to "0a", which makes an MD5 hash 32 hex
            // characters.
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    private static String urlEncodeStr(String str) {
        String result;
        if (TextUtils.isEmpty(str)) {
            // Null and empty input both encode to "", which is how missing parameter values are
            // signed.
            return "";
        }
        try {
            result = URLEncoder.encode(str, "UTF-8");
            // URLEncoder writes a space as "+", so "a b" becomes "a+b" and then "a%20b". A literal
            // plus is already encoded as %2B, so it is not touched here.
            result = result.replaceAll("\\+", "%20");

        } catch (UnsupportedEncodingException e) {
            KLog.d("fimpfunSDK", "urlEncodeStr: " + e.getMessage());
            return null;
        }
        return result;
    }

    /**
     * Serializes the whole list in memory first, then writes it out. MODE_PRIVATE replaces any
     * earlier contents of the file.
     */
    public static void saveArrayDataToFile(ArrayList<HashMap<String, Object>> array, Activity activity) {
        byte[] data = null;
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream();
             ObjectOutputStream oos = new ObjectOutputStream(bos)) {
            oos.writeObject(array);
            data = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try (FileOutputStream fos = activity.openFileOutput("OrderInfor.plist", Context.MODE_PRIVATE)) {
            fos.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void saveOrderDataToFile(String key, String tranURL, HashMap<String, Object> data, Activity activity) {
        HashMap<String, Object> newData = new HashMap<>();

        // Each record is a map with a single key: the caller's key mapped to {"paloadData": data,
        // "tranURL": tranURL}.
        HashMap<String, Object> content = new HashMap<String, Object>() {{
            put("paloadData", data);
            put("tranURL", tranURL);
        }};

        newData.put(key, content);

        // The current list is loaded so the new record can be added to it, and the full list is
        // rewritten below.
        ArrayList<HashMap<String, Object>> array = FunImpactUtils.arrayDataFile(activity);

        // When the list is empty, appending and inserting at index 0 give the same result.
        // Otherwise the newest record goes first.
        if (array == null || array.size() == 0) {
            array.add(newData);
        } else {
            array.add(0, newData);
        }

        byte[] fileData = null;
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream();
             ObjectOutputStream oos = new ObjectOutputStream(bos)) {
            oos.writeObject(array);
            fileData = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try (FileOutputStream fos = activity.openFileOutput("OrderInfor.plist", Context.MODE_PRIVATE)) {
            fos.write(fileData);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is missing, unreadable or cannot be deserialized.
     */
    public static HashMap<String, Object> getDataFromFile(Activity activity) {
        HashMap<String, Object> data = null;

        try (FileInputStream fis = activity.openFileInput("OrderInfor.plist");
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            data = (HashMap<String, Object>) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }

        return data;
    }

    public static ArrayList<HashMap<String, Object>> arrayDataFile(Activity activity) {
        // Starts as an empty list, so a missing or unreadable file gives an empty list instead of
        // null.
        ArrayList<HashMap<String, Object>> array = new ArrayList<>();

        try (FileInputStream fis = activity.openFileInput("OrderInfor.plist");
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            array = (ArrayList<HashMap<String, Object>>) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }

        return array;
    }

    public static void clearOrderDataToFile(Activity activity) {
        // Clearing writes an empty serialized list instead of deleting the file, so a later
        // arrayDataFile call reads an empty list.
        FunImpactUtils.saveArrayDataToFile(new ArrayList<HashMap<String, Object>>(), activity);
    }

    public static String readInstallReferrer(Activity activity) {
        try {
            // GET_META_DATA fills metaData from the manifest's meta-data entries.
            final ApplicationInfo app = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle bundle = app.metaData;
            if (bundle != null) {
                // Bundle.getString returns null when this key is absent. The empty-string fallback
                // applies only when there is no meta-data bundle or the package lookup fails.
                return bundle.getString("com.indomobi.installReferrer");
            }
        } catch (PackageManager.NameNotFoundException e) {
            KLog.e("MyTag", "Failed to read install referrer", e);
        }
        return "";
    }

    public static String readPackageName(Activity activity) {
        try {
            final ApplicationInfo app = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            String packageName = app.packageName;
            if (packageName != null) {
                return packageName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            KLog.e("MyTag", "Failed to read install referrer", e);
        }
        return "";
    }

    public static String getInitDevice_id() {
        try {
            // Both levels are null-checked, so this returns "" until initialization has stored a
            // result with data.
            if (FIMPPlatformService.initResult != null && FIMPPlatformService.initResult.getData() != null) {
                return FIMPPlatformService.initResult.getData().getDevice_id();
            }
        } catch (SecurityException e) {
        }
        return "";
    }

    public static String getLoginUser_id() {
        try {
            // Returns "" until a login result with data has been stored. The same holds for the
            // access token below.
            if (FIMPPlatformService.loginResult != null && FIMPPlatformService.loginResult.getData() != null) {
                return FIMPPlatformService.loginResult.getData().getUser_id();
            }
        } catch (SecurityException e) {
        }
        return "";
    }

    public static String getLoginAccess_token() {
        try {
            if (FIMPPlatformService.loginResult != null && FIMPPlatformService.loginResult.getData() != null) {
                return FIMPPlatformService.loginResult.getData().getAccess_token();
            }
        } catch (SecurityException e) {
        }
        return "";
    }

    public static boolean isJson(String json) {
        try {
            // The parsed value is discarded. Only a JsonParseException, which includes syntax
            // errors, makes the result false.
            new Gson().fromJson(json, Object.class);
            return true;
        } catch (JsonParseException ex) {
            return false;
        }
    }

    public static void getGoogleAdId(Context context, AdIdCallback callback) {
        // getAdvertisingIdInfo blocks while it queries Google Play services, so it runs on a new
        // thread. Both callbacks are therefore invoked on that background thread, not the UI
        // thread.
        new Thread(() -> {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

                String adId = adInfo.getId();
                boolean isLimitAdTracking = adInfo.isLimitAdTrackingEnabled();

                KLog.d("GoogleAdId", "Ad ID: " + adId);
                KLog.d("GoogleAdId", "Limit Ad Tracking: " + isLimitAdTracking);

                if (callback != null) {
                    callback.onAdIdReceived(adId, isLimitAdTracking);
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailed(e);
                }
            }
        }).start();
    }

    public static void finishLoginActivity() {
        // Each login-flow screen is finished through the app manager's tracked activities, whether
        // or not that screen is currently open.
        FunImpactAppManager.getInstance().finishActivity(SdkLoginActivity.class);
        FunImpactAppManager.getInstance().finishActivity(SdkAccountLoginActivity.class);
        FunImpactAppManager.getInstance().finishActivity(SdkRegisterActivity.class);
    }

    public interface AdIdCallback {
        void onAdIdReceived(String adId, boolean limitAdTrackingEnabled);
        void onFailed(Exception e);
    }
}
