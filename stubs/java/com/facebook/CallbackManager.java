/*
 * Stand-in for the Facebook SDK (com.facebook.CallbackManager). Here it is where an activity
 * forwards its activity results; the LoginManager stand-in registers its login completion in it
 * (see com.facebook.login.LoginManager for the request code and the result extras).
 */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
