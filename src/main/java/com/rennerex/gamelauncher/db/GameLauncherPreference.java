/*
 * Reads and writes the launcher's settings as keys in the app's default SharedPreferences. Each
 * getter returns a hard-coded fallback while its key is absent. Each setter writes one key through
 * an editor and apply(). initializePreference writes defaults only for keys that are missing, so
 * values the user already chose survive repeated calls. Every accessor is synchronized on the
 * object it is called on, and getInstance always returns the same holder instance.
 */
package com.rennerex.gamelauncher.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.rennerex.gamelauncher.utility.Constants;

/**
 * Game Launcher settings stored in the default shared preferences.
 */
public class GameLauncherPreference {

    /**
     * The only static key here; the other keys and defaults are per-instance finals with fixed
     * values.
     */
    private static final String NOTIFICATION = "NOTIFICATION";

    /**
     * AUTO_LAUNCH, AUTO_PAIR_BT, BACKGROUND_IMAGE_PATH and SILENT_PROFILE are never written by
     * initializePreference, so their getters depend on these fallbacks until a setter runs.
     */
    private final String AUTO_LAUNCH = "AutoLaunch";
    private final boolean AUTO_LAUNCH_DEFAULT = true;

    private final String AUTO_PAIR_BT = "AutoPairBT";
    private final boolean AUTO_PAIR_BT_DEFAULT = false;

    private final String AUTO_SCAN_APP = "AutoScanApp";
    private final boolean AUTO_SCAN_APP_DEFAULT = true;

    private final String USE_DEFAULT_BG = "UseDefaultBg";
    private final boolean USE_DEFAULT_BG_DEFAULT = true;

    private final String BACKGROUND_IMAGE_PATH = "BgImgPath";
    /**
     * With a null default, getBackgroundImagePath returns null until a path is stored.
     */
    private final String BACKGROUND_IMAGE_PATH_DEFAULT = null;

    /**
     * Has no default constant. initializePreference stores the app's own package name, and the
     * getter falls back to Constants.PERFORM_NO_ACTION only while the key is absent.
     */
    private final String LAUNCH_DEFAULT_APP = "LaunchDefaultApp";

    private final String SHARE_STATUS = "StatusShare";
    private final boolean SHARE_STATUS_DEFAULT = false;

    private final String BOOST_PERFORMANCE = "BoostPerformance";
    private final boolean BOOST_PERFORMANCE_DEFAULT = true;

    private final String DEFAULT_SHARED_MESSAGE = "DefaultShareMsg";
    private final String DEFAULT_SHARED_MESSAGE_DEFAULT = "";

    private final String DISCONNECT_CALL = "DisconnectCall";
    private final boolean DISCONNECT_CALL_DEFAULT = true;

    private final String SILENT_PROFILE = "SilentProfile";
    private final boolean SILENT_PROFILE_DEFAULT = false;

    private final String FIRST_TIME_LAUNCH = "FirstLaunch";
    private final boolean FIRST_TIME_LAUNCH_DEFAULT = true;

    /**
     * The constructor is public, but getInstance hands out the single holder instance, and
     * synchronized only serializes calls made on the same object.
     */
    public GameLauncherPreference(){}

    /**
     * Holding the instance of the class.
     */
    private static class GPOSPreferenceHolder {
        /**
         * Created on the first getInstance call, when the JVM initializes the holder class; class
         * initialization is thread-safe.
         */
        private static final GameLauncherPreference INSTANCE = new GameLauncherPreference();
    }

    /**
     * Returns the singleton object of GameLauncherPreference class.
     *
     * @return object of class GameLauncherPreference
     */
    public static GameLauncherPreference getInstance() {
        return GPOSPreferenceHolder.INSTANCE;
    }

    /**
     * Method to initialize Game Launcher Settings. Set the default values for each of the
     * settings if it is not already defined.
     * @param context
     */
    public void initializePreference(Context context) {

        // The BoostPerformance key is written through setKillAppEnabled, so "kill app" and "boost
        // performance" are the same setting.
        if (!getInstance().isKeyPresent(context, BOOST_PERFORMANCE)) {
            setKillAppEnabled(context, BOOST_PERFORMANCE_DEFAULT);
        }

        if (!getInstance().isKeyPresent(context, DISCONNECT_CALL)) {
            setDisconnectCallEnabled(context, DISCONNECT_CALL_DEFAULT);
        }

        if (!getInstance().isKeyPresent(context, AUTO_SCAN_APP)) {
            setAutoScanAppEnabled(context, AUTO_SCAN_APP_DEFAULT);
        }

        if (!getInstance().isKeyPresent(context, USE_DEFAULT_BG)) {
            // The UseDefaultBg key is set through setBackgroundImageEnabled.
            setBackgroundImageEnabled(context, USE_DEFAULT_BG_DEFAULT);
        }

        if (!getInstance().isKeyPresent(context, SHARE_STATUS)) {
            setStatusShareEnabled(context, SHARE_STATUS_DEFAULT);
        }

        if (!getInstance().isKeyPresent(context, LAUNCH_DEFAULT_APP)) {
            // For example, on first run the key is missing, so the package name is stored. After
            // that, getDefaultLaunchApp returns that name and not PERFORM_NO_ACTION.
            setDefaultlaunchApp(context, context.getPackageName());
        }

    }

