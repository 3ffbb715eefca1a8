/*
 * Builds and sends signed requests to the SDK's backend for region and consent checks, SDK
 * initialisation, push token upload, event logging, account login and management, role reporting
 * and payment notifications. Each public static method fills a HashMap with app_key plus fields
 * for that call, computes a signature over the map with FunImpactUtils.generateSign and
 * SdkConstants.SECRET_KEY, stores it under "sign", then hands the map and URL to
 * FIMPClient.requestConfig and issues a GET, POST or DELETE. Responses arrive through
 * FIMPClient.resCallback and are forwarded unchanged to the caller's ResultCallBack, except in
 * event logging, which only writes a log line. The methods read shared static state from
 * FIMPPlatformService (mActivity, google_adid, loginResult) and FunImpactUtils (device ids, user
 * id, access token) at call time, so what is sent reflects whatever that state holds at that
 * moment.
 */
package com.example.funimpactsdk.api;

import android.os.Build;
import android.provider.Settings;

import com.example.funimpact.R;
import com.example.funimpact_base.KLog;
import com.example.funimpact_base.config.SdkTools;
import com.example.funimpactsdk.base.FIMPPlatformService;
import com.example.funimpactsdk.config.SdkConstants;
import com.example.funimpactsdk.config.SdkEventsUtil;
import com.example.funimpactsdk.utils.FunImpactUtils;

import java.util.HashMap;

/**
 * Holds only static request builders and keeps no state of its own, so each call reads device,
 * login and token values afresh instead of reusing anything from an earlier call.
 */
public class FIMPRequest {


    /**
     * Result hook for callers; every method here except fimpfunBuriedEvents passes the raw
     * response string or the exception from FIMPClient straight through to it, without parsing or
     * retrying.
     */
    public interface ResultCallBack {

        /**
         * Receives the response body exactly as FIMPClient delivered it; interpreting it is left
         * to the caller.
         */
        void onSuccess(String result);

        /**
         * Receives the exception FIMPClient reported; this class adds no retry and no wrapping.
         */
        void onFailure(Exception e);
    }


