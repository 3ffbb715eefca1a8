/*
 * Stand-in for Firebase (com.google.firebase.FirebaseApp). Here it only remembers the application
 * context of the default app, which the FirebaseMessaging stand-in falls back on to keep this
 * install's token. initializeApp for another application object (a new process, as with
 * Robolectric's application per test) replaces the default app.
 */
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        Context app = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (defaultApp == null || defaultApp.applicationContext != app) {
            defaultApp = new FirebaseApp(app);
            Log.d("FirebaseStub", "initializeApp " + app.getPackageName());
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException(
                    "Default FirebaseApp is not initialized in this process");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
