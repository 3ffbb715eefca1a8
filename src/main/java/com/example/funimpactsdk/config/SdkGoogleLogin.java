/*
 * Holds a Google Sign-In client configured with the web client ID from SdkConstants, requesting an
 * ID token, email and account ID. initGoogleSignIn must run first. signInWithGoogle then launches
 * the sign-in screen with request code RC_SIGN_IN (9001), and the result returns to the activity's
 * onActivityResult, not to this class.
 */
package com.example.funimpactsdk.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.example.funimpact_base.KLog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public class SdkGoogleLogin {

    private GoogleSignInClient mGoogleSignInClient;

    //谷歌登录
    public void initGoogleSignIn(Context context) {
        try {
            // On an empty client ID, a toast is shown and the client stays null.
            if (TextUtils.isEmpty(SdkConstants.DEFAULT_WEB_CLIENT_ID)) {
                SdkToastUtil.showToast("谷歌客户端id不可为空");
                return;
            }
            // Configure Google Sign In
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(SdkConstants.DEFAULT_WEB_CLIENT_ID)
                    .requestEmail()
                    .requestId()
                    .build();
            mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
        } catch (SecurityException e) {
            KLog.d("MyTag", "Invalid argument: " + e.getMessage());
        }
    }

    public void signInWithGoogle(Activity activity) {
        // Without a client (no client id, see initGoogleSignIn) there is nothing to sign in with.
        if (mGoogleSignInClient == null) {
            return;
        }
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, SdkConstants.RC_SIGN_IN);
    }

    /**
     * Does nothing if initGoogleSignIn never built a client.
     */
    public void signOut(){
        if (mGoogleSignInClient == null) {
            return;
        }
        mGoogleSignInClient.signOut();
    }
}
