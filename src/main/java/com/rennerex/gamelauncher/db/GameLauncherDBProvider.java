/*
 * A ContentProvider that serves two SQLite tables, AppDetail for games and StoreDetail for store
 * links. A UriMatcher turns each URI into a list or single-row code, and query, insert, update and
 * delete pick the table from that code. Single-row codes add an _id condition taken from the URI.
 * Every change notifies observers, and query cursors watch their URI so they see those changes.
 * The nested helper creates both tables and seeds StoreDetail from a JSON asset. Insert, delete
 * and query open the database through wrappers that rebuild the helper when the database file has
 * vanished.
 */
package com.rennerex.gamelauncher.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.rennerex.gamelauncher.db.GameLauncherDBProviderMetaData.AppDetailTable;
import com.rennerex.gamelauncher.db.GameLauncherDBProviderMetaData.UrlDetailTable;
import com.rennerex.gamelauncher.inventorycontroller.Parser;
import com.rennerex.gamelauncher.inventorycontroller.entity.Appstore;
import com.rennerex.gamelauncher.inventorycontroller.entity.Game;
import com.rennerex.gamelauncher.inventorycontroller.entity.GameInfoResponse;
import com.rennerex.gamelauncher.utility.Log;
import com.rennerex.gamelauncher.utility.Utils;

import java.io.File;
import java.util.HashMap;

/**
 * Implement content provider to perform database operation with single point(gamelauncher db)
 */
public class GameLauncherDBProvider extends ContentProvider {

    private static final String TAG = GameLauncherDBProvider.class.getName();
	/**
	 * Odd codes stand for a whole table and even codes for one row of it, which is addressed by a
	 * numeric id appended to the path.
	 */
	private static final int APP_TYPE_LIST = 1;
	private static final int APP_TYPE_ONE = 2;
    private static final int STORE_TYPE_LIST = 3;
    private static final int STORE_TYPE_ONE = 4;

    /**
     * URIs that match none of the four patterns get NO_MATCH, and every operation then throws
     * IllegalArgumentException.
     */
    private static final UriMatcher sUriMatcher;  
    
 // A projection map used to select columns from the app table
    private static final HashMap<String, String> sItemsProjectionMap;
 // A projection map used to select columns from the store table
    private static final HashMap<String, String> sStoresProjectionMap;
    private GamelauncherDBHelper mDbHelper;
    
    static  {

        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(GameLauncherDBProviderMetaData.AUTHORITY, AppDetailTable.PATH, APP_TYPE_LIST);
        // "#" matches only a numeric segment, so .../PATH/7 maps to APP_TYPE_ONE. The operations
        // read the id as path segment 1, which relies on PATH being a single segment.
        sUriMatcher.addURI(GameLauncherDBProviderMetaData.AUTHORITY, AppDetailTable.PATH + "/#", APP_TYPE_ONE);
        sUriMatcher.addURI(GameLauncherDBProviderMetaData.AUTHORITY, UrlDetailTable.PATH, STORE_TYPE_LIST);
        sUriMatcher.addURI(GameLauncherDBProviderMetaData.AUTHORITY, UrlDetailTable.PATH + "/#", STORE_TYPE_ONE);

        
       // With a null projection the query builder selects exactly this map's values, so these
       // entries decide which columns the readers see. A projection that names a column missing
       // from the map is rejected.
       sItemsProjectionMap = new HashMap<String, String>();  
        sItemsProjectionMap.put("AppDetail._id", "AppDetail._id");  
        sItemsProjectionMap.put(AppDetailTable.PACKAGE, AppDetailTable.PACKAGE); 
        sItemsProjectionMap.put(AppDetailTable.NAME, AppDetailTable.NAME); 
        sItemsProjectionMap.put(AppDetailTable.CATEGORY, AppDetailTable.CATEGORY); 
        sItemsProjectionMap.put(AppDetailTable.IS_INSTALLED, AppDetailTable.IS_INSTALLED);
        sItemsProjectionMap.put(AppDetailTable.VERSION, AppDetailTable.VERSION);
        sItemsProjectionMap.put(AppDetailTable.USE_COUNT, AppDetailTable.USE_COUNT);


        // ImageUrl is listed here so that getStores can read the image stored for seeded entries.
        sStoresProjectionMap = new HashMap<String, String>();
        sStoresProjectionMap.put("StoreDetail._id", 
        						"StoreDetail._id");
        sStoresProjectionMap.put(UrlDetailTable.URL,
    							UrlDetailTable.URL);
		sStoresProjectionMap.put(UrlDetailTable.IMAGE_URL, 
								UrlDetailTable.IMAGE_URL);
        sStoresProjectionMap.put(UrlDetailTable.TITLE,
								UrlDetailTable.TITLE);
        sStoresProjectionMap.put(UrlDetailTable.TYPE,
				UrlDetailTable.TYPE);
    }

    
	/**
     * DB helper class to perform all kind of operation on database 
     */
    private static class GamelauncherDBHelper extends SQLiteOpenHelper {
        
