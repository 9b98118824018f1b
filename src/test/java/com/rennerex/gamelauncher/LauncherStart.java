package com.rennerex.gamelauncher;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennerex.gamelauncher.customview.NavDrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: opens the launcher under Robolectric as Android would, with two installed apps whose
 * Play Store pages stubs/www serves, and prints what the launcher screen shows.
 * Run it with: mvn -q test -Dtest=LauncherStart
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStart {

    @Test
    public void start() throws Exception {
        AppHost.installApp("com.example.puzzle", "Puzzle Quest", false);
        AppHost.installApp("com.example.notes", "Notes", false);
        LauncherActivity activity = AppHost.launch();
        // MainService's automatic scan runs on its own thread; wait until it has finished.
        for (int i = 0; i < 100 && !"App scan stopped".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())); i++) {
            Thread.sleep(100);
            AppHost.idle();
        }
        print(activity);
    }

    static void print(LauncherActivity activity) {
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        ListView drawer = activity.findViewById(R.id.list_slidermenu);
        StringBuilder entries = new StringBuilder();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            entries.append(i == 0 ? "" : ", ").append(((NavDrawerItem) drawer.getAdapter().getItem(i)).getTitle());
        }
        System.out.println("Drawer: " + entries);
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        StringBuilder tiles = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            tiles.append(i == 0 ? "" : ", ").append(((TextView) grid.getChildAt(i).findViewById(R.id.gridTitle)).getText());
        }
        System.out.println("Grid tiles: " + tiles);
    }
}
