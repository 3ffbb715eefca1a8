/*
 * Stand-in for the Facebook SDK (com.facebook.login.LoginManager). Here there is no Facebook app
 * or web dialog: logInWithReadPermissions starts, for result with request code 64206, an Intent
 * with action "com.facebook.login.LOGIN" and the permissions (String list extra "permissions").
 * The host (a test) answers that activity result, which the activity forwards to its
 * CallbackManager:
 *   RESULT_OK with String extra "user_id"  -> onSuccess, with an access token the stand-in mints
 *                                            ("fb-" + random hex) for that user id;
 *   RESULT_CANCELED                        -> onCancel;
 *   any other answer (e.g. RESULT_OK
 *   without "user_id")                     -> onError(FacebookException).
 * Results with other request codes are not handled (onActivityResult returns false).
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static final String TAG = "FacebookStub";
    private static final int LOGIN_REQUEST_CODE = 64206;
    private static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_USER_ID = "user_id";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static LoginManager instance;

    /**
     * The token of the logged-in user; null when logged out.
     */
    private AccessToken currentAccessToken;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager,
                                 FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
                (resultCode, data) -> completeLogin(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        Log.d(TAG, "logInWithReadPermissions " + permissions);
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken previous;
        synchronized (this) {
            previous = currentAccessToken;
            currentAccessToken = null;
        }
        Log.d(TAG, "logOut" + (previous == null ? " (no user logged in)"
                : " userId=" + previous.getUserId()));
    }

    private boolean completeLogin(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            Log.d(TAG, "login cancelled");
            if (callback != null) {
                callback.onCancel();
            }
            return true;
        }
        String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
        if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(userId)) {
            FacebookException error = new FacebookException(
                    "Login result carries no user id (resultCode " + resultCode + ")");
            Log.d(TAG, "login failed: " + error.getMessage());
            if (callback != null) {
                callback.onError(error);
            }
            return true;
        }
        StringBuilder token = new StringBuilder("fb-");
        for (int i = 0; i < 16; i++) {
            token.append(Integer.toHexString(RANDOM.nextInt(256) | 0x100).substring(1));
        }
        AccessToken accessToken = new AccessToken(token.toString(), userId);
        synchronized (this) {
            currentAccessToken = accessToken;
        }
        Log.d(TAG, "login succeeded: " + accessToken);
        if (callback != null) {
            callback.onSuccess(new LoginResult(accessToken));
        }
        return true;
    }
}
