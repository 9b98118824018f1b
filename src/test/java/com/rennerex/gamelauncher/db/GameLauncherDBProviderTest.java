/*
 * Checks the app's content provider through the ContentResolver, plus the GameLauncherDBOperation
 * and GameLauncherPreference helpers that read and write the same storage. Each test starts from a
 * fresh store that already holds five url rows: three of Type 1 and two of Type 2. column reads
 * one column of every matching row in _id order, and appRow builds an installed app row, so
 * expected lists follow insertion order.
 */
package com.rennerex.gamelauncher.db;

import static com.rennerex.gamelauncher.AppHost.app;
import static com.rennerex.gamelauncher.AppHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.rennerex.gamelauncher.db.GameLauncherDBProviderMetaData.AppDetailTable;
import com.rennerex.gamelauncher.db.GameLauncherDBProviderMetaData.UrlDetailTable;
import com.rennerex.gamelauncher.model.GameDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameLauncherDBProviderTest {

    private static ContentResolver resolver() {
        return app().getContentResolver();
    }

    /**
     * Queries with no projection and no selection arguments, so selection must be literal SQL. The
     * cursor is closed after every row is read.
     */
    private static List<String> column(Uri uri, String column, String selection) {
        List<String> values = new ArrayList<>();
        Cursor cursor = resolver().query(uri, null, selection, null, "_id ASC");
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
        }
        cursor.close();
        return values;
    }

    private static ContentValues appRow(String packageName, String name) {
        ContentValues values = new ContentValues();
        values.put("Package", packageName);
        values.put("Name", name);
        values.put("IsInstalled", 1);
        return values;
    }

    /**
     * Insert, update and delete are each run both on a single row's uri returned by insert and on
     * the table uri with a selection, and each must report one affected row. Deleting Type 1 url
     * rows removes three, so an inserted url row must take Type 1, and only the two Type 2 seeds
     * remain.
     */
    @Test
    public void insertsQueriesUpdatesAndDeletesByListAndById() {
        assertEquals(Arrays.asList("Google Play", "Amazon Appstore", "F-Droid", "2048", "Chess"),
                column(UrlDetailTable.CONTENT_URI, "Title", null));
        assertEquals(Arrays.asList("2048", "Chess"), column(UrlDetailTable.CONTENT_URI, "Title", "Type = 2"));

        Uri racer = resolver().insert(AppDetailTable.CONTENT_URI, appRow("com.example.racer", "Racer"));
        Uri chess = resolver().insert(AppDetailTable.CONTENT_URI, appRow("com.example.chess", "Chess"));
        assertEquals(Arrays.asList("Chess"), column(chess, "Name", null));

        ContentValues rename = new ContentValues();
        rename.put("Name", "Racer 2");
        assertEquals(1, resolver().update(racer, rename, null, null));
        rename.put("Name", "Chess 2");
        assertEquals(1, resolver().update(AppDetailTable.CONTENT_URI, rename, "Package=?", new String[]{"com.example.chess"}));
        assertEquals(Arrays.asList("Racer 2", "Chess 2"), column(AppDetailTable.CONTENT_URI, "Name", null));

        assertEquals(1, resolver().delete(racer, null, null));
        assertEquals(1, resolver().delete(AppDetailTable.CONTENT_URI, "Package=?", new String[]{"com.example.chess"}));
        assertTrue(column(AppDetailTable.CONTENT_URI, "Name", null).isEmpty());

        ContentValues store = new ContentValues();
        store.put("Url", "https://store.example.com");
        store.put("Title", "Store");
        Uri added = resolver().insert(UrlDetailTable.CONTENT_URI, store);
        store.put("Title", "Store 2");
        assertEquals(1, resolver().update(added, store, null, null));
        assertEquals(Arrays.asList("Store 2"), column(added, "Title", "Type = 1"));
        assertEquals(1, resolver().delete(added, null, null));
        assertEquals(3, resolver().delete(UrlDetailTable.CONTENT_URI, "Type = 1", null));
        assertEquals(2, column(UrlDetailTable.CONTENT_URI, "Title", null).size());
    }

    /**
     * Any path under the authority other than the known tables is refused with
     * IllegalArgumentException by query, insert, update and delete alike, and the query message
     * starts with Unknown URI. getType gives the list type for a table uri and the item type for a
     * uri with an id.
     */
    @Test
    public void rejectsAnUnknownUriAndTypesTheKnownOnes() {
        Uri other = Uri.parse("content://com.rennerex.gamelauncher/other");
        IllegalArgumentException error = assertThrows(IllegalArgumentException.class,
                () -> resolver().query(other, null, null, null, null));
        assertTrue(error.getMessage().startsWith("Unknown URI"));
        assertThrows(IllegalArgumentException.class, () -> resolver().insert(other, new ContentValues()));
        assertThrows(IllegalArgumentException.class, () -> resolver().update(other, new ContentValues(), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver().delete(other, null, null));
        assertEquals(AppDetailTable.CONTENT_TYPE, resolver().getType(AppDetailTable.CONTENT_URI));
        assertEquals(UrlDetailTable.CONTENT_ITEM_TYPE, resolver().getType(ContentUris.withAppendedId(UrlDetailTable.CONTENT_URI, 1)));
    }

    /**
     * Two rows share one package. A GameDetail carrying a row id updates only that row. One
     * without a row id updates every row of its package, here two, setting IsInstalled and leaving
     * Name alone. An unknown package updates none.
     */
    @Test
    public void updateGameDetailMatchesTheRowIdElseThePackage() {
        Uri first = resolver().insert(AppDetailTable.CONTENT_URI, appRow("com.example.racer", "Racer"));
        resolver().insert(AppDetailTable.CONTENT_URI, appRow("com.example.racer", "Racer copy"));

        GameDetail byId = new GameDetail();
        byId.setRowID(ContentUris.parseId(first));
        byId.setAppName("Racer One");
        byId.setInstalled(1);
        assertEquals(1, GameLauncherDBOperation.updateGameDetail(byId, app()));
        assertEquals(Arrays.asList("Racer One", "Racer copy"), column(AppDetailTable.CONTENT_URI, "Name", null));

        GameDetail byPackage = new GameDetail();
        byPackage.setPackageName("com.example.racer");
        byPackage.setInstalled(0);
        assertEquals(2, GameLauncherDBOperation.updateGameDetail(byPackage, app()));
        assertEquals(Arrays.asList("0", "0"), column(AppDetailTable.CONTENT_URI, "IsInstalled", null));
        assertEquals(Arrays.asList("Racer One", "Racer copy"), column(AppDetailTable.CONTENT_URI, "Name", null));

        byPackage.setPackageName("com.example.unknown");
        assertEquals(0, GameLauncherDBOperation.updateGameDetail(byPackage, app()));
    }

    /**
     * initializePreference writes values only for keys not yet stored. The preset BoostPerformance
     * false and LaunchDefaultApp NO_ACTION survive, while DisconnectCall and AutoScanApp are
     * seeded true and StatusShare false. After LaunchDefaultApp is removed, a second run seeds it
     * with the launcher's own package.
     */
    @Test
    public void initializePreferenceSeedsOnlyMissingKeys() {
        prefs().edit().putBoolean("BoostPerformance", false).putString("LaunchDefaultApp", "NO_ACTION").commit();

        GameLauncherPreference.getInstance().initializePreference(app());

        assertFalse(GameLauncherPreference.getInstance().isKillAppEnabled(app()));
        assertEquals("NO_ACTION", GameLauncherPreference.getInstance().getDefaultLaunchApp(app()));
        assertTrue(prefs().getBoolean("DisconnectCall", false));
        assertTrue(prefs().getBoolean("AutoScanApp", false));
        assertFalse(prefs().getBoolean("StatusShare", true));

        prefs().edit().remove("LaunchDefaultApp").commit();
        GameLauncherPreference.getInstance().initializePreference(app());
        assertEquals("com.rennerex.gamelauncher", GameLauncherPreference.getInstance().getDefaultLaunchApp(app()));
    }
}