		/**
		 * Type defaults to 1. Url and Title are NOT NULL, so an insert without them makes
		 * db.insert return -1.
		 */
		private static final String SQL_QUERY_CREATE_STORE = "CREATE TABLE StoreDetail ( _id INTEGER PRIMARY KEY AUTOINCREMENT, Url TEXT NOT NULL, ImageUrl TEXT, Type INTEGER DEFAULT 1, Title TEXT NOT NULL );";

		/**
		 * Package has no unique constraint, so the same package can hold several rows, and
		 * Package-based updates and deletes then affect them all.
		 */
		private static final String SQL_QUERY_CREATE_ITEMS = "CREATE TABLE AppDetail ( _id INTEGER PRIMARY KEY AUTOINCREMENT, Package TEXT NOT NULL, Name TEXT NOT NULL, ItemCategory TEXT, IsInstalled INTEGER (1) DEFAULT 0 ,UseCount INTEGER DEFAULT 0 ,Version TEXT );";
        
        private static final String SQL_QUERY_DROP_STORE = "DROP TABLE IF EXISTS StoreDetail;";
		private static final String SQL_QUERY_DROP_ITEMS = "DROP TABLE IF EXISTS AppDetail;";
		private SQLiteDatabase sqliteDB;
		private Context mContext;

        // create db with name 
        public GamelauncherDBHelper(Context context) {
            super(context, GameLauncherDBProviderMetaData.DATABASE_NAME, null, GameLauncherDBProviderMetaData.DATABASE_VERSION);
			// Kept so that onCreate can read the seed asset.
			mContext = context;
        }
        
        @Override
		public synchronized void close() {
			if (sqliteDB != null) {
				sqliteDB.close();
			}
			super.close();
		}

        /**
         * create app and store tables and prepopulate stores from assets
         */
        @Override
        public void onCreate(SQLiteDatabase sqliteDatabase) {
			sqliteDatabase.execSQL(SQL_QUERY_CREATE_ITEMS);
			sqliteDatabase.execSQL(SQL_QUERY_CREATE_STORE);

			try {
				// Everything is in one try, so a read, parse or insert failure only logs and stops
				// seeding. The tables stay, and rows inserted before the failure are kept.
				String jsonBody = Utils.readFromAssets(mContext,"gamelauncher.json");
				GameInfoResponse response = Parser.INSTANCE.parse(jsonBody,GameInfoResponse.class);
				for(Appstore entity : response.getAppstores()) {
					// App stores are stored as type 1 and games as type 2. String.valueOf turns a
					// null field into the text "null", so the NOT NULL columns never reject a
					// seeded row.
					sqliteDatabase.execSQL("INSERT INTO StoreDetail ( Url,ImageUrl,Type,Title) VALUES (?,?,1,?)",
							new Object[]{String.valueOf(entity.getLink()), String.valueOf(entity.getImageUrl()),
									String.valueOf(entity.getName())});
				}
				for(Game entity : response.getGames()) {
					sqliteDatabase.execSQL("INSERT INTO StoreDetail ( Url,ImageUrl,Type,Title) VALUES (?,?,2,?)",
							new Object[]{String.valueOf(entity.getLink()), String.valueOf(entity.getImageUrl()),
									String.valueOf(entity.getName())});

				}
			}catch (Exception ex){
				Log.w(TAG, "Exception in db create "+ex);
			}



		}

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops both tables. All game rows and user-added stores are lost,
			// and the seed data is loaded again.
			db.execSQL(SQL_QUERY_DROP_ITEMS);
			db.execSQL(SQL_QUERY_DROP_STORE);
			onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        // Only the helper is built here. The database file is not opened until an operation first
        // asks for it.
        mDbHelper = new GamelauncherDBHelper(getContext());
        return false;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int count = 0;  
        // Goes through the wrapper that rebuilds the helper when the file is missing.
        SQLiteDatabase db = getWritableDatabase();

