/*
 * Shared constants used across the app: grid and bundle keys, dialog type names, sliding-menu
 * positions, URL types, byte flags, and the keys used to pass data in Intent extras.
 */
package com.rennerex.gamelauncher.utility;

public class Constants {
    public static final int EOF = -1;
    public interface UrlType {
        int APP_STORE = 1;
        int ONLINE_GAME = 2;
    }

    public static final int ID_OF_ADD_STORE = -999;
    public static final String KEY_FOR_INSTALLED_GAME_GRID = "key_grid_game";
    public static final String KEY_FOR_INSTALLED_NON_GAME_APP_GRID = "key_grid_othrapp";
    public static final String KEY_FOR_ADD_STORE_INFO_GRID = "key_grid_store_info";
    public static final String KEY_FOR_ADD_ONLINE_GAME_GRID = "key_grid_online_game";
    public static final String CATEGORY_GAME_STR = "GAME";

    public static final String KEY_BUNDLE_LAUNCHER_DETAIL = "key_bndl_dtl";
    public static final String KEY_URL = "key_url";
    public static final String DIALOG_TYPE_ADD_URL = "dialog_add_url";
    public static final String DIALOG_TYPE_DELETE_INFO = "dialog_del_info";
        
    /**
     * Positions of the menu entries, 0 through 6 in display order.
     */
    public interface SlidingMenuItems {
        int INSTALLED_GAMES = 0;
        int INSTALLED_APPS = 1;
        int FEATURED_GAMES = 2;
        int APP_STORES = 3;
        int SYNC = 4;
        int SETTINGS = 5;
        int INFO = 6;
    }
    
    public static final String CONFIG_GAME_CATEGORY = "GAME_CATEGORY";

    // Marker meaning that no special action is to be performed.
    public static final String PERFORM_NO_ACTION = "NO_ACTION";    

    /**
     * Byte-sized booleans: 1 means true and 0 means false.
     */
    public static final byte TRUE = 1;
    public static final byte FALSE = 0;

    public static final float SCROLL_THRESHOLD = 20f;

    /**
     * A package id is appended directly, as NotificationService does with a notification's
     * metadata.
     */
    public static final String GOOGLE_PLAY_URL_HTTPS = "https://play.google.com/store/apps/details?id=";
    public static final String ACTION_LAUNCH_WEB = "com.rennerex.gamelauncher.action.LAUNCH_URL";

    /**
     * NotificationService stores a NotificationData under this key, and hands LauncherActivity
     * just the metadata string under the same key.
     */
    public static final String EXTRA_INFO = "extra_info";

    public static final String OBJ = "obj";
    public static final String WHAT = "what";
    public static final String ARG1 = "arg1";
    public static final String ARG2 = "arg2";
}