    /**
     * Sends a GET signed over app_key and device_id, where device_id is the raw ANDROID_ID read
     * here rather than FunImpactUtils.getDeviceID(), which the init and event calls use, so the
     * two ids can differ.
     */
    public static void fimpfunIsEURegion(String url, ResultCallBack callBack) {

        HashMap<String, Object> params = new HashMap<>();

        // Starts empty so that if reading ANDROID_ID throws SecurityException the request still
        // goes out, carrying an empty device_id.
        String deviceID = "";
        try {

            // Requires FIMPPlatformService.mActivity to be set; only SecurityException is caught,
            // so a null activity reaches the caller as a NullPointerException before any request
            // is made.
            deviceID = Settings.Secure.getString(FIMPPlatformService.mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (SecurityException e) {
        }
        params.put("app_key", SdkConstants.APP_KEY);
        params.put("device_id", deviceID);
        // The signature is computed before "sign" is put, so it never covers itself; a field
        // inserted into params after this line would be sent without being covered by the
        // signature, and one inserted before it would change the signature.
        String sign = FunImpactUtils.generateSign(params, SdkConstants.SECRET_KEY);
        params.put("sign", sign);

        // Pairs the endpoint with the finished parameter map; the method then called on the
        // returned config (GET here, POST or DELETE elsewhere) decides how the map is sent.
        FIMPRequestConfig requestConfig = FIMPClient.requestConfig(url, params);
        requestConfig.getRequest(new FIMPClient.resCallback() {
            @Override
            public void onSuccess(String str) {
                callBack.onSuccess(str);

            }

            @Override
            public void onFailure(Exception e) {
                callBack.onFailure(e);

            }
        });
    }

    /**
     * Reports the user's consent choice by POST. value is unboxed by the ternaries, so a null
     * Boolean throws NullPointerException before anything is sent.
     */
    public static void fimpfunUploadEURegionResult(String url, Boolean value, ResultCallBack callBack) {

        HashMap<String, Object> params = new HashMap<>();

        String deviceID = "";
        try {

            deviceID = Settings.Secure.getString(FIMPPlatformService.mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (SecurityException e) {
        }
        params.put("app_key", SdkConstants.APP_KEY);
        params.put("device_id", deviceID);
        // Example: value true gives consent_given "1"; false gives "0". This flag is part of the
        // signed fields.
        params.put("consent_given", value ? "1" : "0");
        // consent_version is always an empty string, and it is included in the signature like the
        // other fields.
        params.put("consent_version", "");
        String sign = FunImpactUtils.generateSign(params, SdkConstants.SECRET_KEY);
        params.put("sign", sign);

        // consent_detail is added after signing, so it is not covered by the sign
        HashMap<String, Object> typeParams = new HashMap<>();
        // eea is fixed at "1" whatever the choice, while the other three flags mirror value; for
        // example, false yields eea "1", ad_personalization "0", ad_user_data "0", npa "0".
        typeParams.put("eea", "1");
        typeParams.put("ad_personalization", value ? "1" : "0");
        typeParams.put("ad_user_data", value ? "1" : "0");
        typeParams.put("npa", value ? "1" : "0");
        // The nested map is stored as one value object in params; how it is serialised on the wire
        // is left to FIMPRequestConfig.
        params.put("consent_detail", typeParams);

        FIMPRequestConfig requestConfig = FIMPClient.requestConfig(url, params);
        requestConfig.postRequest(new FIMPClient.resCallback() {
            @Override
            public void onSuccess(String str) {
                callBack.onSuccess(str);

            }

            @Override
            public void onFailure(Exception e) {
                callBack.onFailure(e);

            }
        });
    }

    /**
     * POSTs an event to the fixed relative path "events" instead of a caller-supplied URL. The
     * outcome only reaches KLog, so callers get no signal that the event was or was not recorded.
     */
    public static void fimpfunBuriedEvents(String eventName) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", SdkConstants.APP_KEY);
        // A null device id is sent as the literal string "null", so the key is always present in
        // the signed map; getDeviceID() is called twice, once for the check and once for the
        // value.
        params.put("device_id", FunImpactUtils.getDeviceID() == null ? "null" : FunImpactUtils.getDeviceID());
        params.put("name", eventName);

        String sign = FunImpactUtils.generateSign(params, SdkConstants.SECRET_KEY);
        params.put("sign", sign);

        FIMPRequestConfig requestConfig = FIMPClient.requestConfig("events", params);
        requestConfig.postRequest(new FIMPClient.resCallback() {
            @Override
            public void onSuccess(String str) {
                // Logs success together with the event name; the response body itself is
                // discarded.
                KLog.d("事件埋点", "事件：" + eventName + "埋点成功");
            }

            @Override
            public void onFailure(Exception e) {
                // A failure is only logged with the event name and the exception text; nothing is
                // retried or rethrown.
                KLog.d("事件埋点", "事件：" + eventName + "埋点失败" + e);
            }
        });
    }

    /**
     * Registers the device by POST with device, advertising and build details plus the install
     * referrer, and brackets the request with SDK lifecycle events reported through SdkEventsUtil.
     */
    public static void fimpfunSDKInit(String url, ResultCallBack callBack) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", SdkConstants.APP_KEY);
        // The device id is read once and reused for mmp_id, so in this call both fields are equal;
        // fimpfunSDKReInit instead takes mmp_id from its caller.
        String deviceID = FunImpactUtils.getDeviceID() == null ? "null" : FunImpactUtils.getDeviceID();
        params.put("device_id", deviceID);
        params.put("mmp_id", deviceID);
        // The advertising id is read from FIMPPlatformService.google_adid as it stands now; if it
        // has not been set yet the server receives the string "null".
        params.put("advertise_id", FIMPPlatformService.google_adid == null ? "null" : FIMPPlatformService.google_adid);
        // Build fields get the same null-to-"null" substitution, so every key is always present
        // when the signature is computed.
        params.put("device_brand", Build.BRAND == null ? "null" : Build.BRAND);
        params.put("device_model", Build.MODEL == null ? "null" : Build.MODEL);
        params.put("os_version", Build.VERSION.RELEASE == null ? "null" : Build.VERSION.RELEASE);
        // Reads the install referrer through FIMPPlatformService.mActivity; unlike the fields
        // above, this value gets no "null" substitution here.
        params.put("install_referrer", FunImpactUtils.readInstallReferrer(FIMPPlatformService.mActivity));

        String sign = FunImpactUtils.generateSign(params, SdkConstants.SECRET_KEY);
        params.put("sign", sign);

        // The start event is reported before the request is issued, so it is recorded even when
        // the request later fails.
        SdkEventsUtil.eventInitStart();

        FIMPRequestConfig requestConfig = FIMPClient.requestConfig(url, params);
        requestConfig.postRequest(new FIMPClient.resCallback() {
            @Override
            public void onSuccess(String str) {

                // The completion event is reported before the caller's callback runs, so it is
                // recorded even if the caller's handler throws.
                SdkEventsUtil.eventInitSdkComplete();
                callBack.onSuccess(str);

            }

            @Override
            public void onFailure(Exception e) {

                // The failure event is likewise reported first, then the exception is forwarded
                // unchanged to the caller.
                SdkEventsUtil.eventInitSdkFailed();
                callBack.onFailure(e);

            }
        });

    }

    /**
     * Uploads the push token by POST together with the same device profile that init sends, minus
     * the install referrer. Every value here, including app_key and the token, is guarded so that
     * null goes out as "null".
     */
    public static void fimpfunUploadFCMtoken(String url, String fcmToken, ResultCallBack callBack) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", SdkConstants.APP_KEY == null ? "null" : SdkConstants.APP_KEY);
        params.put("device_id", FunImpactUtils.getDeviceID() == null ? "null" : FunImpactUtils.getDeviceID());
        // mmp_id again equals device_id, each read by a separate getDeviceID() call.
        params.put("mmp_id", FunImpactUtils.getDeviceID() == null ? "null" : FunImpactUtils.getDeviceID());
        params.put("advertise_id", FIMPPlatformService.google_adid == null ? "null" : FIMPPlatformService.google_adid);
        params.put("device_brand", Build.BRAND == null ? "null" : Build.BRAND);
        params.put("device_model", Build.MODEL == null ? "null" : Build.MODEL);
        params.put("os_version", Build.VERSION.RELEASE == null ? "null" : Build.VERSION.RELEASE);
        // A missing token is sent as the string "null" rather than being left out, so the request
        // is still signed and sent.
        params.put("fcm_token", fcmToken == null ? "null" : fcmToken);

        String sign = FunImpactUtils.generateSign(params, SdkConstants.SECRET_KEY);
        params.put("sign", sign);

        FIMPRequestConfig requestConfig = FIMPClient.requestConfig(url, params);
        requestConfig.postRequest(new FIMPClient.resCallback() {
            @Override
            public void onSuccess(String str) {

                callBack.onSuccess(str);

            }

            @Override
            public void onFailure(Exception e) {

                callBack.onFailure(e);

            }
        });
    }

    /**
     * Re-registers with a caller-supplied mmpId, so mmp_id can differ from device_id. mmpId is not
     * null-guarded, unlike the device fields, and no lifecycle events are reported for this call.
     */
    public static void fimpfunSDKReInit(String url, String mmpId, ResultCallBack callBack) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", SdkConstants.APP_KEY);
        String deviceID = FunImpactUtils.getDeviceID() == null ? "null" : FunImpactUtils.getDeviceID();
        params.put("device_id", deviceID);
        params.put("mmp_id", mmpId);
        params.put("advertise_id", FIMPPlatformService.google_adid == null ? "null" : FIMPPlatformService.google_adid);
        params.put("device_brand", Build.BRAND == null ? "null" : Build.BRAND);
        params.put("device_model", Build.MODEL == null ? "null" : Build.MODEL);
        params.put("os_version", Build.VERSION.RELEASE == null ? "null" : Build.VERSION.RELEASE);

        String sign = FunImpactUtils.generateSign(params, SdkConstants.SECRET_KEY);
        params.put("sign", sign);

        FIMPRequestConfig requestConfig = FIMPClient.requestConfig(url, params);
        requestConfig.postRequest(new FIMPClient.resCallback() {
            @Override
            public void onSuccess(String str) {

                callBack.onSuccess(str);

            }

            @Override
            public void onFailure(Exception e) {

                callBack.onFailure(e);

            }
        });

    }


