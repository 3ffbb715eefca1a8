/*
 * Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInClient). Here
 * getSignInIntent makes the Intent an activity starts for result (see GoogleSignIn for the action,
 * its extras and how a host answers it); signOut only logs and gives a completed Task.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
        intent.putExtra(GoogleSignIn.EXTRA_WEB_CLIENT_ID, options.serverClientId);
        intent.putExtra(GoogleSignIn.EXTRA_REQUEST_EMAIL, options.requestEmail);
        intent.putExtra(GoogleSignIn.EXTRA_REQUEST_ID, options.requestId);
        Log.d(GoogleSignIn.TAG, "getSignInIntent webClientId=" + options.serverClientId);
        return intent;
    }

    public Task<Void> signOut() {
        Log.d(GoogleSignIn.TAG, "signOut");
        return Tasks.forResult(null);
    }
}
