/*
 * Feeds RemoteMessages to MyFirebaseMessagingService and follows a shown notification's tap
 * through NotificationService to the activity that tap starts. message builds the data map, and
 * receive hands it to a newly built service and returns every notification posted so far. tap
 * sends the content intent, runs the resulting service intent in a fresh NotificationService and
 * returns the next started activity. Tests check the kept notification text, the title and the
 * intent each notificationAction yields.
 */
package com.rennerex.gamelauncher.notification;

import static com.rennerex.gamelauncher.AppHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.rennerex.gamelauncher.AppHost;
import com.rennerex.gamelauncher.LauncherActivity;
import com.rennerex.gamelauncher.db.GameLauncherPreference;
import com.rennerex.gamelauncher.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    private static Map<String, String> message(String action, String showNotification) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "New level");
        data.put("message", "Level 2 is out");
        data.put("cancelable", "true");
        data.put("showNotification", showNotification);
        data.put("notificationAction", action);
        data.put("metaData", "level-2");
        return data;
    }

    private static List<Notification> receive(RemoteMessage remoteMessage) {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(remoteMessage);
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Taps the notification: its pending intent is sent, and Android hands it to NotificationService. */
    private static Intent tap(Notification notification) throws PendingIntent.CanceledException {
        notification.contentIntent.send();
        Intent intent = shadowOf(app()).getNextStartedService();
        // startCommand with flags 0 and start id 1 delivers the intent; idle then lets posted work
        // start the activity.
        Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
        AppHost.idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * A launch message is kept in the stored notifications and posts one notification titled from
     * its data. Its tap opens LauncherActivity in a new task, with metaData as EXTRA_INFO.
     */
    @Test
    public void dataMessageIsKeptShownAndItsTapOpensTheLauncher() throws PendingIntent.CanceledException {
        List<Notification> shown = receive(new RemoteMessage("server", message("launch", "true"), null));

        assertTrue(GameLauncherPreference.getInstance().getNotification(app()).contains("Level 2 is out"));
        assertEquals(1, shown.size());
        assertEquals("New level", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent launcher = tap(shown.get(0));
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals("level-2", launcher.getStringExtra(Constants.EXTRA_INFO));
        assertTrue((launcher.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * play_store turns metaData into a Play Store details link for that id. A view message opens
     * its metaData with ACTION_VIEW. Both must start in a new task.
     */
    @Test
    public void storeAndViewTapsOpenTheirPageInANewTask() throws PendingIntent.CanceledException {
        Intent store = tap(receive(new RemoteMessage("server", message("play_store", "true"), null)).get(0));
        assertEquals("https://play.google.com/store/apps/details?id=level-2", store.getDataString());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Map<String, String> view = message("view", "true");
        view.put("metaData", "https://example.com/level-2");
        Intent page = tap(receive(new RemoteMessage("server", view, null)).get(0));
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * After a view message and then a SHARE message, tapping the first listed notification opens a
     * chooser that shares metaData as text, so the last message's action is the one run.
     */
    @Test
    public void theShownNotificationRunsTheLastMessagesAction() throws PendingIntent.CanceledException {
        receive(new RemoteMessage("server", message("view", "true"), null));
        List<Notification> shown = receive(new RemoteMessage("server", message("SHARE", "true"), null));

        Intent chooser = tap(shown.get(0));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("level-2", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * With an empty data map the body string is parsed instead. It is stored unchanged, and
     * because showNotification is false nothing is posted.
     */
    @Test
    public void notificationBodyIsParsedWhenThereIsNoDataAndKeptSilently() {
        String body = "{\"title\":\"Quiet\",\"showNotification\":false}";
        List<Notification> shown = receive(new RemoteMessage("server", new HashMap<>(), body));

        assertEquals(body, GameLauncherPreference.getInstance().getNotification(app()));
        assertTrue(shown.isEmpty());
    }
}
