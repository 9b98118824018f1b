/*
 * Static helpers that turn game and store models into ContentValues and send them through the
 * ContentResolver to the AppDetail and StoreDetail tables served by GameLauncherDBProvider, and
 * turn query cursors back into models. Game rows are addressed by row id when it is not -1, and
 * otherwise by the Package column, so a model read without an id still reaches its rows. The game
 * readers return only rows with IsInstalled = 1. Several store and category methods fall back to
 * the MainService instance when given a null context. No state is kept between calls.
 */
package com.rennerex.gamelauncher.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.rennerex.gamelauncher.MainService;
import com.rennerex.gamelauncher.db.GameLauncherDBProviderMetaData.AppDetailTable;
import com.rennerex.gamelauncher.db.GameLauncherDBProviderMetaData.UrlDetailTable;
import com.rennerex.gamelauncher.model.GameDetail;
import com.rennerex.gamelauncher.model.ItemBean;
import com.rennerex.gamelauncher.model.UrlDetail;
import com.rennerex.gamelauncher.utility.Log;
import com.rennerex.gamelauncher.utility.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class GameLauncherDBOperation {
	private static final String TAG = GameLauncherDBOperation.class.getName();
	
	/**
	 * Writes every field, including a zero use count, as a new row. Nothing checks for an existing
	 * row with the same package, so call isPackageExists first to keep one row per package. The
	 * returned row URI is dropped, so the model's row id is left as it was. A null package or name
	 * breaks the NOT NULL columns, and the provider then throws IllegalArgumentException.
	 */
	public static void insertGameDetail(GameDetail detail,Context context) {
		
		ContentValues value = new ContentValues();
			value.put(AppDetailTable.PACKAGE, detail.getPackageName());	
			value.put(AppDetailTable.NAME,detail.getAppName());
			value.put(AppDetailTable.CATEGORY, detail.getCategory());
			value.put(AppDetailTable.IS_INSTALLED, detail.isInstalled());		
			value.put(AppDetailTable.VERSION, detail.getVersion());		
			value.put(AppDetailTable.USE_COUNT, detail.getUseCount());
			
			
			context.getContentResolver().insert(GameLauncherDBProviderMetaData.AppDetailTable.CONTENT_URI, value);
		
		
		
		
	}

	/**
	 * update app details in database
	 * if installed value is 0 then also record will be update 
	 * @param detail
	 * @param context
	 * @return number of rows updated on DB
	 */
	public static int updateGameDetail(GameDetail detail,Context context){
		// Only a non-null name, category and version and a positive use count are written, so a
		// partial model leaves the other columns as stored. IsInstalled is always written, so a
		// model with 0 marks the row uninstalled.
		ContentValues value = new ContentValues();
		if (detail.getAppName()!= null) {
			value.put(AppDetailTable.NAME, detail.getAppName());
		}
		if (detail.getCategory() != null) {
			value.put(AppDetailTable.CATEGORY, detail.getCategory());
		}
		value.put(AppDetailTable.IS_INSTALLED, detail.isInstalled());

		if (detail.getVersion() != null) {
			value.put(AppDetailTable.VERSION, detail.getVersion());
		}
		if (detail.getUseCount() > 0) {
			value.put(AppDetailTable.USE_COUNT, detail.getUseCount());
		}
		// Row id -1 means the row is not known. The update then matches on Package, so it changes
		// every row stored under that package and the count can be above 1.
		if(detail.getRowID()!= -1) {
			Uri uri = ContentUris.withAppendedId(GameLauncherDBProviderMetaData.AppDetailTable.CONTENT_URI, detail.getRowID());
			return context.getContentResolver().update(uri, value, null, null);
		} else {
			String selection = "Package=?";
			return context.getContentResolver().update(GameLauncherDBProviderMetaData.AppDetailTable.CONTENT_URI, value, selection,
					new String[]{String.valueOf(detail.getPackageName())});
		}
	}
	
	/**
	 * increase use count of given app details in DB and 
	 * update respective rows in db
	 * And also update app detail base on its row id , if not found with setting package name of apps
	 * @param detail
	 * @param context
	 */
	public static void incrementUseCount(GameDetail detail,Context context){
		try {
			// The model's count is raised before the write, so it changes in memory even if the
			// update fails. For example, a count of 3 becomes 4 on both the model and the row. Any
			// exception from the update is swallowed, so the caller gets no sign of a failed
			// write.
			ContentValues value = new ContentValues();
			detail.setUseCount(detail.getUseCount() + 1);
			if (detail.getUseCount() > 0) {
				value.put(AppDetailTable.USE_COUNT, detail.getUseCount());
			}
			if (detail.getRowID() != -1) {
				Uri uri = ContentUris.withAppendedId(GameLauncherDBProviderMetaData.AppDetailTable.CONTENT_URI, detail.getRowID());
					 context.getContentResolver().update(uri, value, null, null);
			} else {
				String selection = "Package=?";
				context.getContentResolver().update(GameLauncherDBProviderMetaData.AppDetailTable.CONTENT_URI, value, selection,
						new String[]{String.valueOf(detail.getPackageName())});
			}
		}catch (Exception ex){}
	}
	
	
	public static int updateCategory(Context context,String packageName,String category){
		ContentValues value = new ContentValues();
		// A null context falls back to the MainService instance, which must already exist at this
		// point.
		if(context == null) {
			context = MainService.getInstance();
		}
		if((packageName != null)) {
			value.put(AppDetailTable.CATEGORY, category);
		}
		// Changes the category of every row with this package and returns how many rows changed,
		// which is 0 when none match. A null category is stored as NULL.
		String selection = "Package=?";
		return context.getContentResolver().update(GameLauncherDBProviderMetaData.AppDetailTable.CONTENT_URI, value, selection,
				new String[]{String.valueOf(packageName)});
	}

	public static int deleteGame(GameDetail detail,Context context){
		// Deletes by row id when it is known, and otherwise deletes every row with the package.
		// Returns the number of rows removed.
		if(detail.getRowID()!= -1) {
			Uri uri = ContentUris.withAppendedId(GameLauncherDBProviderMetaData.AppDetailTable.CONTENT_URI, detail.getRowID());
			return context.getContentResolver().delete(uri, null, null);
		} else {
			String selection = "Package=?";
			return context.getContentResolver().delete(GameLauncherDBProviderMetaData.AppDetailTable.CONTENT_URI, selection,
					new String[]{String.valueOf(detail.getPackageName())});
		}
		
	}


	/**
	 *
	 * @param context
	 * @return  List of itemBeans
	 */
	public static ArrayList<ItemBean> getGamesFromDB(Context context) {
		ArrayList<ItemBean> games = new ArrayList<ItemBean>();

		// Only installed games are listed. The sort puts the most used first and breaks ties by
		// name. For example, A(5), B(5), C(2) come out as A, B, C.
		String selection = "IsInstalled = 1";
		Cursor cursor =context.getContentResolver().query(GameLauncherDBProviderMetaData.AppDetailTable.CONTENT_URI,
				null, selection, null,
				"UseCount DESC, Name ASC");
		if(cursor == null) {
			return  games;
		}
		while(cursor.moveToNext()){
			// A row whose read or icon lookup throws is left out instead of ending the whole list.
			try {
				GameDetail pkg = new GameDetail();
				pkg.setRowID(cursor.getLong(cursor.getColumnIndexOrThrow(AppDetailTable._ID)));
				pkg.setPackageName(cursor.getString(cursor.getColumnIndexOrThrow(AppDetailTable.PACKAGE)));
				pkg.setAppName(cursor.getString(cursor.getColumnIndexOrThrow(AppDetailTable.NAME)));
				pkg.setCategory(cursor.getString(cursor.getColumnIndexOrThrow(AppDetailTable.CATEGORY)));
				pkg.setInstalled(cursor.getInt(cursor.getColumnIndexOrThrow(AppDetailTable.IS_INSTALLED)));
				pkg.setVersion(cursor.getString(cursor.getColumnIndexOrThrow(AppDetailTable.VERSION)));
				pkg.setUseCount(cursor.getLong(cursor.getColumnIndexOrThrow(AppDetailTable.USE_COUNT)));
				// The icon is not stored in the table. It is looked up from the installed
				// application for each row, so every row costs a lookup.
				pkg.setIcon(Utils.getApplicationDtl(context,
							pkg.getPackageName()).getIcon());
				games.add(pkg);
			}catch (Exception ex){}

		}
		if (cursor != null) {
			cursor.close();
		}
		return  games;
	}

	/**
	 *
	 * @param context
	 * @return LinkedHashMap(Packagename,Name)
	 */
	public static LinkedHashMap<String,String> getGameNameAndPkg(Context context) {
		// LinkedHashMap keeps the query's order, with most used first and ties by name, so
		// iteration follows that ranking.
		LinkedHashMap<String,String> games = new LinkedHashMap<String,String>();

		String selection = "IsInstalled = 1";
		Cursor cursor =context.getContentResolver().query(GameLauncherDBProviderMetaData.AppDetailTable.CONTENT_URI,
				null, selection, null,
				"UseCount DESC, Name ASC");
		if(cursor == null) {
			return  games;
		}
		String packageName;
		String name;
		while(cursor.moveToNext()){
			packageName = cursor.getString(cursor.getColumnIndexOrThrow(AppDetailTable.PACKAGE));
			name =  cursor.getString(cursor.getColumnIndexOrThrow(AppDetailTable.NAME));
			// A null name falls back to the package name, so every key gets a display label.
			if(name == null) {
				name = packageName;
			}
			// Rows without a package are skipped. A package stored twice keeps its first position
			// but takes the later row's name.
			if(packageName != null) {
				games.put(packageName, name);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return  games;
	}


	
	public static ArrayList<String> getPackagesFromDB(Context context) {
		// No sort order is given, so the order is whatever SQLite returns. A package stored in
		// several installed rows appears once for each row.
		ArrayList<String> packges = new ArrayList<String>();

		String selection = "IsInstalled = 1";
		Cursor cursor =context.getContentResolver().query(GameLauncherDBProviderMetaData.AppDetailTable.CONTENT_URI, 
				null, selection, null, null);		
		if(cursor == null) {
			return  packges;
		}
		while(cursor.moveToNext()){
			packges.add(cursor.getString(cursor.getColumnIndexOrThrow(AppDetailTable.PACKAGE)));
		}
		if (cursor != null) {
			cursor.close();
		}
		return  packges;
	}

	public static boolean isPackageExists(Context context,String packageName) {
		// Matches any row with the package, installed or not. This is the check that
		// insertGameDetail leaves to its callers.
		String selection = "Package=?";
		Cursor cursor =context.getContentResolver().query(GameLauncherDBProviderMetaData.AppDetailTable.CONTENT_URI,
				null, selection, new String[]{packageName},
				null);
		boolean isExists = false;
		if(cursor != null && cursor.moveToNext()){
			isExists = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return isExists;
	}

	public static void insertStore(UrlDetail store,Context context){
		if(context == null) {
			context = MainService.getInstance();
		}

		// ImageUrl is not written, so stores added here read it back as NULL. Url and Title are
		// NOT NULL columns, so a null in either makes the provider throw.
		ContentValues values = new ContentValues();
		values.put(UrlDetailTable.URL,store.getUrl());
		values.put(UrlDetailTable.TITLE,store.getTitle());
		values.put(UrlDetailTable.TYPE,store.getType());
		context.getContentResolver().insert(GameLauncherDBProviderMetaData.UrlDetailTable.CONTENT_URI, values);
	}

	public static int updateStore(UrlDetail store,Context context){
		if(context == null) {
			context = MainService.getInstance();
		}
		ContentValues values = new ContentValues();
		values.put(UrlDetailTable.URL,store.getUrl());
		values.put(UrlDetailTable.TITLE,store.getTitle());
		values.put(UrlDetailTable.TYPE,store.getType());
		 // Addressed by the store's own id. Url, title and type are overwritten, and ImageUrl is
		 // left untouched.
		 Uri uri =  ContentUris.withAppendedId(GameLauncherDBProviderMetaData.UrlDetailTable.CONTENT_URI,store.getId());
		return context.getContentResolver().update(uri,values,null,null);
	}

	public static int deleteStore(long  id,Context context){
		try {
			if (context == null) {
				context = MainService.getInstance();
			}
			// Returns -1 when anything throws, as opposed to 0 when no row has that id.
			Uri uri = ContentUris.withAppendedId(GameLauncherDBProviderMetaData.UrlDetailTable.CONTENT_URI, id);
			return context.getContentResolver().delete(uri, null, null);
		}catch (Exception ex) {
			Log.w(TAG, "problem in deleting store :" + id);
			return  -1;
		}
	}

	public static ArrayList<ItemBean> getStores(Context context,int type){
		// Type 1 holds the app stores and type 2 holds the games that the provider seeds from its
		// asset file.
		String selection = "Type == "+type;
		ArrayList<ItemBean> list = new ArrayList<>();
		Cursor cursor =context.getContentResolver().query(GameLauncherDBProviderMetaData.UrlDetailTable.CONTENT_URI,
				null, selection, null,null);
		if(cursor == null) {
			return  list;
		}
		while(cursor.moveToNext()){
			UrlDetail detail = new UrlDetail();
			detail.setId(cursor.getLong(cursor.getColumnIndexOrThrow(UrlDetailTable._ID)));
			detail.setUrl(cursor.getString(cursor.getColumnIndexOrThrow(UrlDetailTable.URL)));
			detail.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(UrlDetailTable.TITLE)));
			detail.setImageUrl(cursor.getString(cursor.getColumnIndexOrThrow(UrlDetailTable.IMAGE_URL)));
			detail.setType(cursor.getInt(cursor.getColumnIndexOrThrow(UrlDetailTable.TYPE)));
			list.add(detail);
		}
		if (cursor != null) {
			cursor.close();
		}
		return  list;
	}
}
