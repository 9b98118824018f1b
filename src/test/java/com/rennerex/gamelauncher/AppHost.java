package com.rennerex.gamelauncher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;


import com.rennerex.gamelauncher.executor.AppExecutors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Plays the host's part for the app under Robolectric: installs packages, creates MainService and
 * LauncherActivity as Android would, hands the intents that the app passes to
 * startService/startForegroundService to MainService.onStartCommand, and lets the loopers run.
 */
public final class AppHost {
    public static MainService service;

    private AppHost() {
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
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(info);
        shadowOf(pm).setApplicationIcon(packageName, new ColorDrawable(Color.RED));
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
    }

    /** Opens the launcher as Android does from its icon, then runs what it asked for. */
    public static LauncherActivity launch() {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        idle();
        return controller.get();
    }

    /** Runs every queued start request, the service's looper, the disk executor and the main looper until all are quiet. */
    public static void idle() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (int round = 0; round < 50; round++) {
            boolean busy = false;
            drainDiskIO();
            Intent intent;
            while ((intent = app.getNextStartedService()) != null) {
                busy = true;
                if (MainService.class.getName().equals(intent.getComponent().getClassName())) {
                    if (service == null || MainService.getInstance() != service) {
                        service = Robolectric.buildService(MainService.class, intent).create().get();
                    }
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
                return;
            }
        }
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
}
