/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.RemoteMessage). Here it
 * wraps the Bundle of a message as FCM delivers it; it has a notification only when the bundle
 * holds the String "gcm.notification.body", which becomes the notification's body.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

public final class RemoteMessage {
    private static final String KEY_BODY = "gcm.notification.body";

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : new Bundle(bundle);
    }

    public Notification getNotification() {
        return bundle.containsKey(KEY_BODY) ? new Notification(bundle.getString(KEY_BODY)) : null;
    }

    public static class Notification {
        private final String body;

        private Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
