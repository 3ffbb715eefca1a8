/*
 * Bridges Firebase Cloud Messaging into the SDK. Each refreshed registration token goes to
 * FIMPPlatformService.fimpfunUploadFCMToken. Each incoming message with a notification payload and
 * a non-null body is rebuilt as a local notification, titled with the app label and using the app
 * icon. Tapping it starts the class of the activity held in FIMPPlatformService.mActivity, so that
 * field must be set before a message arrives. Messages without a notification payload produce
 * nothing here.
 */
package com.example.funimpactsdk.base;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.example.funimpact_base.KLog;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class SdkFcmService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMsgService";

    @Override
    public void onNewToken(String token) {
        KLog.d("onNewToken", "onNewToken: ===> "+token);
        // A SecurityException from the upload is caught and dropped, so a failed upload does not
        // end the callback with an exception.
        if (token != null) {
            try {
                // 将token上传到服务器
                FIMPPlatformService.fimpfunUploadFCMToken(token);
            } catch (SecurityException e) {
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            KLog.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            String notificationBody = remoteMessage.getNotification().getBody();
            // Only a non-null body leads to a notification; a payload with just a title shows
            // nothing.
            if (notificationBody != null) {
                sendNotification(notificationBody);
            }
        }
    }

    private void sendNotification(String messageBody) {
        // The target is the runtime class of the stored activity. With FLAG_ACTIVITY_CLEAR_TOP, an
        // instance already in the task is brought forward and the activities above it are
        // finished, instead of a new copy being stacked.
        Intent intent = new Intent(this, FIMPPlatformService.mActivity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later. Request code 0
        // means repeated calls with an equal intent get the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0 /* Request code */, intent,
                PendingIntent.FLAG_IMMUTABLE);
        final String appName = getApplicationContext().getApplicationInfo()
                .loadLabel(getApplicationContext().getPackageManager()).toString();
        // The package name serves as the channel ID, matching the channel created below.
        final String channelId = getPackageName();
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final int icon = getApplicationContext().getApplicationInfo().icon;
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(icon)
                        .setContentTitle(appName)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        NotificationChannel channel = new NotificationChannel(channelId,
                appName,
                NotificationManager.IMPORTANCE_DEFAULT);
        // Creating a channel whose ID already exists does not raise its importance but does set
        // its name, so the name stays the app's, as start-up gave it.
        notificationManager.createNotificationChannel(channel);
        // With the fixed ID 0, each new message replaces the notification shown before it rather
        // than adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
