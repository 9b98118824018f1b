/*
 * Carries out the action in a tapped notification's NotificationData extra, on the IntentService
 * worker thread. onHandleIntent reads the extra stored under Constants.EXTRA_INFO and branches on
 * its action. PLAY_STORE opens a store page for the metadata package id, VIEW opens the metadata
 * as a URI, and SHARE offers the metadata as plain text through a chooser. LAUNCH and any other
 * action open LauncherActivity through defaultAction. A missing or wrongly typed extra, or any
 * thrown exception, also falls back to defaultAction, with no data; an intent with no extras does
 * nothing.
 */
package com.rennerex.gamelauncher.notification;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.rennerex.gamelauncher.LauncherActivity;
import com.rennerex.gamelauncher.utility.Constants;

public class NotificationService extends IntentService {
    public NotificationService() {
        super("NotificationService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent.getExtras() != null) {
            try {
                Object obj = intent.getExtras().get(Constants.EXTRA_INFO);
                // instanceof is also false for a null extra, which then takes the default path.
                if (obj instanceof NotificationData) {
                    NotificationData data = (NotificationData) obj;
                    if (data.getNotificationAction() == NotificationActions.PLAY_STORE) {
                        // 1-- Try the https url in the Play Store app, 2-- If Fails try the https
                        // url with any handler, 3-- If Fails, try the market:// url
                        try {
                            // Setting the package sends the https details URL, such as
                            // GOOGLE_PLAY_URL_HTTPS plus "com.example.game", only to the Play
                            // Store app; startActivity throws if that app is absent, falling to
                            // the next attempt.
                            Intent intentMkt = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.GOOGLE_PLAY_URL_HTTPS + data.getMetaData()));
                            intentMkt.setPackage("com.android.vending");
                            // A service has no task of its own, so each activity started from here
                            // needs FLAG_ACTIVITY_NEW_TASK.
                            intentMkt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            startActivity(intentMkt);
                        } catch (Exception e) {
                            try {
                                Intent intentUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.GOOGLE_PLAY_URL_HTTPS + data.getMetaData()));
                                intentUrl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intentUrl);
                            } catch (Exception e1) {
                                try {
                                    Intent intentOrg = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + data.getMetaData()));
                                    intentOrg.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intentOrg);
                                } catch (Exception e2) {
                                    // All three store attempts failed, so open the launcher
                                    // without passing the metadata.
                                    defaultAction(null);
                                }
                            }
                        }
                    } else if (data.getNotificationAction() == NotificationActions.VIEW) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getMetaData()));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    } else if (data.getNotificationAction() == NotificationActions.LAUNCH) {
                        defaultAction(data);
                    } else if (data.getNotificationAction() == NotificationActions.SHARE) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, data.getMetaData());

                        // The chooser is titled with the notification title; the chooser is what
                        // gets started, so it, not shareIntent, carries NEW_TASK.
                        Intent chooserIntent = Intent.createChooser(shareIntent, data.getTitle());
                        chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(chooserIntent);
                    } else defaultAction(data);
                } else {
                    defaultAction(null);
                }
            } catch (Exception e) {
                // Any failure in the branches above, for example no activity handling a VIEW URI,
                // ends here.
                defaultAction(null);
            }
        }
    }

    /**
     * Opens LauncherActivity, passing only the metadata string under EXTRA_INFO when data is
     * non-null; failures are logged, not rethrown.
     */
    private void defaultAction(NotificationData data) {
        try {
            Intent i = new Intent(this, LauncherActivity.class);
            // CLEAR_TOP reuses an existing LauncherActivity instead of stacking another one on top
            // of it; NEW_TASK lets this service start it.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            if (data != null)
                i.putExtra(Constants.EXTRA_INFO, data.getMetaData());

            startActivity(i);
        } catch (Exception e) {
            Log.w("NotificationService", e);
        }
    }

}
