/*
 * Checks small rules in Utils, the OverlayNotification editor and Parser, calling each directly
 * with fixed inputs. The overlay test reads the added window's layout params from the window
 * manager shadow. The parser test reads the gamelauncher.json asset through Utils.readFromAssets.
 */
package com.rennerex.gamelauncher.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.rennerex.gamelauncher.AppHost;
import com.rennerex.gamelauncher.customview.OverlayNotification;
import com.rennerex.gamelauncher.inventorycontroller.Parser;
import com.rennerex.gamelauncher.inventorycontroller.entity.GameInfoResponse;
import com.rennerex.gamelauncher.model.GameDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * isValidUrl accepts a whole string as a url with or without a scheme. It rejects plain words,
     * a url with text around it, and null. isNotEmpty counts a whitespace-only string as empty.
     */
    @Test
    public void urlAndTextChecks() {
        assertTrue(Utils.isValidUrl("https://store.example.com/games?id=1"));
        assertTrue(Utils.isValidUrl("store.example.com"));
        assertFalse(Utils.isValidUrl("not a url"));
        assertFalse(Utils.isValidUrl("see https://store.example.com"));
        assertFalse(Utils.isValidUrl(null));

        assertTrue(Utils.isNotEmpty(" a "));
        assertFalse(Utils.isNotEmpty("   "));
        assertFalse(Utils.isNotEmpty(null));
    }

    /**
     * getPackages keeps the package name of each non-system entry in input order, and gives an
     * empty list for null.
     */
    @Test
    public void getPackagesLeavesSystemAppsOut() {
        ArrayList<GameDetail> apps = new ArrayList<>();
        for (String name : new String[]{"com.example.a", "com.android.system", "com.example.b"}) {
            GameDetail app = new GameDetail();
            app.setPackageName(name);
            app.setSystemApp(name.startsWith("com.android"));
            apps.add(app);
        }
        assertEquals(Arrays.asList("com.example.a", "com.example.b"), Utils.getPackages(apps));
        assertTrue(Utils.getPackages(null).isEmpty());
    }

    /**
     * Anchor fractions outside 0 to 1 are refused. With anchor 0.5, 0.5 and size 200 by 200, the
     * position is the window's centre: x = 500 − 0.5·200 = 400 and y = 600 − 0.5·200 = 500.
     */
    @Test
    public void overlayEditorChecksItsAnchorAndPlacesByIt() {
        OverlayNotification overlay = new OverlayNotification(AppHost.app(), null);
        assertThrows(IllegalArgumentException.class, () -> overlay.edit().setAnchorPoint(1.5f, 0));
        assertThrows(IllegalArgumentException.class, () -> overlay.edit().setAnchorPoint(0, -0.1f));

        overlay.edit().setAnchorPoint(0.5f, 0.5f).setSize(200, 200).setPosition(500, 600).commit();
        WindowManager windowManager = (WindowManager) AppHost.app().getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) windows.get(0).getLayoutParams();
        assertEquals(400, params.x);
        assertEquals(500, params.y);
        assertEquals(200, params.height);
    }

    /**
     * The bundled asset parses to version 1, with F-Droid as the third store and the first game
     * linking to play2048.
     */
    @Test
    public void parserReadsTheSeedJson() {
        String json = Utils.readFromAssets(AppHost.app(), "gamelauncher.json");
        GameInfoResponse info = Parser.INSTANCE.parse(json, GameInfoResponse.class);
        assertEquals("1", info.getVersion());
        assertEquals("F-Droid", info.getAppstores().get(2).getName());
        assertEquals("", info.getAppstores().get(2).getImageUrl());
        assertEquals("https://play2048.co/", info.getGames().get(0).getLink());
    }
}
