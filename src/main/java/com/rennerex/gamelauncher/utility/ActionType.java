/*
 * Integer codes that name UI and service actions, numbered 0 through 13 with no gaps or repeats.
 */
package com.rennerex.gamelauncher.utility;

public interface ActionType {
    int UPDATE_GRID = 0;
    int UPDATE_PAGINATION = 1;
    int UPDATE_UI_APP_CHANGED = 2;
    int UPDATE_UI_STORE_CHANGED = 3;
    int IMAGE_PICKER = 4;
    int START_MAIN_SERVICE = 5;
    int KILL_APPS = 6;
    int START_OVERLAY_NOTIFICATION = 7;
    int STOP_OVERLAY_NOTIFICATION = 8;
    int START_SYNC = 9;
    int STOP_SYNC = 10;
    int SHOW_TOAST = 11;
    int APP_MODIFY = 12;
    int APP_INIT = 13;
}
