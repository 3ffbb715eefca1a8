package com.example.funimpactsdk.config;

/**
 * The non-final strings start empty and must be assigned before use. For example, SdkGoogleLogin
 * builds no client while DEFAULT_WEB_CLIENT_ID is empty.
 */
public class SdkConstants {
    public static String APP_KEY = "";
    public static String SDK_VERSION = "1.4.2";
    /**
     * Storage key for the saved account list. Renaming it leaves entries saved under the old name
     * unread.
     */
    public static final String SAVE_ACCOUNT_KEY = "INDO_ACCOUNT_INFO_LIST";
    public static String BASE_URL = "";
    public static String CUSTOMER_SUPPORT_URL="";
    public static String SECRET_KEY = "";
    public static String DEFAULT_WEB_CLIENT_ID = "";
    public static String FB_APPID = "";
    /**
     * Request code for Google sign-in. The host's onActivityResult must compare against this same
     * value, 9001.
     */
    public static final int RC_SIGN_IN = 9001;
    /**
     * Request paths, written without a leading slash.
     */
    public static final String REGISTER_INDOFUN = "users";
    public static final String REGISTER_DEVICES = "devices";
    public static final String ACCOUNT_LOGIN = "auth/login";
    public static final String GUEST_LOGIN = "auth/guest-login";
    public static final String REFRESH_TOKEN = "auth/refresh-token";
    public static final String FORGET_PASSWORD = "users/forgot-password";
    public static final String CHANGE_PROFILE = "users/me";
    public static final String LINK_OFFICIAL_ACCOUNT = "users/me/bind-official";
    public static final String LINK_CONNECT = "users/me/connect";
    public static final String SOCIAL_LOGIN = "auth/social-login";
    public static final String UPLOAD_ROLEDATA = "roles";
    public static final String BURIED_EVENTS = "events";
    public static final String TRANSACTION = "transactions";
    /**
     * Social provider identifiers.
     */
    public static final String KEY_FACE_BOOK = "facebook";
    public static final String KEY_GOOGLE = "google";   
    /**
     * Event names reported by SdkEventsUtil. The string values are what gets sent, so editing a
     * value changes what the server receives. Note that EVENT_LOGIN_START sends "start_login".
     */
    public static final String EVENT_APP_LAUNCH = "app_launch";                                           // The start of application.(应用程序的开始。)
    public static final String EVENT_INIT_START = "init_start";                                           // The start of sdk init.(sdk初始化的开始。)
    public static final String EVENT_INIT_COMPLETE = "init_complete";                                     // The Sdk is initialized successfully.(Sdk初始化成功。)
    public static final String EVENT_INIT_FAILED = "init_failed";                                         // The Sdk is initialized failed.(Sdk的初始化失败。)
    public static final String EVENT_DEVICE_ATTRIBUTION_COMPLETE = "device_attribution_complete";         // The device info complete.(设备信息完成。)
    public static final String EVENT_ACCOUNT_CREATION_COMPLETE = "account_creation_complete";             // The game account creation complete.(游戏账号创建完成。)
    public static final String EVENT_LOGIN_START = "start_login";                                         // The start of user login operation.(用户登录操作开始。)
    public static final String EVENT_LOGIN_COMPLETE = "login_complete";                                   // The user Logged in successfully.(用户成功登录。)
    public static final String EVENT_OFFICIAL_ACCOUNT_LOGIN = "official_account_login";                   // The user logged in successfully using App-Specific ID(用户使用App-Specific ID成功登录。)
    public static final String EVENT_FACEBOOK_ACCOUNT_LOGIN = "facebook_account_login";                   // The user logged in successfully using a Facebook account.(用户使用Facebook帐户成功登录。)
    public static final String EVENT_GOOGLE_ACCOUNT_LOGIN = "google_account_login";                       // The user logged in successfully using a Google account.(用户使用Google帐户成功登录。)
    public static final String EVENT_GUEST_LOGIN = "guest_login";                                         // The user logged in successfully as a Guest.(用户以来宾身份成功登录。)

}
