/*
 * Keeps a foreground service alive that runs launcher tasks on its own background handler thread.
 * onCreate posts the foreground notification, starts the thread and then calls startTasks.
 * startTasks registers the package receiver and call-state listener, loads the game list from the
 * database, and applies the scan, silent profile and overlay settings. Each start intent is turned
 * into a message that LauncherServiceHandler handles one at a time. Handler code reaches the
 * service through the static getInstance, which is set in startTasks and cleared in stopTasks, so
 * it returns null once the service is destroyed.
 */
package com.rennerex.gamelauncher;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.rennerex.gamelauncher.customview.OverlayNotification;
import com.rennerex.gamelauncher.db.GameLauncherDBOperation;
import com.rennerex.gamelauncher.db.GameLauncherPreference;
import com.rennerex.gamelauncher.executor.AppExecutors;
import com.rennerex.gamelauncher.listener.AppModificationReceiver;
import com.rennerex.gamelauncher.listener.CustomPhoneStateListener;
import com.rennerex.gamelauncher.model.GameDetail;
import com.rennerex.gamelauncher.utility.ActionType;
import com.rennerex.gamelauncher.utility.Constants;
import com.rennerex.gamelauncher.utility.Log;
import com.rennerex.gamelauncher.utility.Utils;

import java.util.ArrayList;
import java.util.LinkedList;

public class MainService extends Service {
    private final static String TAG = MainService.class.getName();
    /**
     * Set at the start of startTasks and reset to null in stopTasks, so callers of getInstance
     * must handle null after onDestroy.
     */
    private static MainService mMainService = null;
    /**
     * Package names read from the database; the whole list is swapped by setInstalledGamesList
     * rather than edited in place.
     */
    private ArrayList<String> mInstalledGamesList = null;
    private TelephonyManager mTeleMgr = null;
    private CustomPhoneStateListener mCustomPhoneStateListener = null;
    private Looper mServiceLooper = null;
    /**
     * Created in onCreate before startTasks and before any onStartCommand, so onStartCommand can
     * always obtain a message from it.
     */
    private LauncherServiceHandler mServiceHandler = null;
    /**
     * Created on the first START_OVERLAY_NOTIFICATION and set back to null when dismissed, so null
     * means no overlay is showing.
     */
    private OverlayNotification mOverlayNotificationUI = null;
    private AppModificationReceiver receiver = null;

    public static MainService getInstance() {
        return mMainService;
    }

    @Override
    public void onCreate() {

        // From Android O a foreground notification needs a channel; IMPORTANCE_NONE together with
        // PRIORITY_MIN keeps it as unobtrusive as the platform allows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The app name serves as both channel id and channel name, so the builder below must
            // use the same string.
            String NOTIFICATION_CHANNEL_ID = getString(R.string.app_name);
            String channelName = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_NONE;
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
            channel.setLightColor(Color.BLUE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            Notification not = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.launcher_icon)
                    .setContentTitle(getString(R.string.app_name))
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();
            startForeground(Utils.getNotificationId(), not);
        } else {
            // Below O no channel exists, so a bare Notification is enough to enter the foreground
            // state.
            startForeground(Utils.getNotificationId(), new Notification());
        }
        // Background priority keeps database reads and app killing in the handler off the main
        // thread; all messages run one after another on this single thread.
        HandlerThread thread = new HandlerThread("GameLauncherMainService",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        mServiceLooper = thread.getLooper();
        mServiceHandler = new LauncherServiceHandler(mServiceLooper);
        startTasks();
    }

    private void registerAppModificationReceiver() {
        receiver = new AppModificationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: URI, and a filter with no data scheme would not
        // match them.
        filter.addDataScheme("package");
        registerReceiver(receiver,filter);
    }

