/*
 * A static facade that a host app calls to start the SDK and then to log in, pay, log events, ask
 * for a review and open support chat. The calls must come in order. initFIMPApplication stores the
 * Adjust token, the Facebook app id and the environment, and it prepares review and Firebase.
 * fimpfunSDKInitCallBack then stores the server keys and runs a consent check, and every branch of
 * that check ends in startSDKInitAction plus initAdjustAction. The static fields are state shared
 * between flows: each entry call overwrites mActivity, and orderData with mPayCallBack carry one
 * payment from order creation to the purchase result handlers.
 */
package com.example.funimpactsdk.base;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnGoogleAdIdReadListener;
import com.adjust.sdk.OnIsEnabledListener;
import com.example.funimpact.R;
import com.example.funimpact_base.KLog;
import com.example.funimpact_base.config.FunImpactOrderEntity;
import com.example.funimpact_base.config.SdkTools;
import com.example.funimpact_base.imp.FunImpactFunctionListener;
import com.example.funimpact_base.interfaces.FunImpactConsumePurchaseListener;
import com.example.funimpact_base.interfaces.FunImpactPayListener;
import com.example.funimpactsdk.api.FIMPRequest;
import com.example.funimpactsdk.callback.Dialoglistener;
import com.example.funimpactsdk.callback.InitcallBack;
import com.example.funimpactsdk.callback.LogincallBack;
import com.example.funimpactsdk.callback.LogoutcallBack;
import com.example.funimpactsdk.callback.PaycallBack;
import com.example.funimpactsdk.config.HandlerUtil;
import com.example.funimpactsdk.config.SdkConstants;
import com.example.funimpactsdk.config.SdkDialogConsentUtils;
import com.example.funimpactsdk.config.SdkEventsUtil;
import com.example.funimpactsdk.config.SdkGooglePlayUtil;
import com.example.funimpactsdk.config.SdkPreferencesUtils;
import com.example.funimpactsdk.config.SdkToastUtil;
import com.example.funimpactsdk.manager.FunImpactManager;
import com.example.funimpactsdk.model.SdkConsent;
import com.example.funimpactsdk.model.SdkInitResult;
import com.example.funimpactsdk.model.SdkLoginResult;
import com.example.funimpactsdk.model.SdkOrDerData;
import com.example.funimpactsdk.model.SdkPyResult;
import com.example.funimpactsdk.model.SdkUserProfile;
import com.example.funimpactsdk.ui.SdkBindAccActivity;
import com.example.funimpactsdk.ui.SdkCenterActivity;
import com.example.funimpactsdk.ui.SdkChatActivity;
import com.example.funimpactsdk.ui.SdkLoginActivity;
import com.example.funimpactsdk.ui.SdkSelectPaay;
import com.example.funimpactsdk.ui.SdkWebviewActivity;
import com.example.funimpactsdk.utils.FunImpactUtils;
import com.facebook.FacebookSdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class FIMPPlatformService {
    /**
     * The Adjust environment picked by initFIMPApplication. It is empty until that runs, and
     * initAdjustAction passes it unchanged to AdjustConfig.
     */
    private static String environment = "";
    /**
     * The Adjust app token and Facebook app id saved by initFIMPApplication. The consent flow
     * reads them later for each initAdjustAction call.
     */
    private static String adjust_token_Fimp = "";
    private static String fb_appid_Fimp = "";
    /**
     * The activity used to start SDK screens and to read preferences. Each public entry that takes
     * an Activity replaces it, so later async callbacks use whichever activity called most
     * recently.
     */
    public static Activity mActivity;
    public static InitcallBack mInitCallBack;
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static ReviewManager manager;
    private static ReviewInfo reviewInfo;
    /**
     * Counts device-init retries, and every failure branch of startSDKInitAction shares it. It
     * goes back to 0 only when the limit is reached, not after a successful init.
     */
    private static int initRetryCount = 0;
    public static SdkInitResult initResult;
    public static SdkLoginResult loginResult;
    public static SdkPyResult pyResult;
    public static SdkOrDerData orderData;
    /**
     * Time in milliseconds of the last pay call that was accepted. fimpfunPayCallBack uses it to
     * refuse calls that come less than 4000 ms apart.
     */
    private static long lastMethodCallTime = 0;
    public static PaycallBack mPayCallBack;
    public static SdkGooglePlayUtil sdkGooglePlayUtil;
    /**
     * Filled asynchronously by Adjust after initAdjustAction. It stays empty until then, and also
     * when Adjust reads no id.
     */
    public static String google_adid = "";
    /**
     * The parsed consent answer. It is set only when that answer is valid JSON.
     */
    public static SdkConsent consent;
    /**
     * Maps in-app event names to Adjust event tokens from the device-init answer. It is null until
     * that answer parses, so fimpfunLogEvent skips Adjust before then.
     */
    private static Map<String, String> eventMap;
    /**
     * An optional purchase component created by reflection from app metadata. When it is null,
     * purchases go through sdkGooglePlayUtil instead.
     */
    private static FunImpactFunctionListener funImpactManager;

    /**
     * Private, so the class is used only through its static methods and static state.
     */
    private FIMPPlatformService() {
    }


    /**
     * Must run before fimpfunSDKInitCallBack, because the consent flow reads the token, app id and
     * environment stored here. isTestEnv true selects the Adjust sandbox and false selects
     * production. Adjust itself is not started here; it starts only once the consent check has
     * decided how to configure third-party sharing.
     */
    public static void initFIMPApplication(Application application, String token_Fimp, String appid_Fimp, boolean isTestEnv) {
        if (isTestEnv) {
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        } else {
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        }
        adjust_token_Fimp = token_Fimp;
        fb_appid_Fimp = appid_Fimp;

        // Review info is requested this early so it can be ready before the host calls
        // fimpfunReview.
        initReviewManager(application);
        initFirebaseAction(application);
    }

    private static void initReviewManager(Application application) {
        // The manager is kept in a static field because fimpfunReview needs the same instance to
        // launch the flow with the fetched reviewInfo.
        manager = ReviewManagerFactory.create(application);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        // reviewInfo stays null if this request fails or has not completed yet; fimpfunReview
        // then shows nothing.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                reviewInfo = task.getResult();
            } else {
                KLog.e("review", "Connection failed");
            }
        });
    }

    /**
     * Sets up Firebase analytics and messaging, and creates a low-importance notification channel.
     * The channel id is the package name and its name is the app label. The FCM registration token
     * is then fetched asynchronously and sent through fimpfunUploadFCMToken.
     */
    private static void initFirebaseAction(Application application) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);
        FirebaseApp.initializeApp(application);
        ApplicationInfo appInfo = application.getApplicationContext().getApplicationInfo();
        String appName = appInfo.loadLabel(application.getApplicationContext().getPackageManager()).toString();
        String channelId = application.getPackageName();
        NotificationManager notifManager = application.getSystemService(NotificationManager.class);
        NotificationChannel channel = new NotificationChannel(channelId, appName, NotificationManager.IMPORTANCE_LOW);
        notifManager.createNotificationChannel(channel);
        // The token arrives later on a Firebase callback. A failed fetch is only logged, and no
        // retry is made here.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    KLog.w("FCMtoken", "Fetching FCM registration token failed" + task.getException());
                } else {
                    String token = task.getResult();
                    KLog.d("FCMtoken", "onComplete: ==> " + token);
                    if (token != null) {
                        try {
                            // A SecurityException from the upload is caught and ignored, which
                            // leaves the token unsent for this run.
                            fimpfunUploadFCMToken(token);
                        } catch (SecurityException e) {

                        }
                    }
                }
            }
        });
    }

    /**
     * Starts Adjust with verbose logging, background sending and the attribution listener, then
     * reads the Google advertising id into google_adid. isEea and isGranted choose the google_dma
     * third-party sharing record. With isEea false, as on every path that does not go through the
     * consent dialog, no sharing record is sent at all.
     */
    private static void initAdjustAction(Application application, String token, String appId, Boolean isEea, boolean isGranted) {
        AdjustConfig config = new AdjustConfig(application, token, environment);
        config.enableSendingInBackground();
        config.setLogLevel(LogLevel.VERBOSE);
        config.setFbAppId(appId);
        config.setOnAttributionChangedListener(newOnAttributionChangedListener());
        Adjust.initSdk(config);
        // The lifecycle callbacks forward activity resume and pause to Adjust. They are registered
        // only on Android 10 (API 29) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        }
        // The id arrives asynchronously. A null id is stored as an empty string so readers of
        // google_adid never see null from this listener.
        Adjust.getGoogleAdId(application, new OnGoogleAdIdReadListener() {
            @Override
            public void onGoogleAdIdRead(String googleAdId) {
                if (googleAdId == null) {
                    google_adid = "";
                } else {
                    google_adid = googleAdId;
                }
            }
        });
        // Both branches send eea as "1". They differ only in ad_personalization, ad_user_data and
        // npa, each of which is set to the opposite value in the other branch.
        if (isEea) {
            if (isGranted) {
                AdjustThirdPartySharing adjustThirdPartySharing = new AdjustThirdPartySharing(null);
                adjustThirdPartySharing.addGranularOption("google_dma", "eea", "1");
                adjustThirdPartySharing.addGranularOption("google_dma", "ad_personalization", "1");
                adjustThirdPartySharing.addGranularOption("google_dma", "ad_user_data", "1");
                adjustThirdPartySharing.addGranularOption("google_dma", "npa", "0");
                Adjust.trackThirdPartySharing(adjustThirdPartySharing);
            } else {
                AdjustThirdPartySharing adjustThirdPartySharing = new AdjustThirdPartySharing(null);
                adjustThirdPartySharing.addGranularOption("google_dma", "eea", "1");
                adjustThirdPartySharing.addGranularOption("google_dma", "ad_personalization", "0");
                adjustThirdPartySharing.addGranularOption("google_dma", "ad_user_data", "0");
                adjustThirdPartySharing.addGranularOption("google_dma", "npa", "1");
                Adjust.trackThirdPartySharing(adjustThirdPartySharing);
            }
        }
    }

    /**
     * 初始化充值管理器
     */
    private static void initFunImpactManager() {
        // Runs on the UI thread and builds the purchase component at most once. The class name
        // comes from the app metadata key fun_impact_Function_manager, and the object is created
        // through its public no-argument constructor.
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (funImpactManager != null) {
                    return; // 已经初始化过
                }
                try {
                    String managerClassName = SdkTools.getMetaDataInApp(SdkTools.getApp(), "fun_impact_Function_manager");
                    // With no metadata entry, funImpactManager stays null and payments fall back
                    // to Google Play billing in placeOrderAction.
                    if (!TextUtils.isEmpty(managerClassName)) {
                        Class<?> clazz = Class.forName(managerClassName);
                        Object object =  clazz.getDeclaredConstructor().newInstance();

                        // An object that does not implement FunImpactFunctionListener is dropped
                        // without a log, so the Google Play path is used.
                        if (object instanceof FunImpactFunctionListener) {
                            funImpactManager = (FunImpactFunctionListener) object;
                            KLog.d("使用fun组件 "+funImpactManager.getClass().getSimpleName());
                            // 初始化充值管理器
                            funImpactManager.init(SdkTools.getApp());
                            // 设置回调
                            funImpactManager.setConsumePurchaseSuccessListener(new FunImpactConsumePurchaseListener() {
                                @Override
                                public void onConsumePurchase(FunImpactOrderEntity order) {
                                    // A finished purchase from the component is reported the same
                                    // way as a Google Play one. For example, SDK order id 123
                                    // gives the path transactions/123, posted with status "5" and
                                    // the order's amount, currency, order id and purchase token.
                                    // Passing true as the pending flag makes handlePayOrderSuccess
                                    // skip its stored-order cleanup, and the empty GPA id would
                                    // match no stored key anyway.
                                    String url = "transactions/" + order.getSdkOrderId();
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("status", "5");
                                    map.put("amount", order.getAmount());
                                    map.put("currency", order.getCurrency());
                                    map.put("order_id", order.getOrder_id());
                                    map.put("purchase_token", order.getPurchase_token());
                                    handlePayOrderSuccess(url, "", map, true);
                                }

                                @Override
                                public void onCancelPay() {
                                    handlePayOrderCancel();
                                }
                            });
                        }

                    }
                }catch (Exception e){
                    // Any failure in the metadata lookup, class loading or construction is logged
                    // and leaves the component unset. A later startSDKInitAction call therefore
                    // tries again.
                    e.printStackTrace();
                    KLog.e("管理器解析错误 "+e.getMessage());
                }
            }
        });
    }

    /**
     * On each attribution change, this logs an attribution event and sends the tracker token with
     * the "devices" path. The request's results are ignored, and any exception, such as a null
     * attribution, is only logged.
     */
    private static OnAttributionChangedListener newOnAttributionChangedListener() {
        return new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                try {
                    SdkEventsUtil.eventDeviceAttributionComplete();
                    String adjust_id = attribution.trackerToken;
                    FIMPRequest.fimpfunSDKReInit("devices", adjust_id, new FIMPRequest.ResultCallBack() {
                        @Override
                        public void onSuccess(String result) {

                        }

                        @Override
                        public void onFailure(Exception e) {

                        }
                    });
                }catch (Exception e){
                    KLog.d("Exception","onAttributionChanged: =="+e);
                }

            }
        };
    }

    /**
     * Stores the server settings in SdkConstants for later requests, then starts the consent
     * check, but only when the network is available. When offline it shows a toast, and callBack
     * gets no result from this call, so the host must call again to retry.
     */
    public static void fimpfunSDKInitCallBack(String app_key, String base_url, String secret_key, String fb_appid, String default_web_client_id, String customer_support_url, Activity activity, InitcallBack callBack) {
        mActivity = activity;
        mInitCallBack = callBack;
        SdkConstants.APP_KEY = app_key;
        SdkConstants.BASE_URL = base_url;
        SdkConstants.SECRET_KEY = secret_key;
        SdkConstants.FB_APPID = fb_appid;
        SdkConstants.DEFAULT_WEB_CLIENT_ID = default_web_client_id;
        SdkConstants.CUSTOMER_SUPPORT_URL = customer_support_url;
        // Init goes forward only from here, so a device that is offline at this moment never
        // reaches startSDKInitAction through this call.
        if (SdkTools.checkNetworkAvailable(activity)) {
            showIsEURegion(activity);
        } else {
            Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Asks the server for the consent state and takes one of two outcomes. The dialog is shown
     * when the status is 1, is_eea is true and no consent id exists. Every other answer, including
     * non-JSON and network failure, starts the SDK at once and starts Adjust without a sharing
     * record.
     */
    public static void showIsEURegion(Activity activity) {
        FIMPRequest.fimpfunIsEURegion("consents", new FIMPRequest.ResultCallBack() {
            @Override
            public void onSuccess(String result) {
                // A non-JSON body is treated like a network failure: init proceeds with no consent
                // dialog.
                boolean isValidJson = FunImpactUtils.isJson(result);
                if (isValidJson) {
                    Gson gson = new Gson();
                    consent = gson.fromJson(result, SdkConsent.class);
                    if (consent.getStatus() == 1) {
                        if (consent.getData().isIs_eea()) {
                            if (consent.getData().getId() == null) {
                                // Dialogs must be created on the UI thread, so the dialog is
                                // posted to the activity rather than shown from the request
                                // callback.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showConsentDialog(activity);
                                    }
                                });

                            } else {
                                // An existing consent id means the user already answered, so the
                                // dialog is not shown again and Adjust starts without a sharing
                                // record.
                                startSDKInitAction();
                                initAdjustAction(activity.getApplication(), adjust_token_Fimp, fb_appid_Fimp, false, false);

                            }

                        } else {
                            startSDKInitAction();
                            initAdjustAction(activity.getApplication(), adjust_token_Fimp, fb_appid_Fimp, false, false);

                        }
                    } else {
                        startSDKInitAction();
                        initAdjustAction(activity.getApplication(), adjust_token_Fimp, fb_appid_Fimp, false, false);

                    }
                } else {
                    startSDKInitAction();
                    initAdjustAction(activity.getApplication(), adjust_token_Fimp, fb_appid_Fimp, false, false);


                }

            }

            @Override
            public void onFailure(Exception e) {
                startSDKInitAction();
                initAdjustAction(activity.getApplication(), adjust_token_Fimp, fb_appid_Fimp, false, false);

            }
        });
    }

    /**
     * Builds and shows the consent dialog. Only a button press in it starts the SDK on this path.
     */
    private static void showConsentDialog(Activity activity) {
        // When the activity is already finishing or destroyed, the method returns without a
        // dialog, and init then never starts from this path.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // The title puts the app name in front of a fixed consent question, and the body text is
        // fixed English.
        String title = SdkTools.getAppName(activity) + " asks for your consent to use your personal data to:";
        String content = "Your personal data will be processed and information from your device (cookies, unique identifiers, and other device data) may be stored by, accessed by and shared with 0 TCF vendor(s), or used specifically by this site or app. \n\nSome vendors may process your personal data on the basis of legitimate interest, which you can object to by managing your options below. Look for a link at the bottom of this page to manage or withdraw consent in privacy and cookie settings.";
        SdkDialogConsentUtils dialog = new SdkDialogConsentUtils(activity, title, content, new Dialoglistener() {
            @Override
            public void sureBtnClick() {
                // Both buttons start the SDK first. They then set all four Firebase consent types
                // to one value, GRANTED here and DENIED on decline, before Adjust starts and the
                // choice is uploaded.
                startSDKInitAction();
                Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentSettings = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
                consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
                consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
                consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
                consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);
                mFirebaseAnalytics.setConsent(consentSettings);
                // With isEea=true and isGranted=true, Adjust records google_dma with eea,
                // ad_personalization and ad_user_data set to "1" and npa set to "0".
                initAdjustAction(activity.getApplication(), adjust_token_Fimp, fb_appid_Fimp, true, true);

                // The accept choice is uploaded as true, and the result is ignored either way.
                FIMPRequest.fimpfunUploadEURegionResult("consents", true, new FIMPRequest.ResultCallBack() {
                    @Override
                    public void onSuccess(String result) {

                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                });

            }

            @Override
            public void cancelBtnClick() {
                startSDKInitAction();
                Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentSettings = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
                consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
                consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
                consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.DENIED);
                consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.DENIED);
                mFirebaseAnalytics.setConsent(consentSettings);
                // Declining still records eea as "1", with ad_personalization and ad_user_data
                // set to "0" and npa set to "1".
                initAdjustAction(activity.getApplication(), adjust_token_Fimp, fb_appid_Fimp, true, false);

                FIMPRequest.fimpfunUploadEURegionResult("consents", false, new FIMPRequest.ResultCallBack() {
                    @Override
                    public void onSuccess(String result) {

                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                });

            }
        });
        dialog.show();


    }

    /**
     * Starts event logging, Facebook, the Google Play helper and the purchase component, then
     * requests device init. mActivity must already be set, which fimpfunSDKInitCallBack does
     * before the consent check.
     */
    private static void startSDKInitAction() {
        SdkEventsUtil.eventStartApp();
        FacebookSdk.setApplicationId(SdkConstants.FB_APPID);
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        // placeOrderAction uses this helper, so this method must run before any Google Play
        // payment.
        sdkGooglePlayUtil = new SdkGooglePlayUtil(mActivity);
        // === 初始化充值管理器 ===
        initFunImpactManager();
        // Only logs whether Adjust is enabled; the result does not change the init flow.
        Adjust.isEnabled(mActivity, new OnIsEnabledListener() {
            @Override
            public void onIsEnabledRead(boolean isEnabled) {
                KLog.d("adjust是否启用成功 " + isEnabled);
            }
        });
        // The answer decides readiness. It fills eventMap and initResult, and on status 1 it sets
        // checkInit, which login needs.
        FIMPRequest.fimpfunSDKInit("devices", new FIMPRequest.ResultCallBack() {
            @Override
            public void onSuccess(String result) {
                boolean isValidJson = FunImpactUtils.isJson(result);

                if (isValidJson) {
                    try {
                        Gson gson = new Gson();
                        initResult = gson.fromJson(result, SdkInitResult.class);
                        // eventMap is rebuilt from scratch on each successful parse, so tokens
                        // from an earlier answer do not survive a re-init.
                        eventMap = new HashMap<>();
                        if (initResult.getData().getIn_app_events() != null && !initResult.getData().getIn_app_events().isEmpty()) {
                            for (SdkInitResult.DataBean.InAppEventsBean event : initResult.getData().getIn_app_events()) {
                                // Entries with a null name or token are skipped, and a repeated
                                // name keeps the token of its last entry.
                                if (event.getName() != null && event.getToken() != null) {
                                    eventMap.put(event.getName(), event.getToken());
                                }
                                // An event named activate is tracked at once, carrying the
                                // server's device id as the plt_device_id callback parameter.
                                if ("activate".equals(event.getName())) {
                                    AdjustEvent adjustEvent = new AdjustEvent(event.getToken());
                                    adjustEvent.addCallbackParameter("plt_device_id", initResult.getData().getDevice_id());
                                    Adjust.trackEvent(adjustEvent);
                                }
                            }
                        } else {
                            KLog.d("FIMPPlatformService", "In_app_events list is null");
                        }
                        // Only status 1 marks the SDK ready for login. Any other status reports
                        // failure at once without retrying, unlike the parse and network errors,
                        // which retry.
                        if (initResult.getStatus() == 1) {
                            checkInit = true;
                            mInitCallBack.onSuccess(true);
                        } else {
                            mInitCallBack.onFailure(true);
                        }
                    } catch (com.google.gson.JsonSyntaxException e) {
                        KLog.e("FIMPPlatformService", "收到的响应: " + result);
                        // The retry budget is the first call plus at most 10 retries, so 11
                        // requests in all before mInitCallBack.onFailure is reported. The
                        // parse-error, non-JSON and network-failure branches share this one
                        // counter, and passing this reuses the same callback for the next attempt.
                        if (initRetryCount < 10) {
                            initRetryCount++;
                            FIMPRequest.fimpfunSDKInit("devices", this);
                        } else {
                            initRetryCount = 0;
                            mInitCallBack.onFailure(true);
                        }
                    }
                } else {
                    if (initRetryCount < 10) {
                        initRetryCount++;
                        FIMPRequest.fimpfunSDKInit("devices", this);
                    } else {
                        initRetryCount = 0;
                        mInitCallBack.onFailure(true);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Example: when the 10th retry also fails, initRetryCount is already 10, so this
                // branch resets it to 0 and reports failure instead of sending another request.
                if (initRetryCount < 10) {
                    initRetryCount++;
                    FIMPRequest.fimpfunSDKInit("devices", this);
                } else {
                    initRetryCount = 0;
                    mInitCallBack.onFailure(true);
                }
            }
        });

    }

    /**
     * Sends the FCM registration token with the "devices" path. Failures are ignored and success
     * is only logged.
     */
    public static void fimpfunUploadFCMToken(String fcm) {
        FIMPRequest.fimpfunUploadFCMtoken("devices", fcm, new FIMPRequest.ResultCallBack() {
            @Override
            public void onSuccess(String result) {
                KLog.d("FIMPPlatformService", "onSuccess: ==" + result);
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }


    // 去掉末尾7个字符，反转，去掉换行后Base64解码，再去掉换行
    public static String spDe(String encryptedString) {
        // Any exception ends in an empty string instead of a throw, including invalid Base64
        // input.
        try {
            if (TextUtils.isEmpty(encryptedString)) {
                return "";
            }
            int length = encryptedString.length();
            // Input shorter than 7 characters makes this end index negative. The
            // StringIndexOutOfBoundsException that follows is caught below, and the method returns
            // "".
            String encryptedStringWithoutZzb = encryptedString.substring(0, length - 7);
            StringBuffer sb = new StringBuffer(encryptedStringWithoutZzb);
            sb.reverse();
            String s2a = sb.toString();
            String replacedStringA = s2a.replace("\n", "");
            // getBytes here and new String below use the platform default charset, which is UTF-8
            // on Android.
            byte[] aBytes = replacedStringA.getBytes();
            int aFlags = Base64.DEFAULT;
            byte[] s3 = Base64.decode(aBytes, aFlags);
            String s4 = new String(s3);
            return s4.replace("\n", "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Set true only when device init returns status 1. This class never sets it back to false.
     */
    private static boolean checkInit = false;

    /**
     * Chooses a login route in a fixed order: a stored loginToken first, then an older SDK access
     * token, then first-open handling. On the first open, a server default_login_playnow of 1
     * triggers guest login; otherwise the login screen opens.
     */
    public static void fimpfunSDKLoginCallBack(Activity activity, LogincallBack callBack) {
        mActivity = activity;
        FunImpactManager.getInstance().setLoginCallBack(callBack);
        SdkEventsUtil.eventLoginStart();
        // Before device init succeeds, the callback is stored but no login starts and no result is
        // reported.
        if (!checkInit) {
            return;
        }
        String token = SdkPreferencesUtils.getValueWithKey("loginToken", mActivity);
        if (token != null && !token.isEmpty()) {
            tokenLoginAction(token, false);
        } else {
            String accessToken = SdkPreferencesUtils.getAccessToken(mActivity);
            KLog.d("accessToken", "fimpfunSDKLoginCallBack: ==" + accessToken);

            // The older access token is refreshed like a login token, and isOldSDKToken true lets
            // tokenLoginAction delete it once the refresh succeeds.
            if (accessToken != null && !accessToken.isEmpty()) {
                tokenLoginAction(accessToken, true);
            } else {
                // isFirstOpen becomes 1 on the first call that reaches this point, so the
                // automatic guest-login choice is made at most once unless preferences are
                // cleared.
                int isFirstOpen = SdkPreferencesUtils.getIntValueWithKey("isFirstOpen", mActivity);
                if (isFirstOpen == 1) {
                    String loginToken = SdkPreferencesUtils.getValueWithKey("loginToken", mActivity);
                    if (loginToken == null || loginToken.isEmpty()) {
                        showLoginView();
                    } else {
                        tokenLoginAction(loginToken, false);
                    }
                } else {
                    SdkPreferencesUtils.saveIntValueWithKey("isFirstOpen", 1, mActivity);
                    // initResult is safe to read here in the sense that checkInit is true only
                    // after device init has parsed it.
                    if (initResult.getData().getGame().getDefault_login_playnow() == 1) {
                        autoGuestLoginAction();
                    } else {
                        showLoginView();
                    }
                }
            }
        }
    }

    /**
     * Requests a guest account. On status 1 it passes the user id and access token to
     * FunImpactManager; on any other status or on a network failure it opens the login screen. A
     * non-JSON or unparsable answer is only logged, and no screen opens.
     */
    private static void autoGuestLoginAction() {
        FIMPRequest.guestLoginWithURL("auth/guest-login", new FIMPRequest.ResultCallBack() {
            @Override
            public void onSuccess(String result) {
                boolean isValidJson = FunImpactUtils.isJson(result);
                if (isValidJson) {
                    try {
                        Gson gson = new Gson();
                        loginResult = gson.fromJson(result, SdkLoginResult.class);
                        // A non-1 status shows the server message and then the login screen, so
                        // the user can log in by hand.
                        if (loginResult.getStatus() == 1) {
                            SdkLoginResult.DataBean bean = loginResult.getData();
                            FunImpactManager.getInstance().handleLoginSuccess(bean.getUser_id(), bean.getAccess_token());
                        } else {
                            SdkToastUtil.showToastSync(loginResult.getMessage());
                            showLoginView();
                        }
                    } catch (com.google.gson.JsonSyntaxException e) {
                        KLog.e("FIMPPlatformService", "解析 JSON 响应出错: " + e.getMessage());
                        KLog.e("FIMPPlatformService", "收到的响应: " + result);
                    }
                } else {
                    KLog.e("FIMPPlatformService", "无效的响应格式: " + result);
                }
            }

            @Override
            public void onFailure(Exception e) {
                showLoginView();
            }
        });
    }


    /**
     * Refreshes a session from a stored token, with the same outcomes as guest login.
     */
    private static void tokenLoginAction(String token, boolean isOldSDKToken) {
        FIMPRequest.tokenLoginWithURL("auth/refresh-token", token, new FIMPRequest.ResultCallBack() {
            @Override
            public void onSuccess(String result) {
                boolean isValidJson = FunImpactUtils.isJson(result);
                if (isValidJson) {
                    try {
                        Gson gson = new Gson();
                        loginResult = gson.fromJson(result, SdkLoginResult.class);
                        if (loginResult.getStatus() == 1) {
                            SdkLoginResult.DataBean bean = loginResult.getData();
                            FunImpactManager.getInstance().handleLoginSuccess(bean.getUser_id(), bean.getAccess_token());
                            // The older token is removed only after a successful refresh, so a
                            // failed attempt leaves it in place for the next login call.
                            if (isOldSDKToken) {
                                SdkPreferencesUtils.removeAccessToken(mActivity);
                            }
                        } else {
                            SdkToastUtil.showToastSync(loginResult.getMessage());
                            showLoginView();
                        }
                    } catch (com.google.gson.JsonSyntaxException e) {
                        KLog.e("FIMPPlatformService", "解析 JSON 响应出错: " + e.getMessage());
                        KLog.e("FIMPPlatformService", "收到的响应: " + result);
                    }
                } else {
                    KLog.e("FIMPPlatformService", "无效的响应格式: " + result);
                }
            }

            @Override
            public void onFailure(Exception e) {
                showLoginView();
            }
        });
    }

    /**
     * Opens the SDK login screen from whichever activity was stored last in mActivity.
     */
    private static void showLoginView() {
        Intent intent = new Intent(mActivity, SdkLoginActivity.class);
        mActivity.startActivity(intent);

    }

    /**
     * Reports the selected role and server to roles/<role_id>; for example, role_id 42 gives
     * roles/42. Results are only logged.
     */
    public static void fimpfunUploadSelectServer(String role_id, String server_id, String server_name, String role_name, String level, String vip) {
        String url = "roles/" + role_id;
        FIMPRequest.uploadSelectServerWithURL(url, role_id, role_name, level, server_id, server_name, vip, new FIMPRequest.ResultCallBack() {
            @Override
            public void onSuccess(String result) {
                KLog.d("fimpfunUploadSelectServer", "fimpfunUploadSelectServeronSuccess: ===" + result);

            }

            @Override
            public void onFailure(Exception e) {
                KLog.d("fimpfunUploadSelectServer", "fimpfunUploadSelectonFailure: ===" + e.getMessage());
            }
        });

    }


    /**
     * Sends a new role to the roles path with an empty role id. Results are only logged.
     */
    public static void fimpfunUploadCreateRole(String server_id, String server_name, String role_name, String level, String vip) {
        FIMPRequest.uploadCreateRoleWithURL("roles", "", role_name, level, server_id, server_name, new FIMPRequest.ResultCallBack() {
            @Override
            public void onSuccess(String result) {
                KLog.d("fimpfunUploadCreateRole", "fimpfunUploadCreateRoleonSuccess: ===" + result);
            }

            @Override
            public void onFailure(Exception e) {
                KLog.d("fimpfunUploadCreateRole", "fimpfunUploadCreateRoleonFailure: ===" + e.getMessage());
            }
        });
    }

    /**
     * Starts a payment. It checks the user profile first and sends an is_playnow account to the
     * bind-account screen instead of paying. Otherwise it creates an order and routes it to a
     * feedback page, a payment selection screen or the purchase flow.
     */
    public static void fimpfunPayCallBack(HashMap<String, String> payData, Activity activity, PaycallBack callBack) {
        mActivity = activity;
        long currentTime = System.currentTimeMillis();
        // Calls within 4000 ms of the last accepted one are refused with a toast. For example, a
        // call at 10,000 ms followed by one at 13,500 ms is refused because the gap is 3,500 ms. A
        // refused call does not move the timestamp.
        if (currentTime - lastMethodCallTime < 4000) {
            SdkToastUtil.showToastSync(mActivity.getString(R.string.pybinmenting));
            return;
        }
        lastMethodCallTime = currentTime;
        // Stored statically because the result comes later, from handlePayOrderSuccess,
        // handlePayOrderCancel or the purchase error handler.
        mPayCallBack = callBack;
        // The profile decides whether the account must be bound before paying. A non-1 profile
        // status ends the call with no callback result.
        FIMPRequest.getUserProfileWithURL("users/me", new FIMPRequest.ResultCallBack() {
            @Override
            public void onSuccess(String result) {
                boolean isValidJson = FunImpactUtils.isJson(result);
                if (isValidJson) {
                    try {
                        Gson gson = new Gson();
                        SdkUserProfile profile = gson.fromJson(result, SdkUserProfile.class);

                        if (profile.getStatus() == 1) {
                            // With is_playnow equal to 1, the bind-account screen opens with
                            // is_hide_back true and is_hide_close false. No order is created, and
                            // the pay callback is not called.
                            if (profile.getData().getUser().getIs_playnow() == 1) {
                                Intent intent = new Intent(mActivity, SdkBindAccActivity.class);
                                intent.putExtra("is_hide_back", true);
                                intent.putExtra("is_hide_close", false);
                                mActivity.startActivity(intent);
                            } else {
                                // Creates the order from the host's payData. product_id from that
                                // map is reused below for the selection screen and for Google
                                // Play.
                                FIMPRequest.androidCPWithURL("transactions", payData, new FIMPRequest.ResultCallBack() {
                                    @Override
                                    public void onSuccess(String result) {
                                        Gson gson = new Gson();
                                        // orderData stays set after this call because
                                        // handlePayOrderCancel reads its game order id later. An
                                        // empty or unreadable answer leaves it null and fails
                                        // the payment.
                                        orderData = null;
                                        try {
                                            orderData = gson.fromJson(result, SdkOrDerData.class);
                                        } catch (com.google.gson.JsonSyntaxException e) {
                                            KLog.e("FIMPPlatformService", "收到的响应: " + result);
                                        }
                                        // A null orderData, or a network failure below, reports
                                        // false to the callback that was passed into this call.
                                        if (orderData == null) {
                                            callBack.onSuccess(false);
                                        } else if (orderData.getStatus() == 1) {
                                            String feedbackURL = orderData.getData().getFeedback_url();
                                            int orderType = orderData.getData().getFeedback_type();
                                            // A non-empty feedback_url sends the user to another
                                            // screen. Type 1 opens the URL in the web view titled
                                            // with the payment string; any other type opens the
                                            // payment selection screen with the product id. A null
                                            // URL also takes this branch, and only an empty string
                                            // goes to handlePayModule.
                                            if (!Objects.equals(feedbackURL, "")) {
                                                Intent intent = null;
                                                if (orderType == 1) {
                                                    intent = new Intent(mActivity, SdkWebviewActivity.class);
                                                    String defTitle = mActivity.getString(R.string.pybinment);
                                                    intent.putExtra("url", feedbackURL);
                                                    intent.putExtra("title", defTitle);
                                                } else {
                                                    intent = new Intent(mActivity, SdkSelectPaay.class);
                                                    intent.putExtra("product_id", payData.get("product_id"));
                                                    intent.putExtra("feedback_url", feedbackURL);
                                                }
                                                mActivity.startActivity(intent);
                                            } else {
                                                handlePayModule(activity, payData, orderData.getData().getGame_order_id());
                                            }
                                        } else {
                                            // A non-1 order status only shows the server message,
                                            // and the pay callback is not called.
                                            SdkToastUtil.showToastSync(orderData.getMessage());
                                        }

                                    }

                                    @Override
                                    public void onFailure(Exception e) {
                                        callBack.onSuccess(false);
                                    }
                                });

                            }

                        }
                    } catch (com.google.gson.JsonSyntaxException e) {
                        KLog.e("FIMPPlatformService", "解析 JSON 响应出错: " + e.getMessage());
                        KLog.e("FIMPPlatformService", "收到的响应: " + result);
                    }

                } else {
                    KLog.e("FIMPPlatformService", "无效的响应格式: " + result);
                }
            }

            @Override
            public void onFailure(Exception e) {
                KLog.d("getUseronFailure", "onSuccess: ===" + e.getMessage());
                callBack.onSuccess(false);
            }
        });
    }

    /**
     * 处理充值模块（封装调用逻辑）
     */
    private static void handlePayModule(Activity activity, HashMap<String, String> payData, String sdkOrderId) {
        // Runs on the UI thread and prefers the reflected purchase component, passing it the SDK
        // order id. Its onPayResult is ignored, since the outcome is handled by the consume and
        // cancel listeners set in initFunImpactManager.
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (funImpactManager != null) {
                    // 有充值组件：直接调用
                    funImpactManager.pay(activity, payData, sdkOrderId, new FunImpactPayListener() {
                        @Override
                        public void onPayResult(boolean success) {
                            // 结果在此不处理
                        }
                    });
                } else {
                    // 没充值组件：调用原 GooglePlayUtil
                    placeOrderAction(payData.get("product_id"));
                }

            }
        });
    }

    /**
     * 谷歌支付
     */
    private static void placeOrderAction(String productId) {
        // The purchase listener is replaced on every purchase, so only the latest purchase's
        // handlers are active. An error reports false to mPayCallBack without notifying the
        // server.
        sdkGooglePlayUtil.initiatePurchase(mActivity, productId);
        sdkGooglePlayUtil.setOnPurchaseListener(new SdkGooglePlayUtil.OnPurchaseListener() {
            @Override
            public void onPurchaseSuccess(String url, String GPA_id, String purchaseToken, HashMap<String, Object> purchaseParams, boolean isPending) {
                // The pending flag is passed on so that handlePayOrderSuccess keeps a pending
                // purchase in the stored order list.
                handlePayOrderSuccess(url, GPA_id, purchaseParams, isPending);
            }

            @Override
            public void onPurchaseCancel() {
                handlePayOrderCancel();
            }


            @Override
            public void onPurchaseError(int responseCode, String debugMessage) {
                mPayCallBack.onSuccess(false);
            }
        });
    }

    /**
     * Stores the logout callback in FunImpactManager and opens the personal center screen.
     */
    public static void fimpfunPersonalCenterLogoutCallBack(Activity activity, LogoutcallBack callBack) {
        mActivity = activity;
        FunImpactManager.getInstance().setLogoutCallBack(callBack);
        Intent intent = new Intent(mActivity, SdkCenterActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * Sends one event to both Adjust and Firebase. Adjust is used only after device init has
     * filled eventMap, with the token looked up by event name. Firebase always receives the event.
     * fimpfunPayload must not be null, since isEmpty is called on it.
     */
    public static void fimpfunLogEvent(String eventname, HashMap<String, String> fimpPayload) {
        if (eventMap != null && !eventMap.isEmpty()) {
            String token = eventMap.get(eventname);
            if (fimpPayload.isEmpty()) {
                AdjustEvent event = new AdjustEvent(token);
                Adjust.trackEvent(event);
                KLog.d("上报Adjust无参 : " + eventname + "    " + token);
            } else {
                AdjustEvent event = new AdjustEvent(token);
                // Every payload entry becomes an Adjust callback parameter; for example, a map of
                // level to 5 adds level=5.
                for (Map.Entry<String, String> entry : fimpPayload.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    event.addCallbackParameter(key, value);
                }
                Adjust.trackEvent(event);
                KLog.d("上报Adjust带参 : " + eventname + "    " + token);
            }

        }
        // Firebase gets the same payload as string parameters, or null parameters when the map is
        // empty.
        if (fimpPayload.isEmpty()) {
            mFirebaseAnalytics.logEvent(eventname, null);
        } else {
            Bundle params = new Bundle();
            for (Map.Entry<String, String> entry : fimpPayload.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                params.putString(key, value);
            }
            mFirebaseAnalytics.logEvent(eventname, params);
        }

    }

    public static void fimpfunReview(Activity activity) {
        // This needs initFIMPApplication to have run, and it uses the reviewInfo fetched then;
        // without it (not fetched yet, or failed) nothing is shown. The listener logs on any
        // completion, because the review flow does not report whether a review was shown.
        if (reviewInfo == null) {
            return;
        }
        Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
        flow.addOnCompleteListener(task -> {
            KLog.e("review", "Successful");
        });
    }


    /**
     * Opens support chat only when a support URL is configured and a login result with data
     * exists. The role details are packed into JSON under role_name, vip, UserID, ServerID and Lv,
     * with system set to android.
     */
    public static void fimpfunChat(Activity activity, String rolename, String userId, String vip, String serverId, String
            level) {
        if (TextUtils.isEmpty(SdkConstants.CUSTOMER_SUPPORT_URL)) {
            SdkToastUtil.showToast(activity.getString(R.string.configure_customer_service_address));
            return;
        }
        SdkLoginResult result = FIMPPlatformService.loginResult;
        // Login state is read from loginResult, which guest or token login sets, so chat before
        // any successful login shows the please-login toast.
        if (result != null && result.getData() != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("role_name", rolename);
                jsonObject.put("vip", vip);
                jsonObject.put("UserID", userId);
                jsonObject.put("ServerID", serverId);
                jsonObject.put("Lv", level);
                jsonObject.put("system", "android");
            } catch (Exception e) {
                e.printStackTrace();
            }
            SdkChatActivity.start(activity, SdkConstants.CUSTOMER_SUPPORT_URL, jsonObject.toString());
        } else {
            SdkToastUtil.showToast(activity.getString(R.string.please_login));
        }
    }

    /**
     * Forwards to SdkGooglePlayUtil.payOnResume only after an entry call has set mActivity;
     * otherwise it only logs.
     */
    public static void SdkOnResume() {
        if (mActivity == null) {
            KLog.d("mActivity", "SdkOnResume: mActivity");
        } else {
            SdkGooglePlayUtil.payOnResume();
        }
    }

    /**
     * Reports failure to the pay callback, then tells the server that the order at
     * transactions/<game order id> has status "4", with empty amount, currency, order id and
     * purchase token. It reads the game order id from the orderData of the last order created in
     * fimpfunPayCallBack.
     */
    private static void handlePayOrderCancel() {
        if (mPayCallBack != null) {
            mPayCallBack.onSuccess(false);
        }

        String url = "transactions/" + orderData.getData().getGame_order_id();
        HashMap<String, Object> iosPayMap = new HashMap<>();
        iosPayMap.put("status", "4");
        iosPayMap.put("amount", "");
        iosPayMap.put("currency", "");
        iosPayMap.put("order_id", "");
        iosPayMap.put("purchase_token", "");

        FIMPRequest.iosNotificationWithURL(url, iosPayMap, new FIMPRequest.ResultCallBack() {
            @Override
            public void onSuccess(String result) {
                KLog.d("canclePay", "onSuccess: ==" + result);
            }

            @Override
            public void onFailure(Exception e) {

            }
        });


    }


    /**
     * Posts the purchase data to url. On status 1 it reports success, shows a toast and, for a
     * purchase that is not pending, removes from the saved order file the first stored order whose
     * keys include GPA_id. A non-1 status shows the server message and reports failure, a network
     * failure reports failure, and a non-JSON or unparsable answer is only logged.
     */
    private static void handlePayOrderSuccess(String url, String GPA_id, HashMap<String, Object> iosPayMap, boolean ispending) {
        FIMPRequest.iosNotificationWithURL(url, iosPayMap, new FIMPRequest.ResultCallBack() {
            @Override
            public void onSuccess(String result) {
                boolean isValidJson = FunImpactUtils.isJson(result);
                if (isValidJson) {
                    Gson gson = new Gson();
                    try {
                        pyResult = gson.fromJson(result, SdkPyResult.class);
                        if (pyResult.getStatus() == 1) {
                            if (mPayCallBack != null) {
                                mPayCallBack.onSuccess(true);
                            }
                            SdkToastUtil.showToastSync(mActivity.getString(R.string.PybinSuccess));
                            // Pending purchases stay in the stored list, so only a completed
                            // purchase removes its entry.
                            if (!ispending) {
                                ArrayList<HashMap<String, Object>> storedOrders = FunImpactUtils.arrayDataFile(mActivity);
                                boolean found = false;
                                // Breaking out right after remove and save means only one entry is
                                // deleted, and the loop never reads the list after its indices
                                // have shifted.
                                for (int a = 0; a < storedOrders.size(); a++) {
                                    HashMap<String, Object> orderItem = storedOrders.get(a);
                                    for (String key : orderItem.keySet()) {
                                        if (Objects.equals(key, GPA_id)) {
                                            storedOrders.remove(a);
                                            FunImpactUtils.saveArrayDataToFile(storedOrders, mActivity);
                                            found = true;
                                            break;
                                        }
                                    }
                                    if (found) {
                                        break;
                                    }
                                }
                            }
                        } else {
                            SdkToastUtil.showToastSync(pyResult.getMessage());
                            if (mPayCallBack != null) {
                                mPayCallBack.onSuccess(false);
                            }
                        }

                    } catch (com.google.gson.JsonSyntaxException e) {
                        KLog.e("FIMPPlatformService", "解析 JSON 响应出错: " + e.getMessage());
                        KLog.e("FIMPPlatformService", "收到的响应: " + result);
                    }
                } else {
                    KLog.e("FIMPPlatformService", "无效的响应格式: " + result);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (mPayCallBack != null) {
                    mPayCallBack.onSuccess(false);
                }
            }
        });

    }

    // 定义一个内部类来实现ActivityLifecycleCallbacks接口，把恢复/暂停转发给Adjust
    private static final class AdjustLifecycleCallbacks
            implements Application.ActivityLifecycleCallbacks {
        /**
         * Tells Adjust each time any activity resumes or pauses. The other callbacks are left
         * empty because only resume and pause are forwarded.
         */
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
