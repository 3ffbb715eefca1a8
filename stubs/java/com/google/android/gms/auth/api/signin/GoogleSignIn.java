/*
 * Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignIn). Here there is
 * no account picker: the sign-in Intent (action "com.google.android.gms.auth.GOOGLE_SIGN_IN",
 * extras "web_client_id", "request_email", "request_id") is only started for result, and the host
 * (a test) answers it with a result Intent that carries:
 *   "account_id" (String, required)  the Google account id of the user who signed in;
 *   "email"      (String, optional)  that account's email.
 * getSignedInAccountFromIntent turns that into a completed Task with a GoogleSignInAccount whose
 * id token the stand-in mints ("gid-" + account id + "-" + random hex). A null Intent or one
 * without "account_id" gives a failed Task with ApiException status 12501 (sign-in cancelled).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public final class GoogleSignIn {
    static final String TAG = "GoogleSignInStub";
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_WEB_CLIENT_ID = "web_client_id";
    static final String EXTRA_REQUEST_EMAIL = "request_email";
    static final String EXTRA_REQUEST_ID = "request_id";
    private static final String EXTRA_ACCOUNT_ID = "account_id";
    private static final String EXTRA_EMAIL = "email";
    private static final int SIGN_IN_CANCELLED = 12501;
    private static final SecureRandom RANDOM = new SecureRandom();

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String accountId = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_ID);
        if (TextUtils.isEmpty(accountId)) {
            Log.d(TAG, "sign-in result: cancelled (" + SIGN_IN_CANCELLED + ")");
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        StringBuilder random = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            random.append(Integer.toHexString(RANDOM.nextInt(256) | 0x100).substring(1));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(accountId,
                "gid-" + accountId + "-" + random, data.getStringExtra(EXTRA_EMAIL));
        Log.d(TAG, "sign-in result: " + account);
        return Tasks.forResult(account);
    }
}
