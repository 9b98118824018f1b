/*
 * Static helpers for a launcher that curates installed apps and controls the device around them.
 * The helpers list installed packages via PackageManager into GameDetail or ItemBean objects, and
 * convert icons to and from bytes for storage. Commands reach MainService as intent extras through
 * sendMsgToService, which the overlay helpers use to start or stop the overlay notification. Other
 * helpers end calls, mute sound, kill background processes and read network state, swallowing and
 * logging exceptions instead of throwing. Static fields cache the telephony interface and the
 * remote config instance across calls.
 */
package com.rennerex.gamelauncher.utility;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Patterns;

import com.android.internal.telephony.ITelephony;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.rennerex.gamelauncher.LauncherActivity;
import com.rennerex.gamelauncher.MainService;
import com.rennerex.gamelauncher.db.GameLauncherDBOperation;
import com.rennerex.gamelauncher.db.GameLauncherPreference;
import com.rennerex.gamelauncher.model.GameDetail;
import com.rennerex.gamelauncher.model.ItemBean;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Cached by initializeTelephony and reused by disconnectCall so reflection runs only while
     * this is still null.
     */
    private static ITelephony iTelephony;
    private static TelephonyManager telephony;
    private static final String TAG ="com.rennerex.gamelauncher.utility.Utils";
    /**
     * SharedPreferences key under which setDBVersion and getDBVersion store the database version
     * number.
     */
    private static final String DB_VERSION = "db_version";
    /**
     * Lazily created by getRemoteConfig and returned unchanged on every later call.
     */
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;
    public static void showHideOverlay(Context context) {
        //starting service
        Log.d(TAG,"status share :"+GameLauncherPreference.getInstance().isStatusShareEnabled(context));

        // START_OVERLAY_NOTIFICATION is sent when status sharing is on or a default launch app other than
        // "NO_ACTION" is set, otherwise STOP_OVERLAY_NOTIFICATION.
        if(GameLauncherPreference.getInstance().isStatusShareEnabled(context) || !GameLauncherPreference.getInstance().getDefaultLaunchApp(context).equals(Constants.PERFORM_NO_ACTION))
            sendMsgToService(context,ActionType.START_OVERLAY_NOTIFICATION,-1,-1);
        else sendMsgToService(context,ActionType.STOP_OVERLAY_NOTIFICATION,-1,-1);
    }


    /**
     * Same decision as the preference-based overload, but the caller supplies the status-share
     * flag instead of it being read from GameLauncherPreference.
     */
    public static void showHideOverlay(Context context,boolean showOverlay) {
        //starting service
        Log.d(TAG,"status share :"+showOverlay);

        if(showOverlay || !GameLauncherPreference.getInstance().getDefaultLaunchApp(context).equals(Constants.PERFORM_NO_ACTION))
            sendMsgToService(context,ActionType.START_OVERLAY_NOTIFICATION,-1,-1);
        else sendMsgToService(context,ActionType.STOP_OVERLAY_NOTIFICATION,-1,-1);
    }

    /**
     * Uses the supplied package in place of the stored default launch app; a null, blank or
     * NO_ACTION package counts as no app, so with status sharing off, passing "" sends
     * STOP_OVERLAY_NOTIFICATION.
     */
    public static void showHideOverlay(Context context,String packageName) {
        //starting service
        Log.d(TAG,"status share :"+packageName);

        if(GameLauncherPreference.getInstance().isStatusShareEnabled(context) || (isNotEmpty(packageName) && !packageName.equals(Constants.PERFORM_NO_ACTION)))
            sendMsgToService(context,ActionType.START_OVERLAY_NOTIFICATION,-1,-1);
        else sendMsgToService(context,ActionType.STOP_OVERLAY_NOTIFICATION,-1,-1);
    }


    /**
     * Keeps only packages for which PackageManager returns a launch intent, so services and
     * libraries without a launcher activity are left out; each entry records whether FLAG_SYSTEM
     * is set so getPackages can filter later.
     */
    public static ArrayList<GameDetail> getInstalledApps(Context context) {


        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        ArrayList<GameDetail> appsList = new ArrayList<>();
        for (ApplicationInfo packageInfo : packages) {
            GameDetail itemBean = new GameDetail();


            boolean isSystem=(packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;

            if(pm.getLaunchIntentForPackage(packageInfo.packageName)!=null && !pm.getLaunchIntentForPackage(packageInfo.packageName).equals(""))
            {
                itemBean.setPackageName(packageInfo.packageName);
                itemBean.setAppName(pm.getApplicationLabel(packageInfo).toString());
                itemBean.setSystemApp(isSystem);
                appsList.add(itemBean);
            }

        }
        return appsList;
    }


    /**
     * Returns the package names of the non-system entries, in input order; null or empty input
     * yields an empty list. For example, entries {a: user, b: system} give [a].
     */
    public static ArrayList<String> getPackages(ArrayList<GameDetail> itemBeans){

        ArrayList<String> packages = new ArrayList<>();

        if(itemBeans!=null && !itemBeans.isEmpty()){
            for(GameDetail itemBean : itemBeans){
                if(!itemBean.isSystemApp())
                    packages.add(itemBean.getPackageName());
            }
        }

        return packages;
    }

    /**
     * Lazily fetches the telephony interface on first use; if initializeTelephony failed,
     * iTelephony stays null and the resulting exception is caught and logged, so no call is ended.
     */
    public static void disconnectCall(Context context){

        Log.d(TAG ,"inside disconnecting call");

        try{
            if(iTelephony == null)
                initializeTelephony(context);

            iTelephony.endCall();

            Log.d(TAG ,"call disconnected");

        }catch (Exception ex){
            Log.e(TAG ,"Exception while disconnecting call :"+ex.getMessage());
        }

    }

    /**
     * Runs the shell command on a single-thread executor so the caller is not blocked by waitFor;
     * the "call disconnected" log is written before the command has necessarily finished.
     */
    public static void disconnectCallUsingShellCommand(Context context){

        Log.d(TAG ,"inside disconnecting call");

        try{

            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Runtime runtime = Runtime.getRuntime();
                    try {
                        Log.d(TAG,"service call phone 4 \n");
                        Process process = runtime.exec("service call phone 4 \n");
                        process.waitFor();
                        process.destroy();
                    } catch (Exception e) {
                        Log.e(TAG,e.getMessage());
                    }

                }
            });
            // The thread ends once the command has run.
            executor.shutdown();

            Log.d(TAG ,"call disconnected");

        }catch (Exception ex){
            Log.e(TAG ,"Exception while disconnecting call :"+ex.getMessage());
        }

    }

    /**
     * Calls the non-public getITelephony method of the TelephonyManager's runtime class through
     * reflection, with setAccessible needed because that method is not public; on any failure the
     * cached fields keep their previous values.
     */
    public static void initializeTelephony(Context context){
        try{
            telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class c = Class.forName(telephony.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            iTelephony = (ITelephony)m.invoke(telephony);
        }catch (Exception ex){
            Log.e(TAG,"Exception while initializing"+ex.getMessage());
        }
    }



    /**
     * A null argument throws inside the try and is caught, so null, "" and whitespace-only strings
     * all give false; "  a " gives true.
     */
    public static boolean isNotEmpty(String str){
        boolean valid=false;
        try{
            if(str.trim().length()>0)
                valid=true;
        }catch (Exception ex){
            valid=false;
        }
        return valid;
    }

    /**
     * With a null context the running MainService's PackageManager is used. The GameDetail is
     * created before the lookup, so an unknown package yields an empty GameDetail rather than
     * null, unlike getApplicationDtl.
     */
    public static GameDetail getAppDetailFromPackageMgr(String packageName,Context context){
        GameDetail appDetail = null;
        PackageManager packageManager;
        try{
            if(context!=null){
                packageManager=context.getPackageManager();
            }else packageManager= MainService.getInstance().getPackageManager();

            appDetail = new GameDetail();
            final ApplicationInfo ai = packageManager.getApplicationInfo(packageName, 0);

            appDetail.setPackageName(packageName);
            appDetail.setIcon(packageManager.getApplicationIcon(ai));
            appDetail.setAppName(packageManager.getApplicationLabel(ai).toString());

        }catch (Exception ex){
            Log.e(TAG,"Exception in getting app info for package :"+packageName+" msg :"+ex.getMessage());
        }

        return appDetail;
    }

    /**
     * Turning on sets the ringer to silent and mutes the notification, alarm, system, ring and
     * music streams; turning off restores normal ringer mode and unmutes the same five streams.
     * Any exception, such as a refused mode change, is logged and the remaining steps are skipped.
     */
    public static void activateSilentProfile(Context context,boolean isOn){

        try{
            AudioManager audiomanage = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

            Log.d(TAG,"activateSilentProfile() - isOn :"+isOn);
            if(isOn){
                audiomanage.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                ///notificaton volume
                audiomanage.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
                //alarm volume
                audiomanage.setStreamMute(AudioManager.STREAM_ALARM, true);
                //system volume
                audiomanage.setStreamMute(AudioManager.STREAM_SYSTEM, true);
                //ring volume
                audiomanage.setStreamMute(AudioManager.STREAM_RING, true);
                //media volume
                audiomanage.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }else{
                audiomanage.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                ///notificaton volume ON
                audiomanage.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
                //alarm volume
                audiomanage.setStreamMute(AudioManager.STREAM_ALARM, false);
                //system volume
                audiomanage.setStreamMute(AudioManager.STREAM_SYSTEM, false);
                //ring volume
                audiomanage.setStreamMute(AudioManager.STREAM_RING, false);
                //media volume
                audiomanage.setStreamMute(AudioManager.STREAM_MUSIC, false);
            }

        }catch (Exception ex){
            Log.d(TAG,"Exception : "+ex.getMessage());
        }

    }

    /**
     * Takes the package of the top activity of the most recent task and returns true only if
     * MainService's installed-games list contains it. A failed lookup leaves the package null, and
     * a missing MainService instance throws, which is caught; both give false.
     */
    public static boolean isListedAppsOnTop(Context context){
        boolean valueCheck=false;
        String packageName=null;
        try{

            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;
                packageName = componentInfo.getPackageName();
            }catch (Exception ex){
                Log.w(TAG,"Eception while getting package name :"+ex.getMessage());
            }

            Log.d(TAG,"Current package :"+packageName);
            if(packageName !=null && MainService.getInstance().getInstalledGamesList().contains(packageName)){
                valueCheck=true;
            }
        }catch (Exception ex){
            valueCheck=false;
        }
        return valueCheck;

    }

    /**
     * Packs the message id and two arguments into intent extras for MainService; a null context
     * falls back to the service instance itself. From API 26 the service is started with
     * startForegroundService, below that with startService.
     */
    public static void sendMsgToService(Context context,int id,int arg1,int arg2){
        try{

            if(context==null)
                context=MainService.getInstance();

            Intent msgIntent = new Intent(context, MainService.class);
            msgIntent.putExtra(Constants.WHAT,id);
            msgIntent.putExtra(Constants.ARG1,arg1);
            msgIntent.putExtra(Constants.ARG2,arg2);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                context.startService(msgIntent);
            } else {
                context.startForegroundService(msgIntent);
            }
        }catch (Exception ex){
            Log.w(TAG,ex.getMessage());
        }
    }

    /**
     * Posts to the launcher activity's handler only while an instance exists; otherwise the
     * message is silently dropped.
     */
    public static void sendEmptyMsgToLauncher(int id){
        if(LauncherActivity.getInstance()!=null){
            LauncherActivity.getInstance().handler.sendEmptyMessage(id);
        }
    }

    public static void clearList(ArrayList<String> listTobeCleared){
        if(listTobeCleared!=null)listTobeCleared.clear();
    }

    /**
     * Builds entries for installed packages not already stored in the database, keeping only
     * non-system packages with an icon and marking them installed. Each package is handled in its
     * own try, so one failing lookup skips just that package.
     */
    public static ArrayList<ItemBean> getInstalledNonGameApps(Context context){
        ArrayList<ItemBean> appsList = new ArrayList<>();

        List<PackageInfo> packList = context.getPackageManager().getInstalledPackages(0);

        List<String> packages=GameLauncherDBOperation.getPackagesFromDB(context);

        boolean isSystemPack;
        PackageManager pm = context.getPackageManager();
        for (int i=0; i < packList.size(); i++)
        {
            try{
                GameDetail gameDetail = new GameDetail();
                PackageInfo packInfo = packList.get(i);

                // Packages already present in the database are excluded, so the result holds only
                // apps not yet recorded there.
                if(packages!=null && packages.contains(packInfo.packageName)){
                    continue;
                }

                gameDetail.setPackageName(packInfo.packageName);
                gameDetail.setAppName(packInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
                gameDetail.setVersion(packInfo.versionName);

                Drawable appIcon = context.getPackageManager().getApplicationIcon(gameDetail.getPackageName());

                isSystemPack = (pm.getApplicationInfo(packInfo.packageName, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                if(appIcon!=null && !isSystemPack){
                    gameDetail.setIcon(appIcon);
                    gameDetail.setInstalled(Constants.TRUE);
                    appsList.add(gameDetail);
                }
            }catch (Exception ex){
                Log.d(TAG ,"Exception ex :"+ex.getMessage());
            }
        }

        return appsList;
    }

    /**
     * Asks ActivityManager to kill background processes of every installed non-system package
     * except this app's own package.
     */
    public static void killNonSysApps(Context context){
        try{
            Log.d(TAG,"inside killNonSysApps() :");
            List<ApplicationInfo> packages;
            PackageManager pm;
            pm = context.getPackageManager();
            //get a list of installed apps.
            packages = pm.getInstalledApplications(0);

            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);


            for (ApplicationInfo packageInfo : packages) {
                // A per-package try lets the loop continue past a package whose kill request
                // throws.
                try{
                    // FLAG_SYSTEM has the value 1, so this test is true exactly when the system
                    // flag is set.
                    if((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
                        continue;
                    if(!packageInfo.packageName.equals(context.getPackageName()))
                        mActivityManager.killBackgroundProcesses(packageInfo.packageName);
                }catch (Exception innerEx){
                    Log.d(TAG,"Exception while killing apps :"+innerEx.getMessage());
                }

            }

        }catch (Exception ex){
            Log.d(TAG,"Exception while killing apps :"+ex.getMessage());
        }
    }

    /**
     * Returns null when the package is unknown or any lookup fails, so callers must null-check the
     * result.
     */
    public static GameDetail getApplicationDtl(Context context,String packageName){
        GameDetail itemBean;
        try{
            itemBean = new GameDetail();
            PackageManager packageManager=context.getPackageManager();
            ApplicationInfo applInfo=context.getPackageManager().getApplicationInfo(packageName,0);
            itemBean.setAppName(packageManager.getApplicationLabel(applInfo).toString());
            itemBean.setIcon(packageManager.getApplicationIcon(packageName));
            itemBean.setPackageName(packageName);
        }catch (Exception ex){
            itemBean =null;
        }
        return itemBean;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context. A
     * package without a launch intent makes intent null, and the resulting exception is swallowed,
     * so nothing launches.
     */
    public static void launchApp(Context context, String packageName) {
        try {
            PackageManager manager = context.getPackageManager();
            Intent intent = manager.getLaunchIntentForPackage(packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception ex){

        }
    }

    /**
     * matches() requires the whole string to fit Patterns.WEB_URL, so text with a URL embedded in
     * other words returns false; null returns false.
     */
    public static boolean isValidUrl(String url) {
        if(url == null)
            return false;
        Pattern p = Patterns.WEB_URL;
        Matcher m = p.matcher(url);
        return m.matches();
    }


    /**
     * Only BitmapDrawable inputs convert; other drawable types fail the cast, which is caught and
     * logged, giving null. The bitmap is encoded as JPEG at quality 100, so transparency is not
     * kept.
     */
    public static synchronized byte[] convertDrawableTobyteArray(Drawable drawable){
        Bitmap bitmap = null;
        byte[] bitMapData=null;
        if(drawable == null)
            return null;
        try{
            bitmap = ((BitmapDrawable)drawable).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            bitMapData = stream.toByteArray();
        }catch (Exception ex){
            Log.e(TAG, "Exception in convertDrawableTobyteArray() :"+ex.getMessage());}
        return bitMapData;
    }

    /**
     * Decodes the full array back into a BitmapDrawable using the context's resources; null input
     * or any exception returns null.
     */
    public static synchronized Drawable convertByteArrayToDrawable(Context context, byte[] image) {

        if(image == null) {
            return null;
        }
        try {
            return new BitmapDrawable(context.getResources() ,
                    BitmapFactory.decodeByteArray(image, 0, image.length));
        }catch (Exception ex) {
            Log.e(TAG," Exception in convertByteArrayToDrawable() :"+ex.getMessage());
            return null;
        }
    }

    /**
     * Reads connectivity through the running MainService, so without a service instance the
     * exception is caught and false is returned.
     */
    public static boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) MainService.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) { }
        return false;
    }



    /**
     * Lines are appended without their line breaks, so an asset containing "a" and "b" on two
     * lines returns "ab". A read error returns whatever was read so far, possibly an empty string,
     * and the reader is always closed in finally.
     */
    public static String readFromAssets(Context context, String name){
        BufferedReader reader = null;
        StringBuffer buffer = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name)));

            // do reading, usually loop until end of file reading
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                //process line
                buffer.append(mLine);
            }
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        return buffer.toString();
    }


    /**
     * Instance method synchronized on the Utils object; commit writes the value synchronously
     * before returning.
     */
    public synchronized void setDBVersion(Context context,int dbVersion){
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sf.edit();
        editor.putInt(DB_VERSION,dbVersion);
        editor.commit();
    }

    /**
     * Returns 0 when no version has been stored yet.
     */
    public synchronized int getDBVersion(Context context){
        SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(context);
        return sf.getInt(DB_VERSION, 0);
    }


    /**
     * The first call initializes FirebaseApp when a context is given, creates the instance and
     * applies settings with developer mode off; later calls return the cached instance and ignore
     * the context.
     */
    public static FirebaseRemoteConfig getRemoteConfig(Context context) {
        if(mFirebaseRemoteConfig!=null)
            return mFirebaseRemoteConfig;

        if(context!=null)FirebaseApp.initializeApp(context);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        return mFirebaseRemoteConfig;
    }

    /**
     * Returns the same fixed id on every call, so notifications posted with it replace one
     * another.
     */
    public static int getNotificationId(){
        return 30001;
    }


}