    /**
     * Guest login sends only app_key and a device id taken from getInitDevice_id(), which is the
     * source the login, register and role calls use, not getDeviceID() as init does.
     */
    public static void guestLoginWithURL(String url, ResultCallBack callBack) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", SdkConstants.APP_KEY);
        params.put("device_id", FunImpactUtils.getInitDevice_id());

        String sign = FunImpactUtils.generateSign(params, SdkConstants.SECRET_KEY);
        params.put("sign", sign);

        FIMPRequestConfig requestConfig = FIMPClient.requestConfig(url, params);
        requestConfig.postRequest(new FIMPClient.resCallback() {
            @Override
            public void onSuccess(String str) {
                callBack.onSuccess(str);

            }

            @Override
            public void onFailure(Exception e) {
                callBack.onFailure(e);

            }
        });
    }

    /**
     * The username goes under key "name" and the password is placed in params as given, so both
     * are part of the signed input.
     */
    public static void accountLoginWithURL(String url, String username, String password, ResultCallBack callBack) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", SdkConstants.APP_KEY);
        params.put("name", username);
        params.put("password", password);
        params.put("device_id", FunImpactUtils.getInitDevice_id());

        String sign = FunImpactUtils.generateSign(params, SdkConstants.SECRET_KEY);
        params.put("sign", sign);

        FIMPRequestConfig requestConfig = FIMPClient.requestConfig(url, params);
        requestConfig.postRequest(new FIMPClient.resCallback() {
            @Override
            public void onSuccess(String str) {
                callBack.onSuccess(str);

            }

            @Override
            public void onFailure(Exception e) {
                callBack.onFailure(e);

            }
        });
    }

    /**
     * Same as account login plus email; all five fields are put before signing, so each is covered
     * by the signature.
     */
    public static void accountRegisterWithURL(String url, String username, String email, String password, ResultCallBack callBack) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", SdkConstants.APP_KEY);
        params.put("device_id", FunImpactUtils.getInitDevice_id());
        params.put("name", username);
        params.put("email", email);
        params.put("password", password);

        String sign = FunImpactUtils.generateSign(params, SdkConstants.SECRET_KEY);
        params.put("sign", sign);


        FIMPRequestConfig requestConfig = FIMPClient.requestConfig(url, params);
        requestConfig.postRequest(new FIMPClient.resCallback() {
            @Override
            public void onSuccess(String str) {
                callBack.onSuccess(str);

            }

            @Override
            public void onFailure(Exception e) {
                callBack.onFailure(e);

            }
        });
    }

    /**
     * The caller's idToken is sent under key "access_token", whereas linkAccountWithURL sends its
     * idToken under "id_token".
     */
    public static void login3rdWithURL(String url, String provider, String idToken, String openId, ResultCallBack callBack) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", SdkConstants.APP_KEY);
        params.put("device_id", FunImpactUtils.getInitDevice_id());
        params.put("provider", provider);
        params.put("open_id", openId);
        params.put("access_token", idToken);

        String sign = FunImpactUtils.generateSign(params, SdkConstants.SECRET_KEY);
        params.put("sign", sign);


        FIMPRequestConfig requestConfig = FIMPClient.requestConfig(url, params);
        requestConfig.postRequest(new FIMPClient.resCallback() {
            @Override
            public void onSuccess(String str) {
                callBack.onSuccess(str);

            }

            @Override
            public void onFailure(Exception e) {
                callBack.onFailure(e);

            }
        });
    }

    /**
     * Sends the caller's access_token with the init device id, so the server sees which device
     * presents the token.
     */
    public static void tokenLoginWithURL(String url, String access_token, ResultCallBack callBack) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", SdkConstants.APP_KEY);
        params.put("device_id", FunImpactUtils.getInitDevice_id());
        params.put("access_token", access_token);

        String sign = FunImpactUtils.generateSign(params, SdkConstants.SECRET_KEY);
        params.put("sign", sign);


        FIMPRequestConfig requestConfig = FIMPClient.requestConfig(url, params);
        requestConfig.postRequest(new FIMPClient.resCallback() {
            @Override
            public void onSuccess(String str) {
                callBack.onSuccess(str);

            }

            @Override
            public void onFailure(Exception e) {
                callBack.onFailure(e);

            }
        });
    }

    /**
     * Sends only app_key and email, with no device id or access token, so it needs no prior login
     * state.
     */
    public static void forgetPasswordWithURL(String url, String email, ResultCallBack callBack) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", SdkConstants.APP_KEY);
        params.put("email", email);

        String sign = FunImpactUtils.generateSign(params, SdkConstants.SECRET_KEY);
        params.put("sign", sign);


        FIMPRequestConfig requestConfig = FIMPClient.requestConfig(url, params);
        requestConfig.postRequest(new FIMPClient.resCallback() {
            @Override
            public void onSuccess(String str) {
                callBack.onSuccess(str);

            }

            @Override
            public void onFailure(Exception e) {
                callBack.onFailure(e);

            }
        });
    }


    /**
     * addition_param travels under key "additional_parameter". user_id is read from the stored
     * login at call time, so before a login it carries whatever getLoginUser_id() returns then.
     */
    public static void uploadSelectServerWithURL(
            String url,
            String role_id,
            String role_name,
            String level,
            String server_id,
            String server_name,
            String addition_param,
            ResultCallBack callBack) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", SdkConstants.APP_KEY);
        params.put("device_id", FunImpactUtils.getInitDevice_id());
        params.put("role_id", role_id);
        params.put("role_name", role_name);
        params.put("level", level);
        params.put("server_id", server_id);
        params.put("server_name", server_name);
        params.put("user_id", FunImpactUtils.getLoginUser_id());
        params.put("additional_parameter", addition_param);

        String sign = FunImpactUtils.generateSign(params, SdkConstants.SECRET_KEY);
        params.put("sign", sign);


        FIMPRequestConfig requestConfig = FIMPClient.requestConfig(url, params);
        requestConfig.postRequest(new FIMPClient.resCallback() {
            @Override
            public void onSuccess(String str) {
                callBack.onSuccess(str);

            }

            @Override
            public void onFailure(Exception e) {
                callBack.onFailure(e);

            }
        });

    }

    /**
     * Same fields as uploadSelectServerWithURL without the additional parameter, also with user_id
     * from the stored login.
     */
    public static void uploadCreateRoleWithURL(String url, String roleId, String roleName, String level, String serverId, String serverName, ResultCallBack callBack) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", SdkConstants.APP_KEY);
        params.put("device_id", FunImpactUtils.getInitDevice_id());
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("level", level);
        params.put("server_id", serverId);
        params.put("server_name", serverName);
        params.put("user_id", FunImpactUtils.getLoginUser_id());

        String sign = FunImpactUtils.generateSign(params, SdkConstants.SECRET_KEY);
        params.put("sign", sign);


        FIMPRequestConfig requestConfig = FIMPClient.requestConfig(url, params);
        requestConfig.postRequest(new FIMPClient.resCallback() {
            @Override
            public void onSuccess(String str) {
                callBack.onSuccess(str);

            }

            @Override
            public void onFailure(Exception e) {
                callBack.onFailure(e);

            }
        });
    }


    /**
     * Takes name, username, email and access token from FIMPPlatformService.loginResult rather
     * than from FunImpactUtils, which the other token-based calls here use.
     */
    public static void updatePasswordWithURL(String url, String currentPassword, String newPassword, ResultCallBack callBack) {

        HashMap<String, Object> params = new HashMap<>();

        // Each defaults to an empty string, so with no login data the request still goes out with
        // empty identity fields and an empty token.
        String name = "";
        String username = "";
        String email = "";
        String accessToken = "";
        try {
            // Both loginResult and its data are checked; if either is null the empty defaults
            // above are kept.
            if (FIMPPlatformService.loginResult != null && FIMPPlatformService.loginResult.getData() != null) {
                name = FIMPPlatformService.loginResult.getData().getName();
                username = FIMPPlatformService.loginResult.getData().getUsername();
                email = FIMPPlatformService.loginResult.getData().getEmail();
                accessToken = FIMPPlatformService.loginResult.getData().getAccess_token();
            }
        } catch (SecurityException e) {
        }


        params.put("app_key", SdkConstants.APP_KEY);
        params.put("name", name);
        params.put("username", username);
        params.put("email", email);
        // The new password goes under "password" and the old one under "current_password";
        // swapping the arguments would swap them on the wire.
        params.put("password", newPassword);
        params.put("current_password", currentPassword);
        params.put("access_token", accessToken);

        String sign = FunImpactUtils.generateSign(params, SdkConstants.SECRET_KEY);
        params.put("sign", sign);


        FIMPRequestConfig requestConfig = FIMPClient.requestConfig(url, params);
        requestConfig.postRequest(new FIMPClient.resCallback() {
            @Override
            public void onSuccess(String str) {
                callBack.onSuccess(str);

            }

            @Override
            public void onFailure(Exception e) {
                callBack.onFailure(e);

            }
        });
    }

    /**
     * Uses the stored login access token and sends no device_id. The guest's current password is
     * the guest_password setting.
     */
    public static void guestAccountUpgrade(String url, String email, String password, ResultCallBack callBack) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", SdkConstants.APP_KEY);
        params.put("email", email);
        params.put("password", password);
        params.put("current_password", SdkTools.getApp().getString(R.string.guest_password));
        // The token comes from FunImpactUtils.getLoginAccess_token(), not from loginResult as in
        // updatePasswordWithURL.
        params.put("access_token", FunImpactUtils.getLoginAccess_token());

        String sign = FunImpactUtils.generateSign(params, SdkConstants.SECRET_KEY);
        params.put("sign", sign);

        FIMPRequestConfig requestConfig = FIMPClient.requestConfig(url, params);
        requestConfig.postRequest(new FIMPClient.resCallback() {
            @Override
            public void onSuccess(String str) {
                callBack.onSuccess(str);

            }

            @Override
            public void onFailure(Exception e) {
                callBack.onFailure(e);

            }
        });
    }

    /**
     * Fetches the profile by GET, identified only by the stored access token; no device id is
     * sent.
     */
    public static void getUserProfileWithURL(String url, ResultCallBack callBack) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", SdkConstants.APP_KEY);
        params.put("access_token", FunImpactUtils.getLoginAccess_token());

        String sign = FunImpactUtils.generateSign(params, SdkConstants.SECRET_KEY);
        params.put("sign", sign);

        FIMPRequestConfig requestConfig = FIMPClient.requestConfig(url, params);
        requestConfig.getRequest(new FIMPClient.resCallback() {
            @Override
            public void onSuccess(String str) {
                callBack.onSuccess(str);

            }

            @Override
            public void onFailure(Exception e) {
                callBack.onFailure(e);

            }
        });
    }

    /**
     * Links a third-party identity to the logged-in account: the stored access token identifies
     * the account, and openId and idToken identify the linked identity.
     */
    public static void linkAccountWithURL(String url, String openId, String idToken, String email, ResultCallBack callBack) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", SdkConstants.APP_KEY);
        params.put("access_token", FunImpactUtils.getLoginAccess_token());
        params.put("email", email);
        params.put("open_id", openId);
        params.put("id_token", idToken);

        String sign = FunImpactUtils.generateSign(params, SdkConstants.SECRET_KEY);
        params.put("sign", sign);


        FIMPRequestConfig requestConfig = FIMPClient.requestConfig(url, params);
        requestConfig.postRequest(new FIMPClient.resCallback() {
            @Override
            public void onSuccess(String str) {
                callBack.onSuccess(str);

            }

            @Override
            public void onFailure(Exception e) {
                callBack.onFailure(e);

            }
        });
    }

    /**
     * The name argument is sent under key "username"; no device id is included, only the stored
     * access token.
     */
    public static void linkOfficialAccount(String url, String name, String password, ResultCallBack callBack) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", SdkConstants.APP_KEY);
        params.put("access_token", FunImpactUtils.getLoginAccess_token());
        params.put("username", name);
        params.put("password", password);

        String sign = FunImpactUtils.generateSign(params, SdkConstants.SECRET_KEY);
        params.put("sign", sign);


        FIMPRequestConfig requestConfig = FIMPClient.requestConfig(url, params);
        requestConfig.postRequest(new FIMPClient.resCallback() {
            @Override
            public void onSuccess(String str) {
                callBack.onSuccess(str);

            }

            @Override
            public void onFailure(Exception e) {
                callBack.onFailure(e);

            }
        });
    }

    /**
     * Uses a DELETE request, the only one here, carrying just app_key and the stored access token.
     */
    public static void deleteAccountWithURL(String url, ResultCallBack callBack) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", SdkConstants.APP_KEY);
        params.put("access_token", FunImpactUtils.getLoginAccess_token());

        String sign = FunImpactUtils.generateSign(params, SdkConstants.SECRET_KEY);
        params.put("sign", sign);


        FIMPRequestConfig requestConfig = FIMPClient.requestConfig(url, params);
        requestConfig.deleteRequest(new FIMPClient.resCallback() {
            @Override
            public void onSuccess(String str) {
                callBack.onSuccess(str);

            }

            @Override
            public void onFailure(Exception e) {
                callBack.onFailure(e);

            }
        });
    }

    /**
     * Unlike the other token-based calls, this one also sends the init device id alongside the new
     * name and email.
     */
    public static void updateProfileWithURL(String url, String name, String email, ResultCallBack callBack) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", SdkConstants.APP_KEY);
        params.put("access_token", FunImpactUtils.getLoginAccess_token());
        params.put("name", name);
        params.put("email", email);
        params.put("device_id", FunImpactUtils.getInitDevice_id());

        String sign = FunImpactUtils.generateSign(params, SdkConstants.SECRET_KEY);
        params.put("sign", sign);


        FIMPRequestConfig requestConfig = FIMPClient.requestConfig(url, params);
        requestConfig.postRequest(new FIMPClient.resCallback() {
            @Override
            public void onSuccess(String str) {
                callBack.onSuccess(str);

            }

            @Override
            public void onFailure(Exception e) {
                callBack.onFailure(e);

            }
        });
    }

    /**
     * Copies order values from the caller's map, renaming two keys: role_id is sent as customer_id
     * and role_name as customer_name. Device id and user id are added from stored state.
     */
    public static void androidCPWithURL(String url, HashMap<String, String> values, ResultCallBack callBack) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", SdkConstants.APP_KEY);
        params.put("device_id", FunImpactUtils.getInitDevice_id());
        params.put("user_id", FunImpactUtils.getLoginUser_id());
        // Keys missing from values give null through HashMap.get; they stay in params as null
        // entries and reach generateSign as such.
        params.put("server_id", values.get("server_id"));
        params.put("customer_id", values.get("role_id"));
        params.put("customer_name", values.get("role_name"));
        params.put("game_order_id", values.get("game_order_id"));
        params.put("extra_param", values.get("extra_param"));
        params.put("product_id", values.get("product_id"));

        String sign = FunImpactUtils.generateSign(params, SdkConstants.SECRET_KEY);
        params.put("sign", sign);


        FIMPRequestConfig requestConfig = FIMPClient.requestConfig(url, params);
        requestConfig.postRequest(new FIMPClient.resCallback() {
            @Override
            public void onSuccess(String str) {
                callBack.onSuccess(str);

            }

            @Override
            public void onFailure(Exception e) {
                callBack.onFailure(e);

            }
        });
    }

    /**
     * Forwards five purchase fields from values under the same key names, with no device id, user
     * id or access token added.
     */
    public static void iosNotificationWithURL(String url, HashMap<String, Object> values, ResultCallBack callBack) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("app_key", SdkConstants.APP_KEY);
        params.put("status", values.get("status"));
        params.put("order_id", values.get("order_id"));
        params.put("amount", values.get("amount"));
        params.put("currency", values.get("currency"));
        params.put("purchase_token", values.get("purchase_token"));

        // Signed like the other calls; any entries of values other than the five copied above are
        // not sent.
        String sign = FunImpactUtils.generateSign(params, SdkConstants.SECRET_KEY);
        params.put("sign", sign);


        FIMPRequestConfig requestConfig = FIMPClient.requestConfig(url, params);
        requestConfig.postRequest(new FIMPClient.resCallback() {
            @Override
            public void onSuccess(String str) {
                callBack.onSuccess(str);

            }

            @Override
            public void onFailure(Exception e) {
                callBack.onFailure(e);

            }
        });
    }


}
