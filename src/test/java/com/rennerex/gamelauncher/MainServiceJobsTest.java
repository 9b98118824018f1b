/*
 * Exercises MainService under Robolectric through the AppHost helpers: settings changes, the
 * floating overlay, package broadcasts, boot and ringing calls. Each test seeds apps or games with
 * AppHost, starts the service by a request or a broadcast, and calls idle() so queued work runs
 * before it asserts on system shadows, the database or the request numbers MainService received.
 * setUp turns AutoScanApp off before every test, since an automatic scan runs on its own thread;
 * tests that need a scan start one themselves and wait with finishScans. The helpers change, touch
 * and onTop stand in for a settings tap, a finger on a view and the foreground task.
 */
package com.rennerex.gamelauncher;

import static com.rennerex.gamelauncher.AppHost.addGame;
import static com.rennerex.gamelauncher.AppHost.app;
import static com.rennerex.gamelauncher.AppHost.idle;
import static com.rennerex.gamelauncher.AppHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.Preference;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.rennerex.gamelauncher.customview.OverlayNotification;
import com.rennerex.gamelauncher.db.GameLauncherDBOperation;
import com.rennerex.gamelauncher.utility.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainServiceJobsTest {

    @Before
    public void setUp() {
        prefs().edit().putBoolean("AutoScanApp", false).commit();
    }

    /**
     * Starts MainService by handing it request 5 with both extra arguments -1. It then idles so
     * the service exists and has handled the request before the test goes on.
     */
    private static void startService() {
        Utils.sendMsgToService(app(), 5, -1, -1);
        idle();
    }

    /**
     * Drives the settings screen's preference listeners against a running service. SilentProfile
     * switches the ringer between silent and normal and mutes or unmutes the music stream.
     * LaunchDefaultApp offers NO_ACTION, the launcher's own package and the added game. Each
     * StatusShare or LaunchDefaultApp change ends with request 7 or 8.
     */
    @Test
    public void settingsApplyTheSilentProfileAndShowOrHideTheOverlay() {
        addGame("com.example.racer", "Racer");
        startService();
        SettingsScreen screen = Robolectric.buildActivity(SettingsScreen.class).setup().get();
        // The preferences fragment sits in android.R.id.content, so it is fetched from there to
        // reach its preferences and their listeners.
        SettingsScreen.PrefsFragment settings = (SettingsScreen.PrefsFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);

        change(settings, "SilentProfile", true);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        change(settings, "SilentProfile", false);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));

        android.preference.ListPreference defaultApp = (android.preference.ListPreference) settings.findPreference("LaunchDefaultApp");
        // With Racer as the only game, exactly three entry values are expected, in this order.
        assertEquals(Arrays.asList("NO_ACTION", "com.rennerex.gamelauncher", "com.example.racer"),
                Arrays.asList(defaultApp.getEntryValues()));

        // The last request after each change is traced: 7 when StatusShare turns on, 7 again for
        // NO_ACTION while sharing is on, 8 when sharing turns off, and 7 when a game is chosen
        // with sharing off.
        change(settings, "StatusShare", true);
        assertEquals(7, lastWhat());
        change(settings, "LaunchDefaultApp", "NO_ACTION");
        assertEquals(7, lastWhat());
        change(settings, "StatusShare", false);
        assertEquals(8, lastWhat());
        change(settings, "LaunchDefaultApp", "com.example.racer");
        assertEquals(7, lastWhat());
    }

    /** The last request that MainService was handed (the first one also starts the service). */
    private static int lastWhat() {
        // idle() yields the request numbers and the last one is taken, so a call during which no
        // request was handed over would fail here.
        List<Integer> whats = idle();
        return whats.get(whats.size() - 1);
    }

    /**
     * Calls the preference's change listener directly, as a tap would, and requires it to accept
     * the value. Calling a listener does not store anything, so the value is then set on a
     * CheckBoxPreference or ListPreference. Any other preference type keeps its old value.
     */
    private static void change(SettingsScreen.PrefsFragment settings, String key, Object value) {
        Preference preference = settings.findPreference(key);
        assertTrue(preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value));
        // As a tap does, the accepted value is then kept.
        if (preference instanceof android.preference.CheckBoxPreference) {
            ((android.preference.CheckBoxPreference) preference).setChecked((Boolean) value);
        } else if (preference instanceof android.preference.ListPreference) {
            ((android.preference.ListPreference) preference).setValue((String) value);
        }
    }

    /**
     * Starts the service with sharing on and no default app, then works the overlay window. The
     * share icon is shown and the default-app icon gone, and a share tap opens a chooser. Choosing
     * a game and re-showing the overlay makes the default-app icon visible, and its tap starts
     * that game. A drag moves the window down without starting anything.
     */
    @Test
    public void overlayShowsTheAskedIconsSharesLaunchesAndMoves() {
        addGame("com.example.racer", "Racer");
        prefs().edit().putBoolean("StatusShare", true).putString("LaunchDefaultApp", "NO_ACTION")
                .putString("DefaultShareMsg", "Playing now!").commit();
        startService();
        // The shadow of the service's window manager lists the views added to it; the overlay must
        // be the only one.
        WindowManager windowManager = (WindowManager) AppHost.service.getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        assertEquals(1, windows.size());
        View overlay = windows.get(0);
        View share = overlay.findViewById(R.id.shareIV);
        View defaultApp = overlay.findViewById(R.id.dafaultActionIV);
        assertEquals(View.VISIBLE, share.getVisibility());
        assertEquals(View.GONE, defaultApp.getVisibility());

        touch(share, 0);
        // The share tap starts a chooser whose wrapped intent carries the stored DefaultShareMsg
        // as its text.
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Playing now!", shared.getStringExtra(Intent.EXTRA_TEXT));

        // The new default app is stored and showHideOverlay is asked for; after idle, the same
        // overlay view must show its default-app icon.
        prefs().edit().putString("LaunchDefaultApp", "com.example.racer").commit();
        Utils.showHideOverlay(app());
        idle();
        assertEquals(View.VISIBLE, defaultApp.getVisibility());
        touch(defaultApp, 0);
        assertEquals("com.example.racer", shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());

        // Records the window's y before a drag in 30-pixel steps. The drag must raise y and start
        // no activity, so it is not taken as a tap.
        int y = ((WindowManager.LayoutParams) overlay.getLayoutParams()).y;
        touch(overlay, 30);
        assertTrue(((WindowManager.LayoutParams) overlay.getLayoutParams()).y > y);
        assertTrue(shadowOf(app()).getNextStartedActivity() == null);

        // Dismissed on a home press, then shown again.
        OverlayNotification again = new OverlayNotification(AppHost.service, null);
        again.dismissPopup();
        again.showFloatingUI();
        // The newest added window is last in the list, and it must end up visible after the
        // dismiss and show.
        windows = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        assertEquals(View.VISIBLE, windows.get(windows.size() - 1).getVisibility());
    }

    /** A tap when step is 0, else a drag down in steps of that many pixels. */
    private static void touch(View view, int step) {
        // Every event uses the same down and event time. Moves are sent only when step is
        // positive, three of them at y = 10 + step, 10 + 2·step and 10 + 3·step, and the up lands
        // on the last y. For step 30 that is 40, 70 and 100; for 0 the up stays at 10, which makes
        // a tap.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; step > 0 && i <= 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 10, 10 + i * step, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, 10 + 3 * step, 0));
        idle();
    }

    /**
     * With the launcher showing Racer, a package-removed broadcast must reach the service as
     * request 12. The game keeps its database row, but getPackagesFromDB no longer lists it and
     * the grid empties.
     */
    @Test
    public void removedPackageIsMarkedNotInstalledAndLeavesTheGrid() {
        addGame("com.example.racer", "Racer");
        LauncherActivity activity = AppHost.launch();
        assertEquals(Collections.singletonList("Racer"), AppHost.tiles(activity));

        AppHost.broadcastPackage(Intent.ACTION_PACKAGE_REMOVED, "com.example.racer");

        assertTrue(AppHost.lastWhats.contains(12));
        assertTrue(GameLauncherDBOperation.isPackageExists(app(), "com.example.racer"));
        assertFalse(GameLauncherDBOperation.getPackagesFromDB(app()).contains("com.example.racer"));
        assertTrue(AppHost.tiles(activity).isEmpty());
    }

    /**
     * Only the package named by the added broadcast is scanned. After finishScans, Puzzle Quest is
     * the one stored package and Notes has no row, though both are installed. A replaced-package
     * broadcast sent through the app then reaches the running service as request 12.
     */
    @Test
    public void addedUnknownPackageAloneIsScanned() throws InterruptedException {
        AppHost.installApp("com.example.puzzle", "Puzzle Quest", false);
        AppHost.installApp("com.example.notes", "Notes", false);
        AppHost.launch();

        AppHost.broadcastPackage(Intent.ACTION_PACKAGE_ADDED, "com.example.puzzle");
        AppHost.finishScans();

        assertEquals(Collections.singletonList("com.example.puzzle"), GameLauncherDBOperation.getPackagesFromDB(app()));
        assertFalse(GameLauncherDBOperation.isPackageExists(app(), "com.example.notes"));

        // The running service's own receiver hears a replaced package.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.example.notes")));
        idle();
        assertTrue(AppHost.lastWhats.contains(12));
    }

    @Test
    public void bootStartsTheService() throws InterruptedException {
        // Threads alive before the broadcast are noted, so a GameLauncherMainService thread left
        // over from another test is not picked.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // The boot broadcast's first request must be 5, and the service it creates must be the
        // instance MainService reports. After onDestroy, its new handler thread must end within
        // ten seconds.
        assertEquals(5, (int) AppHost.lastWhats.get(0));
        assertNotNull(AppHost.service);
        assertSame(AppHost.service, MainService.getInstance());

        Thread handlerThread = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("GameLauncherMainService") && !before.contains(thread)) {
                handlerThread = thread;
            }
        }
        AppHost.service.onDestroy();
        handlerThread.join(10000);
        assertFalse(handlerThread.isAlive());
    }

    /**
     * AppHost.openSection with 4 and finishScans make Puzzle Quest a scanned game. A ringing call
     * passes without error while another package is on top. With the game on top, the ringing call
     * reaches the call-ending step. Once DisconnectCall is off, a ringing call with the game on
     * top passes again.
     */
    @Test
    public void ringingCallIsEndedOnlyWhileAScannedGameIsOnTop() throws InterruptedException {
        // The game is found as a user's is: Sync scans its store page.
        AppHost.installApp("com.example.puzzle", "Puzzle Quest", false);
        AppHost.openSection(AppHost.launch(), 4);
        AppHost.finishScans();
        TelephonyManager telephony = (TelephonyManager) AppHost.service.getSystemService(Context.TELEPHONY_SERVICE);

        onTop("com.example.other");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");

        onTop("com.example.puzzle");
        // This SDK 35 host loads the framework's ITelephony, which has no endCall: reaching the
        // call ends here.
        NoSuchMethodError reached = assertThrows(NoSuchMethodError.class,
                () -> shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550101"));
        assertTrue(reached.getMessage().contains("endCall"));

        prefs().edit().putBoolean("DisconnectCall", false).commit();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550102");
    }

    /**
     * Makes packageName the single running task in the ActivityManager shadow, with its top
     * activity named packageName.MainActivity.
     */
    private static void onTop(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }
}