        switch (sUriMatcher.match(uri)) {  
	        case STORE_TYPE_LIST:  
	            count = db.delete(UrlDetailTable.TABLE_NAME, where, whereArgs);
	            break;
            case STORE_TYPE_ONE:
				// The URI id is combined with the caller's clause, and that clause is wrapped in
				// parentheses so that an OR inside it cannot reach rows beyond this id. For
				// example, where "Type=2" becomes "_id = 7 AND (Type=2)".
				String storeId = uri.getPathSegments().get(1);
				count = db.delete(UrlDetailTable.TABLE_NAME,
						"_id = " + storeId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
				break;
            case APP_TYPE_LIST:
                count = db.delete(AppDetailTable.TABLE_NAME, where, whereArgs); 
                break;
            case APP_TYPE_ONE:
                String appId = uri.getPathSegments().get(1);  
                count = db.delete(AppDetailTable.TABLE_NAME, 
                		"_id = " + appId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);  
                break;  
            default:  
                throw new IllegalArgumentException("Unknown URI : " + uri);  
        }

        // Observers of the passed URI are notified after every delete, even when no row was
        // removed.
        getContext().getContentResolver().notifyChange(uri, null);  

        return count;
    }

    @Override
    public String getType(Uri uri) {
   	 switch (sUriMatcher.match(uri)) {  
        case APP_TYPE_LIST:  
            return AppDetailTable.CONTENT_TYPE;
       case APP_TYPE_ONE:  
            return AppDetailTable.CONTENT_ITEM_TYPE;
       case STORE_TYPE_LIST:
           return UrlDetailTable.CONTENT_TYPE;
       case STORE_TYPE_ONE:
           return UrlDetailTable.CONTENT_ITEM_TYPE;
       default:  
            throw new IllegalArgumentException("Unknown URI : " + uri);  
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
    	
    	SQLiteDatabase db = getWritableDatabase();
    	
    	  long rowId = -1;

         // An item URI falls through to the table insert, so any id in it is ignored and SQLite
         // assigns a new one.
         switch (sUriMatcher.match(uri)) {  
	         case STORE_TYPE_ONE:  
				 // no break
	         case STORE_TYPE_LIST:  
             rowId = db.insert(UrlDetailTable.TABLE_NAME, null, values);
             // db.insert returns -1 on failure, which skips the return and reaches the final
             // throw.
             if (rowId != -1) {  
	            Uri storeUri = ContentUris.withAppendedId(GameLauncherDBProviderMetaData.UrlDetailTable.CONTENT_URI, rowId);
	             Log.i(TAG, "inserted successfully row id :"+rowId+ " Uri :"+storeUri);
	             // Observers are notified on the new row's URI, not on the URI that was passed in.
	             getContext().getContentResolver().notifyChange(storeUri, null);  

	             return storeUri;
	             }  
             break;
             case APP_TYPE_LIST:  
			 // no break
	         case APP_TYPE_ONE:
	             rowId = db.insert(AppDetailTable.TABLE_NAME, null, values);
	             if (rowId != -1) {  
		            Uri itemUri = ContentUris.withAppendedId(GameLauncherDBProviderMetaData.AppDetailTable.CONTENT_URI, rowId);
		            Log.i(TAG, "inserted successfully row id :"+rowId+ " Uri :"+itemUri);
		            getContext().getContentResolver().notifyChange(itemUri, null);

		            return itemUri;
	            } 
	             break;
	            
			 default:
             throw new IllegalArgumentException("Unknown URI : " + uri);  
        }

         // Reached only when a matched insert returned -1.
         throw new IllegalArgumentException("Exception while inserting : " + uri);  
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
    	 SQLiteQueryBuilder qb = new SQLiteQueryBuilder();  
    	 int match = sUriMatcher.match(uri);

    	 switch (match) {
    	 	case APP_TYPE_LIST:
			// no break
    	 	case APP_TYPE_ONE:  
                qb.setProjectionMap(sItemsProjectionMap);  
                qb.setTables(AppDetailTable.TABLE_NAME);  
                break;  
	    	 case STORE_TYPE_LIST:
			// no break
	    	 case STORE_TYPE_ONE:
	             qb.setProjectionMap(sStoresProjectionMap);
	             qb.setTables(UrlDetailTable.TABLE_NAME);
	             break;
	    	 default:  
	            throw new IllegalArgumentException("Unknown URI : " + uri);  
	      }
    	 // An item URI reads only the row with its id.
    	 if (match == APP_TYPE_ONE || match == STORE_TYPE_ONE) {
    		 // The id is bound as an argument and ANDed with any caller selection. For example,
    		 // "Type == 1" on .../5 becomes "(Type == 1) AND (_id = ?)", with "5" appended to the
    		 // arguments.
    		 selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
    		 selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getPathSegments().get(1)});
    	 }

