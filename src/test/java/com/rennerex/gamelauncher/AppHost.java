package com.rennerex.gamelauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.rennerex.gamelauncher.db.GameLauncherDBOperation;
import com.rennerex.gamelauncher.executor.AppExecutors;
import com.rennerex.gamelauncher.model.GameDetail;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Plays the host's part for the app under Robolectric: installs packages, creates MainService and
 * LauncherActivity as Android would, hands the intents that the app passes to
 * startService/startForegroundService to MainService.onStartCommand, lets the loopers run, and
 * touches the screen as a user would.
 */
public final class AppHost {
    public static MainService service;
    /** The "what" of each request that the last idle() handed to MainService. */
    public static List<Integer> lastWhats = new ArrayList<>();
    private static Application hostedApp;

    private AppHost() {
    }

    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        if (app != hostedApp) {
            // A new test: what an earlier one left in the app's statics belongs to a dead host.
            hostedApp = app;
            service = null;
            try {
                java.lang.reflect.Field launcher = LauncherActivity.class.getDeclaredField("launcherActivity");
                launcher.setAccessible(true);
                launcher.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return app;
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Installs a package with a launcher activity, as the package manager would list it. */
    public static void installApp(String packageName, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        PackageManager pm = app().getPackageManager();
        shadowOf(pm).installPackage(info);
        shadowOf(pm).setApplicationIcon(packageName, new ColorDrawable(Color.RED));
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
    }

    /** Installs a package and keeps it in the DB as an installed game. */
    public static void addGame(String packageName, String label) {
        installApp(packageName, label, false);
        GameDetail game = new GameDetail();
        game.setPackageName(packageName);
        game.setAppName(label);
        game.setCategory("GAME");
        game.setInstalled(1);
        GameLauncherDBOperation.insertGameDetail(game, app());
    }

    /** Opens the launcher as Android does from its icon, then runs what it asked for. */
    public static LauncherActivity launch() {
        app();
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs every queued start request, the background loopers, the disk executor and the main
     * looper until all are quiet; returns the "what" of each request handed to MainService.
     */
    public static List<Integer> idle() {
        ShadowApplication shadowApp = shadowOf(app());
        List<Integer> whats = new ArrayList<>();
        for (int round = 0; round < 50; round++) {
            boolean busy = false;
            drainDiskIO();
            Intent intent;
            while ((intent = shadowApp.getNextStartedService()) != null) {
                busy = true;
                if (MainService.class.getName().equals(intent.getComponent().getClassName())) {
                    if (service == null) {
                        service = Robolectric.buildService(MainService.class, intent).create().get();
                    }
                    whats.add(intent.getIntExtra("what", -1));
                    service.onStartCommand(intent, 0, 1);
                }
            }
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            drainDiskIO();
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                busy = true;
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (!busy) {
                break;
            }
        }
        lastWhats = whats;
        return whats;
    }

    /** Waits for the scans that run now to end, then runs what they asked for. */
    public static void finishScans() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ApplicationScanWorker) {
                thread.join(10000);
            }
        }
        idle();
    }

    private static void drainDiskIO() {
        final CountDownLatch done = new CountDownLatch(1);
        AppExecutors.getInstance().diskIO().execute(done::countDown);
        try {
            done.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Sends a package broadcast to the receivers registered for it, the manifest's among them.
     * Robolectric drops the manifest's data scheme from their filters, so the host hands it to
     * them itself.
     */
    public static void broadcastPackage(String action, String packageName) {
        Intent intent = new Intent(action, android.net.Uri.parse("package:" + packageName));
        for (android.content.BroadcastReceiver receiver : shadowOf(app()).getReceiversForIntent(intent)) {
            receiver.onReceive(app(), intent);
        }
        idle();
    }

    /** Picks a drawer entry, as a tap on its row does. */
    public static void openSection(LauncherActivity activity, int position) {
        ListView drawer = activity.findViewById(R.id.list_slidermenu);
        drawer.performItemClick(null, position, position);
        idle();
    }

    public static RecyclerView grid(LauncherActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    /** The titles of the grid's tiles, in order. */
    public static List<String> tiles(LauncherActivity activity) {
        RecyclerView grid = grid(activity);
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            tiles.add(((TextView) grid.getChildAt(i).findViewById(R.id.gridTitle)).getText().toString());
        }
        return tiles;
    }

    public static void tap(LauncherActivity activity, int position) {
        touch(activity, position, false);
    }

    public static void longPress(LauncherActivity activity, int position) {
        touch(activity, position, true);
    }

    private static void touch(LauncherActivity activity, int position, boolean hold) {
        RecyclerView grid = grid(activity);
        View tile = grid.getChildAt(position);
        float x = (tile.getLeft() + tile.getRight()) / 2f;
        float y = (tile.getTop() + tile.getBottom()) / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
