package com.rennerex.gamelauncher;

import android.widget.ListView;

import com.rennerex.gamelauncher.customview.NavDrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: opens the launcher under Robolectric as Android would (AppHost plays the host), with
 * two installed apps whose Play Store pages stubs/www serves, and prints what the launcher screen
 * shows. Run it with: mvn -q test -Dtest=LauncherStart
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStart {

    @Test
    public void start() throws Exception {
        AppHost.installApp("com.example.puzzle", "Puzzle Quest", false);
        AppHost.installApp("com.example.notes", "Notes", false);
        LauncherActivity activity = AppHost.launch();
        // MainService's automatic scan runs on its own thread; wait until it has finished.
        String stopped = activity.getString(R.string.toast_scan_stop);
        for (int i = 0; i < 100 && !stopped.equals(String.valueOf(ShadowToast.getTextOfLatestToast())); i++) {
            Thread.sleep(100);
            AppHost.idle();
        }
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        ListView drawer = activity.findViewById(R.id.list_slidermenu);
        StringBuilder entries = new StringBuilder();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            entries.append(i == 0 ? "" : ", ").append(((NavDrawerItem) drawer.getAdapter().getItem(i)).getTitle());
        }
        System.out.println("Drawer: " + entries);
        System.out.println("Grid tiles: " + String.join(", ", AppHost.tiles(activity)));
    }
}