    /**
     * Each start intent becomes one handler message. A missing extra reads as -1, so an intent
     * without a what extra ends in the default case and only logs a warning.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Message msg = mServiceHandler.obtainMessage();
            msg.what = intent.getIntExtra(Constants.WHAT, -1);
            msg.arg1 = intent.getIntExtra(Constants.ARG1, -1);
            msg.arg2 = intent.getIntExtra(Constants.ARG2, -1);
            // Null when the intent has no OBJ extra; only APP_MODIFY reads obj.
            msg.obj = intent.getSerializableExtra(Constants.OBJ);
            mServiceHandler.sendMessage(msg);
        }catch (Exception e) {
            Log.e(TAG,"Error in starting service :"+e);
        }
        // START_STICKY asks the system to recreate the service after it is killed; that restart
        // can deliver a null intent, which throws on getIntExtra and ends in the catch above
        // without sending a message.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Runs while the looper is still alive, so the overlay and listeners are released before
        // the handler thread stops.
        stopTasks();
        // Ends the handler thread; messages still queued are dropped.
        mServiceLooper.quit();
    }

    private void startTasks() {
        // Assigned before the setup calls below, so getInstance already returns this service while
        // they run.
        mMainService = this;
        registerAppModificationReceiver();
        //initializing shared PREF
        GameLauncherPreference.getInstance().initializePreference(this);
        Utils.initializeTelephony(this);//Initializing Telephone services
        registerPhoneStateListener(this);//Register phone state listener
        // Seeds the game list from the database; UPDATE_UI_APP_CHANGED reloads it later.
        setInstalledGamesList(GameLauncherDBOperation.getPackagesFromDB(this));//Set the games which is installed on device
        // The full scan is started with null, unlike APP_MODIFY, which passes a one-package list.
        if(GameLauncherPreference.getInstance().isAutoScanAppEnabled(this)) {
           ApplicationScanWorker.startScanning(null);//start Auto scanning of Apps
        }
        Utils.activateSilentProfile(this,GameLauncherPreference.getInstance().isSilentProfileEnabled(this));//Set silent profile
        Utils.showHideOverlay(this);
    }

    /**
     * Reverses startTasks: dismisses the overlay, stops call-state events, clears the static
     * instance and unregisters the package receiver.
     */
    private void stopTasks() {
        stopOverlayNotification();
        unRegisterPhoneStateListener();
        mMainService = null;
        if(receiver!=null)
            unregisterReceiver(receiver);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    private final class LauncherServiceHandler extends Handler {
        public LauncherServiceHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case ActionType.START_MAIN_SERVICE:
                    Log.d(TAG, "Start service :");
                    break;

                // Reloads the list first, then forwards the same what code to LauncherActivity's
                // handler, but only when that activity instance exists.
                case ActionType.UPDATE_UI_APP_CHANGED: // update game package list
                    setInstalledGamesList(GameLauncherDBOperation.getPackagesFromDB(MainService.getInstance()));
                    if(LauncherActivity.getInstance() != null) {
                        Message handlerMsg = LauncherActivity.getInstance().handler.obtainMessage();
                        handlerMsg.what = msg.what;
                        LauncherActivity.getInstance().handler.sendMessage(handlerMsg);
                    }
                    break;

                /**
                 * Killing other application
                 */
                case ActionType.KILL_APPS:
                    Utils.killNonSysApps(MainService.getInstance());
                    break;

                /**
                 * Showing overlay
                 */
                case ActionType.START_OVERLAY_NOTIFICATION:
                    startOverlayNotification();
                    break;

                case ActionType.STOP_OVERLAY_NOTIFICATION:
                    stopOverlayNotification();
                    break;

                // Any failure while showing the toast is swallowed, so a failed toast never stops
                // the handler.
                case ActionType.SHOW_TOAST: // show network error
                    try {
                        Toast.makeText(MainService.getInstance(),
                                getResources().getString(R.string.network_error)
                                , Toast.LENGTH_SHORT).show();
                    }catch (Exception ex){
                        //Ignore
                    }
                    break;

                case ActionType.APP_MODIFY: // update game detail
                    try {
                        // A msg.obj that is not a GameDetail throws ClassCastException here, which
                        // the catch below logs.
                        final GameDetail item = (GameDetail) msg.obj;
                        // The database update runs on the disk executor, so the handler thread is
                        // not blocked; UPDATE_UI_APP_CHANGED is queued back to this service before
                        // and after the update, so the list is reloaded both times.
                        AppExecutors.getInstance().diskIO().execute(new Runnable() {
                            @Override
                            public void run() {
                                //UPDATE DB
                                Utils.sendMsgToService(MainService.getInstance(), ActionType.UPDATE_UI_APP_CHANGED, -1, -1);
                                int rowCount =  GameLauncherDBOperation.updateGameDetail(item, MainService.getInstance());
                                // When no row was updated and the app is installed, only that one
                                // package is scanned; for example, a newly installed game missing
                                // from the table yields 0 rows and a scan of its package name.
                                if (rowCount <= 0 ) {
                                    if(item.isInstalled()) {
                                        LinkedList<String> pendingGames = new LinkedList<>();
                                        pendingGames.add(item.getPackageName());
                                        ApplicationScanWorker.startScanning(pendingGames);
                                    }
                                }
                                Utils.sendMsgToService(MainService.getInstance(), ActionType.UPDATE_UI_APP_CHANGED, -1, -1);
                            }
                        });
                    }catch (Exception ex){
                        Log.e(TAG,ex.getMessage());
                    }
                    break;

                default:
                    Log.w(TAG, "inside default case- action " + msg.what);
            }
        }
    }

    public ArrayList<String> getInstalledGamesList() {
        return mInstalledGamesList;
    }

    public void setInstalledGamesList(ArrayList<String> mInstalledGamesList) {
        this.mInstalledGamesList = mInstalledGamesList;
    }

    /**
     * Takes the context as a parameter but also stores the manager and listener in fields so
     * unRegisterPhoneStateListener can undo the subscription.
     */
    private void registerPhoneStateListener(Context mContext) {
        mTeleMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mCustomPhoneStateListener = new CustomPhoneStateListener(mContext);
        mTeleMgr.listen(mCustomPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void unRegisterPhoneStateListener() {
        if((mTeleMgr!=null)&&(mCustomPhoneStateListener!=null))
            mTeleMgr.listen(mCustomPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Dismisses and drops the overlay so the next START_OVERLAY_NOTIFICATION builds a new one.
     */
    private void stopOverlayNotification() {
        if(mOverlayNotificationUI !=null) {
            mOverlayNotificationUI.dismissPopup();
            mOverlayNotificationUI = null;
        }
    }

    /**
     * The first call constructs the overlay and later calls re-show the existing one; construction
     * or display errors are logged as warnings instead of reaching the handler.
     */
    private void startOverlayNotification() {
        try {
            if (mOverlayNotificationUI == null) {
                mOverlayNotificationUI = new OverlayNotification(this, null);
            } else {
                mOverlayNotificationUI.showFloatingUI();
            }
        }catch(Exception e){
            Log.w(TAG, "Exception :" + e.getMessage());
        }
    }
}
