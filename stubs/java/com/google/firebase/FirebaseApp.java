/*
 * Stand-in for Firebase (com.google.firebase.FirebaseApp). Here initializeApp only logs the
 * package of the application it was given.
 */
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    private FirebaseApp() {
    }

    public static FirebaseApp initializeApp(Context context) {
        Log.d("FirebaseStub", "initializeApp " + context.getPackageName());
        return new FirebaseApp();
    }
}
