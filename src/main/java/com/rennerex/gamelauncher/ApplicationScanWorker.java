package com.rennerex.gamelauncher;

import com.rennerex.gamelauncher.db.GameLauncherDBOperation;
import com.rennerex.gamelauncher.model.GameDetail;
import com.rennerex.gamelauncher.utility.ActionType;
import com.rennerex.gamelauncher.utility.Constants;
import com.rennerex.gamelauncher.utility.Log;
import com.rennerex.gamelauncher.utility.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Utility class to acquire installed applications details from the Play Store
 */
public class ApplicationScanWorker extends Thread{
    private static final String TAG = ApplicationScanWorker.class.getCanonicalName();
    URLConnection conn = null;
    URL url = null;
    /**
     * Held statically so stopScanning and startScanning reach the running worker. It is reset to
     * null when the worker stops or finishes, so the next start builds a new thread, since a
     * Thread can be started only once.
     */
    private static ApplicationScanWorker appScanWorker = null;
    BufferedReader br = null;
    boolean matchFound = false;

    private ArrayList<GameDetail> installedApps = null;
    private ArrayList<String> installedPackagesWithCategoryFromDB = null;
    private ArrayList<String> installedPackages = null;
    private LinkedList<String> packagesToBeScanned = null;

    /**
     * Constructor to create ApplicationScanWorker Object for list of package names
     * @param appsToBeScanned list of packages to be scanned
     */
    private ApplicationScanWorker(LinkedList<String> appsToBeScanned){
        this.packagesToBeScanned = appsToBeScanned;
    }

    /**
     * Clears the static reference even if interrupt() throws, so a later startScanning creates a
     * fresh worker.
     */
    public static void stopScanning(){
        if(null != appScanWorker){
            try {
                appScanWorker.interrupt();
            }catch (Exception e) {
            }finally {
                appScanWorker = null;
            }
        }
    }

    /**
     * A null or empty queue makes run() scan every installed app instead. If the held worker was
     * already started, start() throws IllegalThreadStateException, which the catch below swallows.
     */
    public static void startScanning(LinkedList<String> appsToBeScanned){
        if(null == appScanWorker) {
            appScanWorker = new ApplicationScanWorker(appsToBeScanned);
        }
        try {
            if(Utils.isNetworkAvailable()) {
                appScanWorker.start();
            } else {
                // no network: let the service show the error
                Utils.sendMsgToService(MainService.getInstance(), ActionType.SHOW_TOAST, -1, -1);

            }
        } catch (Exception e) {
            // worker already started
        }
    }

    public static void clearList(ArrayList<String> listToBeCleared){
        if(null != listToBeCleared){
            listToBeCleared.clear();
        }
    }

    @Override
    public void run() {
        Log.i(TAG, "inside scanInstalledApps() :");

        // scan started
        Utils.sendEmptyMsgToLauncher(ActionType.START_SYNC);

        try {
            // A null or empty queue means a full scan of installed apps, not a list of given
            // packages.
            if (null == packagesToBeScanned || packagesToBeScanned.isEmpty()) {
                // schedule job to fetch info from play store
                if (null == packagesToBeScanned) {
                    packagesToBeScanned = new LinkedList<String>();
                }
                installedApps = Utils.getInstalledApps(MainService.getInstance());
                installedPackages = Utils.getPackages(installedApps);
                if (null != installedPackages && !installedPackages.isEmpty()) {
                    // remove those entries whose category details are already present in the database
                    installedPackagesWithCategoryFromDB = GameLauncherDBOperation.getPackagesFromDB(MainService.getInstance());
                    // Drops packages that already have category details in the database, so only
                    // unknown ones are fetched.
                    installedPackages.removeAll(installedPackagesWithCategoryFromDB);
                    packagesToBeScanned.addAll(installedPackages);
                }
            }

            try {
                while (!isInterrupted() && !packagesToBeScanned.isEmpty()) {
                    // Per-package catch: one failed page load or parse skips only that package and
                    // the loop goes on draining the queue.
                    try {

                        String packageName = packagesToBeScanned.poll();
                        url =
                                new URL(Constants.GOOGLE_PLAY_URL_HTTPS + packageName);
                        conn = url.openConnection();
                        // The previous package's reader is closed before the next one replaces it.
                        if (null != br) br.close();
                        br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String line = null;
                        while ((line = br.readLine()) != null) {
                            // The first page line containing the remote-config GAME_CATEGORY text
                            // marks the package as a game. The break stops reading, so a package
                            // is inserted at most once per scan.
                            if(line.contains(Utils.getRemoteConfig(MainService.getInstance()).getString(Constants.CONFIG_GAME_CATEGORY))){
                                // Once set, this stays true for the rest of the scan and triggers
                                // the refresh message UPDATE_UI_APP_CHANGED in finally.
                                matchFound = true;
                                GameDetail game = Utils.getApplicationDtl(MainService.getInstance(), packageName);
                                game.setSystemApp(false);
                                game.setInstalled(Constants.TRUE);
                                game.setCategory(Constants.CATEGORY_GAME_STR);
                                // insert gaming apps data into database
                                GameLauncherDBOperation.insertGameDetail(game, MainService.getInstance());
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                Log.w(TAG," Exception :" + e.getMessage());
            }
        } catch (Exception e) {
        } finally {
            // Cleared before the "finished" message, so a sync requested after it starts a new
            // worker; a worker started after a stop is not cleared by the old one.
            if (appScanWorker == this) appScanWorker = null;
            // scan finished
            Utils.sendEmptyMsgToLauncher(ActionType.STOP_SYNC);
            if (null != br) {
                try {
                    br.close();
                } catch (IOException e) {
                    // nothing to do here
                }
            }
            br = null;
            conn = null;
            url = null;
            if (matchFound) {
                Log.d(TAG,"update ui :");
                // reload the service's game list, which refreshes the launcher list
                Utils.sendMsgToService(MainService.getInstance(), ActionType.UPDATE_UI_APP_CHANGED, -1, -1);
            }
            clearList(installedPackages);
            clearList(installedPackagesWithCategoryFromDB);
            clearList(installedPackages);
            if(null != packagesToBeScanned) {
                packagesToBeScanned.clear();
                packagesToBeScanned = null;
            }
        }
    }
}