    /**
     * Method used to disable / enable the call disconnection setting.
     * @param isEnabled
     */
    private synchronized void setDisconnectCallEnabled(Context context, boolean isEnabled) {
        // Private, so only initializePreference writes this key here.
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putBoolean(DISCONNECT_CALL, isEnabled);
        // apply() updates the in-memory preferences at once and writes to disk in the background
        // without reporting failure.
        editor.apply();
    }

    /**
     * Method to check if call disconnection setting is enabled.
     * @param context
     */
    public synchronized boolean isDisconnectCallEnabled(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(DISCONNECT_CALL, DISCONNECT_CALL_DEFAULT);
    }

    /**
     * contains() is true even when the stored value equals the default, so changing a *_DEFAULT
     * constant later does not alter an existing install.
     */
    private synchronized boolean isKeyPresent(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).contains(key);
    }

    public synchronized boolean isAutoLunchEnabled(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns true while the AutoLaunch key has never been written.
        return prefs.getBoolean(AUTO_LAUNCH, AUTO_LAUNCH_DEFAULT);
    }

    public synchronized void setAutoLaunchEnabled(Context context, boolean isEnabled) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putBoolean(AUTO_LAUNCH, isEnabled);
        editor.apply();
    }

    public synchronized boolean isAutoBTPairEnabled(Context context) {
        SharedPreferences prefs
                = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns false unless auto-pairing has been turned on.
        return prefs.getBoolean(AUTO_PAIR_BT, AUTO_PAIR_BT_DEFAULT);
    }

    public synchronized void setAutoBTPairEnabled(Context context, boolean isEnabled) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putBoolean(AUTO_PAIR_BT, isEnabled);
        editor.apply();
    }

    public synchronized boolean isAutoScanAppEnabled(Context context) {
        SharedPreferences prefs
                = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(AUTO_SCAN_APP, AUTO_SCAN_APP_DEFAULT);
    }

    public synchronized void setAutoScanAppEnabled(Context context, boolean isEnabled) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putBoolean(AUTO_SCAN_APP, isEnabled);
        editor.apply();
    }

    public synchronized boolean isBackgroundImageEnabled(Context context) {
        SharedPreferences prefs
                = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(USE_DEFAULT_BG, USE_DEFAULT_BG_DEFAULT);
    }

    public synchronized void setBackgroundImageEnabled(Context context, boolean isBackgroundImageEnabled) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putBoolean(USE_DEFAULT_BG, isBackgroundImageEnabled);
        editor.apply();
    }

    public synchronized String getBackgroundImagePath(Context context) {
        SharedPreferences prefs
                = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(BACKGROUND_IMAGE_PATH, BACKGROUND_IMAGE_PATH_DEFAULT);
    }

    public synchronized void setBackgroundImagePath(Context context, String path) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        // Passing null to putString removes the key, so getBackgroundImagePath then returns null
        // again.
        editor.putString(BACKGROUND_IMAGE_PATH, path);
        editor.apply();
    }

    public synchronized boolean isStatusShareEnabled(Context context) {
        SharedPreferences prefs
                = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(SHARE_STATUS, SHARE_STATUS_DEFAULT);
    }

    public synchronized void setStatusShareEnabled(Context context, boolean isEnabled) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putBoolean(SHARE_STATUS, isEnabled);
        editor.apply();
    }

    public synchronized String getDefaultLaunchApp(Context context) {
        SharedPreferences prefs
                = PreferenceManager.getDefaultSharedPreferences(context);
        // PERFORM_NO_ACTION appears only if this is read before initializePreference has stored a
        // package name.
        return prefs.getString(LAUNCH_DEFAULT_APP, Constants.PERFORM_NO_ACTION);
    }

    public synchronized void setDefaultlaunchApp(Context context, String packageName) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(LAUNCH_DEFAULT_APP, packageName);
        editor.apply();
    }

    public synchronized boolean isKillAppEnabled(Context context) {
        SharedPreferences prefs
                = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(BOOST_PERFORMANCE, BOOST_PERFORMANCE_DEFAULT);
    }

    public synchronized void setKillAppEnabled(Context context, boolean isKillApp) {
        SharedPreferences.Editor editor
                = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(BOOST_PERFORMANCE, isKillApp);
        editor.apply();
    }

    public synchronized String getDefaultSharingMsg(Context context) {
        SharedPreferences prefs
                = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns an empty string when no message has been saved.
        return prefs
                .getString(DEFAULT_SHARED_MESSAGE, DEFAULT_SHARED_MESSAGE_DEFAULT);
    }

    public synchronized void setDefaultSharingMsg(Context context, String msg) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(DEFAULT_SHARED_MESSAGE, msg);
        editor.apply();
    }

    public synchronized boolean isSilentProfileEnabled(Context context) {
        SharedPreferences prefs
                = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns false while the SilentProfile key is absent, since nothing in this class writes
        // it.
        return prefs.getBoolean(SILENT_PROFILE, SILENT_PROFILE_DEFAULT);
    }

    /**
     * Update notification content.
     *
     * @param context     object of context
     * @param notification - notification content
     */
    public synchronized void updateNotification(Context context, @NonNull String notification) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        // @NonNull is only an annotation and does not stop a null at runtime; a null here removes
        // the key.
        editor.putString(NOTIFICATION, notification);
        editor.apply();
    }

    /**
     * Get stored notification.
     *
     * @param context object of context
     * @return Return the notification.
     */
    public synchronized String getNotification(Context context) {
        SharedPreferences preferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns an empty string when no notification is stored.
        return preferences.getString(NOTIFICATION, "");
    }
}
