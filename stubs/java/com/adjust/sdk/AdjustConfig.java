/*
 * Stand-in for the Adjust SDK (com.adjust.sdk.AdjustConfig). Here it only keeps what the app
 * configures (app token, environment, log level, Facebook app id, sending in background and the
 * attribution listener) for the Adjust stand-in to use and log.
 */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final Context context;
    final String appToken;
    final String environment;
    LogLevel logLevel;
    String fbAppId;
    boolean sendingInBackground;
    OnAttributionChangedListener onAttributionChangedListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void enableSendingInBackground() {
        sendingInBackground = true;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setFbAppId(String fbAppId) {
        this.fbAppId = fbAppId;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        this.onAttributionChangedListener = listener;
    }

    @Override
    public String toString() {
        return "AdjustConfig{appToken=" + appToken + ", environment=" + environment
                + ", logLevel=" + logLevel + ", fbAppId=" + fbAppId
                + ", sendingInBackground=" + sendingInBackground + "}";
    }
}
