/*
 * Wraps Facebook Login for one activity. The constructor registers a callback on the shared
 * LoginManager, and login() starts a read-permission request for public_profile. The result
 * arrives through the CallbackManager only if the host activity forwards its onActivityResult
 * here. Outcomes reach the FacebookLoginListener as a token and user ID, a cancel, or an error
 * message.
 */
package com.example.funimpactsdk.config;

import android.app.Activity;
import android.content.Intent;

import com.example.funimpact_base.KLog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class SdkFacebookLogin {
    private static final String public_profile="public_profile";
    private CallbackManager callbackManager;
    private FacebookLoginListener listener;
    private Activity activity;
    public interface FacebookLoginListener {
        void onFacebookLoginSuccess(String token, String userId);
        void onFacebookLoginCancel();
        void onFacebookLoginError(String error);
    }

    /**
     * Create this before calling login(), since the callback is registered on LoginManager here.
     */
    public SdkFacebookLogin(Activity activity, FacebookLoginListener listener) {
        this.activity = activity;
        this.listener = listener;
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                // With a null access token, no listener method is called at all.
                if (accessToken != null) {
                    String token = accessToken.getToken();
                    String userId = accessToken.getUserId();
                    // Note the argument order: token first, then user ID.
                    listener.onFacebookLoginSuccess(token, userId);
                }
            }

            @Override
            public void onCancel() {
                listener.onFacebookLoginCancel();
            }

            @Override
            public void onError(FacebookException exception) {
                KLog.d("facebookLoginError","登录失败: =="+exception.getMessage());
                listener.onFacebookLoginError(exception.getMessage());
            }
        });
    }

    /**
     * Must be called from the host activity's onActivityResult with the arguments unchanged;
     * without it, none of the callbacks registered above fire.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void login() {
        // 获取登录管理器
        LoginManager loginManager = LoginManager.getInstance();

        // 请求所需的权限
        loginManager.logInWithReadPermissions(activity, Arrays.asList(public_profile));
    }

    /**
     * Only ends the Facebook session; nothing is reported to the listener.
     */
    public void logout() {
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.logOut();
    }

}
