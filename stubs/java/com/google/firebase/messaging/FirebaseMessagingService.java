/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessagingService).
 * Here it is a plain Service whose token and message callbacks do nothing until a subclass
 * overrides them; a host (a test) delivers a message by calling onMessageReceived with a
 * RemoteMessage. It cannot be bound.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
