/*
 * Constants shared by the app's database and content provider: the authority, the database file
 * name and version, and two tables. Each table interface extends its column interface, so column
 * names such as NAME can be reached through the table type. Each table builds its directory and
 * item MIME types and its content URI from AUTHORITY plus its own PATH.
 */
package com.rennerex.gamelauncher.db;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Database and content provider metadata of the app.
 */
public interface GameLauncherDBProviderMetaData {
    //Database attributes.
    String AUTHORITY = "com.rennerex.gamelauncher";
    String DATABASE_NAME = "gamelauncher.db";
    int DATABASE_VERSION = 3;

    interface AppDetailTable extends AppDtlColumns {
        String TABLE_NAME = "AppDetail";
        /**
         * NAME is inherited from AppDtlColumns, so this sorts by the "Name" column, A to Z.
         */
        String DEFAULT_SORT_ORDER = NAME + " ASC";
        String PATH = "appdetails";
        /**
         * Resolves to "vnd.android.cursor.dir/vnd.com.rennerex.gamelauncher.appdetails"; the item
         * type below differs only in the "item" base.
         */
        String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + AUTHORITY + "." + PATH;
        String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." + AUTHORITY + "." + PATH;
        Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH);
        /**
         * Has the same value, "_id", as KEY_ROWID in AppDtlColumns.
         */
        String _ID = "_id";
    }

    interface AppDtlColumns {
        String KEY_ROWID = "_id";
        String NAME = "Name";
        String PACKAGE = "Package";
        String CATEGORY = "ItemCategory";
        String USE_COUNT = "UseCount";
        String IS_INSTALLED = "IsInstalled";
        String VERSION = "Version";
    }

    interface UrlDetailTable extends UrlDtlColumns {
        /**
         * The table name "StoreDetail" differs from the URI path "storedetails", so the two values
         * are not interchangeable.
         */
        String TABLE_NAME = "StoreDetail";
        String DEFAULT_SORT_ORDER = KEY_ROWID + " ASC";
        String PATH = "storedetails";
        String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + AUTHORITY + "." + PATH;
        String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." + AUTHORITY + "." + PATH;
        Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH);
        String _ID = "_id";
    }

    interface UrlDtlColumns {
        String KEY_ROWID = "_id";
        String URL = "Url";
        String IMAGE_URL = "ImageUrl";
        String TITLE = "Title";
        String TYPE = "Type";
    }
}
