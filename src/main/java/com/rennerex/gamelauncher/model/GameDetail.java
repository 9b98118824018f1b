package com.rennerex.gamelauncher.model;

import android.graphics.drawable.Drawable;

import com.rennerex.gamelauncher.utility.Constants;

/**
 * One installed app or game, as listed by the package manager and kept in the AppDetail table.
 */
public class GameDetail implements ItemBean {
    private String packageName;
    private String appName;
    private String category;
    private int installed;
    private String version;
    private long useCount;
    /**
     * -1 until the row is read from the database.
     */
    private long rowID = -1;
    /**
     * A Drawable can't be serialized, so the icon is not carried in extras.
     */
    private transient Drawable icon;
    private boolean systemApp;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isInstalled() {
        return installed == Constants.TRUE;
    }

    public void setInstalled(int installed) {
        this.installed = installed;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getUseCount() {
        return useCount;
    }

    public void setUseCount(long useCount) {
        this.useCount = useCount;
    }

    public long getRowID() {
        return rowID;
    }

    public void setRowID(long rowID) {
        this.rowID = rowID;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }
}
