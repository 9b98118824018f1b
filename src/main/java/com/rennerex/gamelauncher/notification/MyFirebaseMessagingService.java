package com.rennerex.gamelauncher.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.rennerex.gamelauncher.R;
import com.rennerex.gamelauncher.db.GameLauncherPreference;
import com.rennerex.gamelauncher.utility.Constants;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The data payload is preferred; if there is none, the notification body is parsed instead.

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        try {
            String data = null;
            Gson gson = new Gson();

            if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
                // The data map is turned into JSON so that both payload kinds are parsed by the
                // same NotificationData path below.
                data = gson.toJson(remoteMessage.getData());
            }

            if (data == null && remoteMessage.getNotification() != null) {
                data = remoteMessage.getNotification().getBody();
            }

            if (data != null) {
                // Malformed JSON throws and is caught by the outer catch; an empty body parses to
                // null.
                NotificationData notificationData = gson.fromJson(data, NotificationData.class);

                if (notificationData == null)
                    return;

                // The raw JSON is stored before the show check, so silent messages are saved too.
                GameLauncherPreference.getInstance().updateNotification(this, data);

                if (notificationData.isShowNotification()) {
                    // Failures while showing the notification are only logged; the message has
                    // already been stored.
                    try {
                        sendNotification(notificationData);
                    } catch (Exception e) {
                        Log.w("FirebaseMessage", e);
                    }
                }
            }
        } catch (Exception e) {
            Log.w("FirebaseMessage", e);
        }
    }

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        sendRegistrationToServer(token);
    }

    /**
     * Hook for associating the FCM token with a server-side account; currently does nothing.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param notificationData Object of NotificationData received from Firebase Cloud Messaging.
     */
    private void sendNotification(NotificationData notificationData) {

        // A fixed ID means every new message replaces the one still showing instead of stacking.
        final int NOTIFICATION_ID = 1001;

        Intent intent = new Intent(this, NotificationService.class);

        intent.putExtra(Constants.EXTRA_INFO, notificationData);

        // FLAG_ONE_SHOT lets the pending intent fire once, so only the first tap reaches
        // NotificationService; FLAG_UPDATE_CURRENT gives it this message's extras.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(notificationData.getTitle() != null ? notificationData.getTitle() : "")
                        .setContentText(notificationData.getMessage() != null ? notificationData.getMessage() : "")
                        .setAutoCancel(notificationData.isCancelable())
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // With no NotificationManager the message is stored but nothing is shown.
        if (notificationManager == null)
            return;

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel reuses the app name; creating an existing channel again is allowed, so
            // this runs on every message.
            String channelName = getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setShowBadge(true);

            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(NOTIFICATION_ID /* ID of notification */, notificationBuilder.build());
    }
}
