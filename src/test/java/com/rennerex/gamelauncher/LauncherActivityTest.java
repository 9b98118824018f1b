/*
 * Drives LauncherActivity end to end under Robolectric through AppHost. Each test installs
 * packages or adds games, launches, and acts through the drawer and grid as a user would. It then
 * checks tiles, started intents, dialogs, toasts and the database. Every AppHost action ends in
 * idle(), so the requests, disk work and messages it caused have run before the asserts.
 * AppHost.lastWhats holds only the latest idle()'s requests, so a check on it must follow its
 * action directly.
 */
package com.rennerex.gamelauncher;

import static com.rennerex.gamelauncher.AppHost.addGame;
import static com.rennerex.gamelauncher.AppHost.app;
import static com.rennerex.gamelauncher.AppHost.idle;
import static com.rennerex.gamelauncher.AppHost.launch;
import static com.rennerex.gamelauncher.AppHost.longPress;
import static com.rennerex.gamelauncher.AppHost.openSection;
import static com.rennerex.gamelauncher.AppHost.tap;
import static com.rennerex.gamelauncher.AppHost.tiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.rennerex.gamelauncher.customview.NavDrawerItem;
import com.rennerex.gamelauncher.db.GameLauncherDBOperation;
import com.rennerex.gamelauncher.db.GameLauncherDBProviderMetaData;
import com.rennerex.gamelauncher.utility.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Before
    public void setUp() {
        // Scans are started by the Sync test itself.
        AppHost.prefs().edit().putBoolean("AutoScanApp", false).commit();
    }

    @Test
    public void opensWithDrawerAndGamesGrid() {
        addGame("com.example.racer", "Racer");
        LauncherActivity activity = launch();

        ListView drawer = activity.findViewById(R.id.list_slidermenu);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            titles.add(((NavDrawerItem) drawer.getAdapter().getItem(i)).getTitle());
        }
        // The positions given to openSection below index this list: 0 Games, 1 Applications, 2
        // Online games, 3 App stores, 4 Sync, 6 Help.
        assertEquals(Arrays.asList("Games", "Applications", "Online games", "App stores", "Sync", "Settings", "Help"), titles);
        assertEquals("Games", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Racer"), tiles(activity));
        assertSame(activity, LauncherActivity.getInstance());
        assertNotNull(MainService.getInstance());
    }

    @Test
    public void gamesAreOrderedByUseCountThenNameAndTheTappedOneStarts() {
        addGame("com.example.b", "Bravo");
        addGame("com.example.a", "Alpha");
        addGame("com.example.c", "Charlie");
        LauncherActivity activity = launch();
        // All three have a use count of 0, so name order decides, whatever the order they were
        // added in.
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), tiles(activity));

        tap(activity, 2);
        // Tapping position 2 counts Charlie once; with 1 against 0 it moves to the front, and the
        // other two keep their name order.
        assertEquals(Arrays.asList("Charlie", "Alpha", "Bravo"), tiles(activity));
        // Discards Charlie's launch intent so the next read gets the second tap's.
        shadowOf(activity).getNextStartedActivity();

        tap(activity, 2);
        // Position 2 is now Bravo, so this tap starts com.example.b and gives it a count of 1.
        // Alpha, never tapped, stays at 0.
        assertEquals("com.example.b", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(1, useCount("com.example.b"));
        assertEquals(0, useCount("com.example.a"));
    }

    @Test
    public void tappingAGameCountsItBoostsAndStartsIt() {
        addGame("com.example.racer", "Racer");
        LauncherActivity activity = launch();

        tap(activity, 0);

        assertEquals(1, useCount("com.example.racer"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.racer", started.getComponent().getPackageName());
        // what 6 is the request that the BoostPerformance preference switches off, as the next
        // test shows.
        assertTrue(AppHost.lastWhats.contains(6));
    }

    @Test
    public void noBoostWhenBoostPerformanceIsOff() {
        addGame("com.example.racer", "Racer");
        LauncherActivity activity = launch();
        // Set after launch, so the test relies on the preference being read when the tile is
        // tapped.
        AppHost.prefs().edit().putBoolean("BoostPerformance", false).commit();

        tap(activity, 0);

        assertFalse(AppHost.lastWhats.contains(6));
    }

    @Test
    public void longPressAndOkRemovesAGame() {
        addGame("com.example.racer", "Racer");
        addGame("com.example.chess", "Chess");
        LauncherActivity activity = launch();

        // Both games have count 0, so the grid is Chess, Racer by name and position 1 is Racer.
        longPress(activity, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.savebtn).performClick();
        // idle runs what the click started, so lastWhats below holds the requests made by this
        // removal.
        idle();

        assertFalse(GameLauncherDBOperation.isPackageExists(app(), "com.example.racer"));
        // what 2 is the request that the Help test sends by hand as a game-list change.
        assertTrue(AppHost.lastWhats.contains(2));
        assertEquals(Arrays.asList("Chess"), tiles(activity));
    }

    @Test
    public void tappingAnAppMakesItAGame() {
        AppHost.installApp("com.example.notes", "Notes", false);
        // A package flagged as a system app is left out of the Applications grid, so only Notes
        // shows.
        AppHost.installApp("com.android.settings", "Settings", true);
        LauncherActivity activity = launch();
        openSection(activity, 1);
        assertEquals(Arrays.asList("Notes"), tiles(activity));

        tap(activity, 0);

        // Tapping an app stores its package in the DB, and the Games section then lists it.
        assertTrue(GameLauncherDBOperation.getPackagesFromDB(app()).contains("com.example.notes"));
        openSection(activity, 0);
        assertEquals(Arrays.asList("Notes"), tiles(activity));
    }

    @Test
    public void longPressOnAnAppAsksToUninstallIt() {
        AppHost.installApp("com.example.notes", "Notes", false);
        LauncherActivity activity = launch();
        openSection(activity, 1);

        longPress(activity, 0);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, intent.getAction());
        assertEquals("package:com.example.notes", intent.getDataString());
        // Unlike a game, the app gets no confirmation dialog; the uninstall intent is started
        // straight away.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void storeAndOnlineGameGridsShowTheirTypeAndOpenTheUrl() {
        LauncherActivity activity = launch();
        openSection(activity, 3);
        // A fresh launch already holds these three stores and two online games, each list followed
        // by its add tile, without the test adding them.
        assertEquals(Arrays.asList("Google Play", "Amazon Appstore", "F-Droid", "Add store"), tiles(activity));
        tap(activity, 2);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://f-droid.org/en/categories/games/", web.getStringExtra("key_url"));

        openSection(activity, 2);
        assertEquals(Arrays.asList("2048", "Chess", "Add online game"), tiles(activity));
        tap(activity, 0);
        assertEquals("https://play2048.co/", shadowOf(activity).getNextStartedActivity().getStringExtra("key_url"));
    }

    @Test
    public void addDialogChecksFieldsThenInsertsAnEntryAndStaysInTheSection() {
        // As after a finger tap, the window is in touch mode, where a ListView keeps no selection.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        LauncherActivity activity = launch();
        openSection(activity, 3);
        tap(activity, 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.nameET);
        EditText url = dialog.findViewById(R.id.urlET);

        name.setText(" ");
        url.setText("not a url");
        dialog.findViewById(R.id.savebtn).performClick();
        idle();
        assertNotNull(name.getError());
        assertNotNull(url.getError());
        assertTrue(dialog.isShowing());
        // A blank name and a string that is no URL both get an error; the dialog stays open and
        // the store count stays at 3.
        assertEquals(3, GameLauncherDBOperation.getStores(app(), 1).size());

        name.setText("Itch");
        url.setText("https://itch.example.com/games");
        dialog.findViewById(R.id.savebtn).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("App stores", activity.getSupportActionBar().getTitle());
        // The new store is placed before the add tile, and the section in view stays App stores.
        assertEquals(Arrays.asList("Google Play", "Amazon Appstore", "F-Droid", "Itch", "Add store"), tiles(activity));
        assertEquals(4, GameLauncherDBOperation.getStores(app(), 1).size());
        // Online games still number 2, so the entry went only to the type of the section it was
        // added from.
        assertEquals(2, GameLauncherDBOperation.getStores(app(), 2).size());
    }

    @Test
    public void longPressAndOkDeletesAStoreButNotTheAddTile() {
        LauncherActivity activity = launch();
        openSection(activity, 3);

        longPress(activity, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.savebtn).performClick();
        idle();
        // Deleting Google Play at position 0 leaves three tiles, so position 2 below is the Add
        // store tile.
        assertEquals(Arrays.asList("Amazon Appstore", "F-Droid", "Add store"), tiles(activity));

        longPress(activity, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.savebtn).performClick();
        idle();
        // Long-pressing the add tile still shows the dialog, but confirming only shows a toast and
        // removes nothing.
        assertEquals(activity.getString(R.string.cannot_delete_add_store), ShadowToast.getTextOfLatestToast());
        assertEquals(2, GameLauncherDBOperation.getStores(app(), 1).size());
    }

    @Test
    public void syncMarksTheGameOfTheStorePagesAsAGame() throws InterruptedException {
        AppHost.installApp("com.example.puzzle", "Puzzle Quest", false);
        AppHost.installApp("com.example.notes", "Notes", false);
        LauncherActivity activity = launch();

        openSection(activity, 4);
        // Opening Sync starts a scan at once, announced by a toast.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.toast_scan_start)));
        // finishScans waits for the scan threads to end and then idles, so the stop toast and DB
        // writes have happened.
        AppHost.finishScans();
        assertEquals(activity.getString(R.string.toast_scan_stop), ShadowToast.getTextOfLatestToast());

        List<String> games = GameLauncherDBOperation.getPackagesFromDB(app());
        // Of the two installed apps, only the puzzle becomes a game; Notes stays out of the DB.
        assertEquals(Arrays.asList("com.example.puzzle"), games);
        openSection(activity, 0);
        assertEquals(Arrays.asList("Puzzle Quest"), tiles(activity));
    }

    @Test
    public void syncWithoutNetworkReportsTheError() {
        LauncherActivity activity = launch();
        // With no active network, opening Sync must still send request 11 to MainService and show
        // the network_error toast.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        openSection(activity, 4);

        assertTrue(AppHost.lastWhats.contains(11));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.network_error)));
    }

    @Test
    public void helpShowsOneDialogWithTheHelpPage() {
        LauncherActivity activity = launch();
        openSection(activity, 6);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertEquals("file:///android_asset/help.html", shadowOf((WebView) help.findViewById(R.id.info)).getLastLoadedUrl());

        openSection(activity, 6);
        // Opening Help again while it is shown adds no second dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        help.findViewById(R.id.ok).performClick();
        assertFalse(help.isShowing());

        // A later game-list change shows no Help dialog again.
        Utils.sendMsgToService(app(), 2, -1, -1);
        idle();
        assertFalse(help.isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void interstitialIsShownOnTheThirdViewChange() {
        LauncherActivity activity = launch();
        final int[] opened = {0};
        activity.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                opened[0]++;
            }
        });
        openSection(activity, 1);
        // The ad opens once Applications is shown and does not open again for Online games.
        assertEquals(1, opened[0]);
        openSection(activity, 2);
        assertEquals(1, opened[0]);
    }

    private static long useCount(String packageName) {
        Cursor cursor = app().getContentResolver().query(GameLauncherDBProviderMetaData.AppDetailTable.CONTENT_URI,
                null, "Package=?", new String[]{packageName}, null);
        // The package must have a row: on an empty cursor, moveToFirst returns false and getLong
        // throws.
        cursor.moveToFirst();
        long count = cursor.getLong(cursor.getColumnIndexOrThrow("UseCount"));
        cursor.close();
        return count;
    }
}