        // Grouping and having are not supported, so null is passed for both.
        Cursor c = qb.query(getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder); 

         // Tell the cursor what URI to watch, so it knows when its source data changes  
         c.setNotificationUri(getContext().getContentResolver(), uri);  
         
         // The caller owns the cursor and must close it.
         return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int count = 0;

        // Opens the helper directly, not through the file-checking wrapper that the other
        // operations use.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        switch (sUriMatcher.match(uri)) {
        case APP_TYPE_LIST:
            count = db.update(AppDetailTable.TABLE_NAME,
                    values, where, whereArgs);
            break;

        case APP_TYPE_ONE:
            String appId = uri.getPathSegments().get(1);
            // The id is built into the clause the same way as in delete, with the caller's clause
            // in parentheses. For example, where "Title=?" becomes "_id = 3 AND (Title=?)".
            count = db.update(AppDetailTable.TABLE_NAME,
                    values, "_id = " + appId
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
            break;
		    	 case STORE_TYPE_LIST:
                    count = db.update(UrlDetailTable.TABLE_NAME,
                            values, where, whereArgs);
                    break;
		    	 case STORE_TYPE_ONE:
                    String storeId = uri.getPathSegments().get(1);
                    count = db.update(UrlDetailTable.TABLE_NAME,
                            values, "_id = " + storeId
                            + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
                    break;
		        default:
		            throw new IllegalArgumentException("Unknown URI : " + uri);
        }
        // Observers of the passed URI are notified after every update, even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);  
        return count;
    }

    
    private SQLiteDatabase getWritableDatabase() {
		// Used by insert and delete. The path check runs on every call, so a database deleted from
		// outside is rebuilt on the next write.
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		// If the file was deleted while the helper held an open connection, that helper is
		// closed and a new one built, so the next open creates the schema and seeds again.
		if (!new File(db.getPath()).exists()) {
			// database file is missing, so close the helper and recreate it to create it again
			mDbHelper.close();
			this.onCreate();
			db = mDbHelper.getWritableDatabase();
		}
		return db;
	}
    
    private SQLiteDatabase getReadableDatabase() {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		if (!new File(db.getPath()).exists()) {
			// database file is missing, so close the helper and recreate it to create it again
			mDbHelper.close();
			this.onCreate();
			// After a rebuild the writable database is returned even for a read, so opening it
			// runs schema creation and seeding before the query.
			db = mDbHelper.getWritableDatabase();
		}
		return db;
	}
}
