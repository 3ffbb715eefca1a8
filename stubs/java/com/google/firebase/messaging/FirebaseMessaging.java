/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging). Here
 * getToken gives this install's registration token: random hex made on first use and kept in the
 * SharedPreferences "firebase_stub" of the process's current application. The Task completes on
 * the main looper; it fails when no application is known.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;

public class FirebaseMessaging {
    private static final String TAG = "FirebaseStub";
    private static final String PREFS = "firebase_stub";
    private static final String KEY_TOKEN = "fcm_token";

    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    /**
     * Unlike Firebase, whose getInstance throws IllegalStateException when the default FirebaseApp
     * is not initialized, this stub never checks FirebaseApp; that failure appears only later,
     * from getToken, and only when no current application is found.
     */
    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        Context app = applicationContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (app == null) {
                Log.w(TAG, "getToken failed: no application");
                source.setException(new IllegalStateException(
                        "Default FirebaseApp is not initialized in this process"));
                return;
            }
            String token = installToken(app);
            Log.d(TAG, "getToken " + token);
            source.setResult(token);
        });
        return source.getTask();
    }

    private static synchronized String installToken(Context app) {
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            token = sb.toString();
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    private static Context applicationContext() {
        try {
            Object current = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (current instanceof Context) {
                return (Context) current;
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // No ActivityThread here.
        }
        return null;
    }
}
