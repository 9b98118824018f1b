/*
 * Main launcher screen: a navigation drawer either switches the grid section on display or runs
 * the Sync, Settings and Help actions. One GridFragment is reused and told which section to show
 * through the key field, and getItems turns that key into items from the database, the installed
 * apps, or the stored store and online-game URLs. Sync starts or stops ApplicationScanWorker. Its
 * START_SYNC and STOP_SYNC messages reach the handler, which keeps isSyncInProgress, and change
 * messages make the handler refresh the grid. onCreate also sets up a banner ad, an interstitial
 * ad, the remote config fetch, a topic subscription and a phone-permission request.
 */
package com.rennerex.gamelauncher;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.rennerex.gamelauncher.customview.GridFragment;
import com.rennerex.gamelauncher.customview.NavDrawerItem;
import com.rennerex.gamelauncher.customview.NavDrawerListAdapter;
import com.rennerex.gamelauncher.db.GameLauncherDBOperation;
import com.rennerex.gamelauncher.executor.AppExecutors;
import com.rennerex.gamelauncher.model.ItemBean;
import com.rennerex.gamelauncher.model.TouchInfo;
import com.rennerex.gamelauncher.model.UrlDetail;
import com.rennerex.gamelauncher.utility.ActionType;
import com.rennerex.gamelauncher.utility.Constants;
import com.rennerex.gamelauncher.utility.Log;
import com.rennerex.gamelauncher.utility.Utils;

import java.util.ArrayList;

/**
 * onItemSelected feeds spinner positions into the same section switch that drawer taps use, and
 * pager page changes are forwarded to the handler as messages.
 */
public class LauncherActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener,
        ViewPager.OnPageChangeListener, View.OnTouchListener {

    private static final String TAG = LauncherActivity.class.getCanonicalName();

    /**
     * Set in onCreate and read through getInstance(). Null until the first onCreate, and again
     * once that screen is destroyed.
     */
    private static LauncherActivity launcherActivity = null;

    /**
     * Returns the screen created last, or null before any onCreate and after that screen's
     * onDestroy, so callers must handle null.
     */
    public static LauncherActivity getInstance(){
        return launcherActivity;
    }

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    // nav drawer title
    private CharSequence mDrawerTitle;

    // used to store app title
    private CharSequence mTitle;

    // slide menu items
    private String[] navMenuTitles;
    private TypedArray navMenuIcons;

    private NavDrawerListAdapter adapter;
    private ArrayList<NavDrawerItem> navDrawerItems;

    /**
     * Drawer entries in display order. Each value indexes both the menu_drawer_options titles and
     * the menu_drawer_icons icons when the drawer is built, and displayView later matches tapped
     * positions against these same constants.
     */
    private final int [] navigationDrawerItemArr = {
            Constants.SlidingMenuItems.INSTALLED_GAMES,
            Constants.SlidingMenuItems.INSTALLED_APPS,
            Constants.SlidingMenuItems.FEATURED_GAMES,
            Constants.SlidingMenuItems.APP_STORES,
            Constants.SlidingMenuItems.SYNC,
            Constants.SlidingMenuItems.SETTINGS,
            Constants.SlidingMenuItems.INFO
    };

    /**
     * Raw screen coordinates of the last press and release that onTouch saw.
     */
    private TouchInfo settingsTouch = new TouchInfo();
    /**
     * Only the handler changes this, on START_SYNC and STOP_SYNC, so performSync sees the state as
     * of the last processed message, not as of the message it just sent.
     */
    private boolean isSyncInProgress = false;
    /**
     * A Handler built with no looper argument is tied to the thread that constructs the activity,
     * normally the main thread, so its messages run there and may touch views.
     */
    public final Handler handler = new CustomMessageHandler();
    private Dialog infoDialog = null;
    InterstitialAd mInterstitialAd = null;
    /**
     * Starts at 1. The first displayView (from onCreate) makes it 2, and the second makes it 3,
     * which triggers an ad and resets it to 0. After that, every third call reaches a multiple of
     * 3.
     */
    private int displayViewCount = 1;
    private final int THRESHOLD_DISPLAY_COUNT = 3;

    /**
     * Section the grid shows. onSpinnerSelectionChange sets it, and the handler reads it again
     * whenever it refreshes the grid.
     */
    private String key = Constants.KEY_FOR_INSTALLED_GAME_GRID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "inside onCreate()");
        // Set before anything else so that getInstance() already returns this screen for code run
        // later in onCreate.
        launcherActivity = this;
        Utils.sendMsgToService(this, ActionType.START_MAIN_SERVICE, -1, -1);

        setContentView(R.layout.activity_main);

        initializeAd();

        Utils.getRemoteConfig(this);

        subscribeTopic();

        // Starts the remote config fetch. Fetched values take effect only once the asynchronous
        // completion activates them.
        loadDetails(this);

        checkCallPermission();

        // Both titles start as the activity title. The drawer toggle shows mDrawerTitle while the
        // drawer is open and mTitle once it closes.
        mTitle = mDrawerTitle = getTitle();

        // load slide menu items
        initializeNavigationDrawer();
        Utils.sendEmptyMsgToLauncher(ActionType.UPDATE_GRID);

        // The drawer must be built first, because displayView reads navMenuTitles, mDrawerList and
        // the action bar that initializeNavigationDrawer sets up.
        if(null == savedInstanceState) {
            displayView(Constants.SlidingMenuItems.INSTALLED_GAMES);
        } else {
            // On recreation no section is chosen again. The fragment manager restores the existing
            // GridFragment, and only key is read back from the bundle.
            key = savedInstanceState.getString(Constants.KEY_BUNDLE_LAUNCHER_DETAIL);
        }
    }

    /**
     * If a fragment tagged GridFragment exists, it is reused and told to refresh to key. Otherwise
     * a new one is created with key as its argument and placed in the frame container.
     * commitAllowingStateLoss lets this run even after state has been saved, for example from a
     * handler message. Any exception is logged as a warning and the view stays as it was.
     */
    private void initializePageAppView(String key){
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("GridFragment");
            if(null == fragment){
                fragment = new GridFragment();
                Bundle bndl = new Bundle();
                bndl.putString(Constants.KEY_BUNDLE_LAUNCHER_DETAIL, key);
                fragment.setArguments(bndl);
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment, "GridFragment").commitAllowingStateLoss();
            } else {
                if(fragment instanceof GridFragment) {
                    GridFragment gridFragment = (GridFragment)fragment;
                    gridFragment.refresh(key);
                }
            }
        } catch (Exception ex) {
            Log.w(TAG,ex.getMessage());
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        onSpinnerSelectionChange(position);
    }

    /**
     * Maps a drawer position to a grid key. Positions other than the four section entries leave
     * key unchanged, so the grid is refreshed with the previous section.
     */
    private void onSpinnerSelectionChange(int position){

        if(position == Constants.SlidingMenuItems.INSTALLED_GAMES){
            key = Constants.KEY_FOR_INSTALLED_GAME_GRID;
        }else if(position == Constants.SlidingMenuItems.INSTALLED_APPS){
            key = Constants.KEY_FOR_INSTALLED_NON_GAME_APP_GRID;
        }else if(position == Constants.SlidingMenuItems.FEATURED_GAMES){
            key = Constants.KEY_FOR_ADD_ONLINE_GAME_GRID;
        }else if(position == Constants.SlidingMenuItems.APP_STORES){
            key = Constants.KEY_FOR_ADD_STORE_INFO_GRID;
        }
        initializePageAppView(key);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectPagerAt(position);
    }

    /**
     * Goes through the handler instead of acting directly, so the message is queued and handled
     * after the current pager callback returns.
     */
    private void selectPagerAt(int position) {
        Message msg = handler.obtainMessage();
        msg.arg1 = position;
        msg.what = ActionType.UPDATE_PAGINATION;
        handler.sendMessage(msg);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Builds the item list for one grid key: installed games from the database, stored URLs of one
     * type, or installed non-game apps. content must not be null, and any other key yields null.
     */
    public ArrayList<ItemBean> getItems(String content) {
        ArrayList<ItemBean> localList = null;
        if(content.equals(Constants.KEY_FOR_INSTALLED_GAME_GRID)){
            localList = GameLauncherDBOperation.getGamesFromDB(this);
        } else if(content.equals(Constants.KEY_FOR_ADD_STORE_INFO_GRID) || content.equals(Constants.KEY_FOR_ADD_ONLINE_GAME_GRID)){
            // The two URL sections share this path and differ only in the URL type queried and the
            // title of the add tile.
            boolean isStore = content.equals(Constants.KEY_FOR_ADD_STORE_INFO_GRID);
            localList = GameLauncherDBOperation.getStores(this, isStore ? Constants.UrlType.APP_STORE : Constants.UrlType.ONLINE_GAME);
            // The add tile comes last; GridFragment opens the add-URL dialog for it.
            UrlDetail addTile = new UrlDetail();
            addTile.setId(Constants.ID_OF_ADD_STORE);
            addTile.setTitle(getString(isStore ? R.string.add_store : R.string.add_online_game));
            localList.add(addTile);
        } else if(content.equals(Constants.KEY_FOR_INSTALLED_NON_GAME_APP_GRID)){
            localList = Utils.getInstalledNonGameApps(this);
        }
        return localList;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.45f);
                settingsTouch.firstX = (int)event.getRawX();
                settingsTouch.firstY = (int)event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                v.setAlpha(1f);
                settingsTouch.lastX = (int)event.getRawX();
                settingsTouch.lastY = (int)event.getRawY();

                if(Math.abs(settingsTouch.lastX - settingsTouch.firstX) < Constants.SCROLL_THRESHOLD){
                    if(Math.abs(settingsTouch.lastY - settingsTouch.firstY) < Constants.SCROLL_THRESHOLD){
                        //do nothing
                    }
                }else{
                    if(Math.abs(settingsTouch.lastY - settingsTouch.firstY) == Constants.SCROLL_THRESHOLD){
                        // do nothing
                    }
                }
                break;
        }
        return true;
    }
    private void animateSyncIcon(ImageView ivSync){
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        ivSync.startAnimation(animation);
    }


    /**
     * Passes the tapped list position unchanged to displayView.
     */
    private class SlideMenuClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            displayView(position);
        }
    }

    /**
     * START_SYNC and STOP_SYNC mark scan start and finish and drive the isSyncInProgress toggle in
     * performSync. UPDATE_UI_APP_CHANGED and UPDATE_UI_STORE_CHANGED refresh the shown section's
     * grid. UPDATE_GRID and UPDATE_PAGINATION are ignored, so selectPagerAt has no visible effect.
     */
    private class CustomMessageHandler extends Handler{
        public void handleMessage(final Message msg) {
            switch (msg.what){
                case ActionType.UPDATE_GRID:
                case ActionType.UPDATE_PAGINATION:
                    break;
                case ActionType.UPDATE_UI_APP_CHANGED:
                    // Refreshes the shown section only; the drawer's Sync, Settings and Help do not run again.
                    initializePageAppView(key);
                    break;
                case ActionType.UPDATE_UI_STORE_CHANGED:
                    initializePageAppView(key);
                    break;
                case ActionType.STOP_SYNC:
                    // scan finished
                    isSyncInProgress = false;
                    Toast.makeText(MainService.getInstance(), getResources().getString(R.string.toast_scan_stop),Toast.LENGTH_SHORT).show();
                    break;
                case ActionType.START_SYNC:
                    // scan started
                    isSyncInProgress = true;
                    Toast.makeText(MainService.getInstance(), getResources().getString(R.string.toast_scan_start),Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }


    /**
     * Reads the menu titles and icons, installs the toolbar as the action bar, and wires up the
     * drawer list and toggle. It must run before displayView or setTitle, which both rely on the
     * action bar and the list.
     */
    private void initializeNavigationDrawer() {
        navMenuTitles = getResources().getStringArray(R.array.menu_drawer_options);
        // nav drawer icons from resources
        navMenuIcons = getResources()
                .obtainTypedArray(R.array.menu_drawer_icons);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.list_slidermenu);

        navDrawerItems = new ArrayList<NavDrawerItem>();

        // adding nav drawer items to array
        for(int i : navigationDrawerItemArr){
            // getResourceId returns -1 when an icon entry is not a resource reference. The typed
            // array is recycled right after this loop, so every read must happen inside it.
            navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons
                    .getResourceId(i, -1)));
        }

        // Recycle the typed array
        navMenuIcons.recycle();

        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

        // setting the nav drawer list adapter
        adapter = new NavDrawerListAdapter(getApplicationContext(),
                navDrawerItems);
        mDrawerList.setAdapter(adapter);

        // enabling action bar app icon and behaving it as toggle button
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);
        //forming colored drawable
        ColorDrawable colorDrawable
                = new ColorDrawable(ContextCompat.getColor(this, R.color.section_header_dark));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);

        // Ties the toolbar's drawer icon to the drawer. Each open or close swaps the title and
        // calls invalidateOptionsMenu, which rebuilds the action bar menu.
        mDrawerToggle = new ActionBarDrawerToggle(this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                toolbar,  /* toolbar */
                R.string.app_name,  /* "open drawer" description for accessibility */
                R.string.app_name  /* "close drawer" description for accessibility */
        ) {
            public void onDrawerClosed(View view) {
                getSupportActionBar().setTitle(mTitle);
                // calling onPrepareOptionsMenu() to show action bar icons
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                getSupportActionBar().setTitle(mDrawerTitle);
                // calling onPrepareOptionsMenu() to hide action bar icons
                invalidateOptionsMenu();
            }
        };
        // Registering the toggle as a listener is what lets its icon and title callbacks follow
        // the drawer.
        mDrawerLayout.addDrawerListener(mDrawerToggle);
    }

    /**
     * Handles one drawer choice: a position out of range falls back to 0, the ad counter advances,
     * the matching section or action runs, section entries are checked in the list, and the drawer
     * closes. The title is set from navMenuTitles for every choice, including Sync, Settings and
     * Info.
     */
    private void displayView(int position) {
        if(position <0 || position >= navMenuTitles.length)
            position = 0;
        displayViewCount++;
        // show an interstitial ad on every third view change
        if(displayViewCount % THRESHOLD_DISPLAY_COUNT == 0){
            // The counter resets even when showInterstitialAd finds no loaded ad, so that view
            // change passes without an ad.
            displayViewCount = 0;
            showInterstitialAd();
        }
        // update the main content by replacing fragments
        switch (position) {
            case Constants.SlidingMenuItems.INSTALLED_GAMES:
                onSpinnerSelectionChange(Constants.SlidingMenuItems.INSTALLED_GAMES);
                break;
            case Constants.SlidingMenuItems.INSTALLED_APPS:
                onSpinnerSelectionChange(Constants.SlidingMenuItems.INSTALLED_APPS);
                break;
            case Constants.SlidingMenuItems.FEATURED_GAMES:
                onSpinnerSelectionChange(Constants.SlidingMenuItems.FEATURED_GAMES);
                break;
            case Constants.SlidingMenuItems.APP_STORES:
                onSpinnerSelectionChange(Constants.SlidingMenuItems.APP_STORES);
                break;
            case Constants.SlidingMenuItems.SYNC:
                performSync();
                break;
            case Constants.SlidingMenuItems.SETTINGS:
                launchSettings();
                break;
            case Constants.SlidingMenuItems.INFO:
                showInfo();
                break;
            default:
                break;
        }

        // Only the four grid sections are marked checked, so choosing Sync, Settings or Info
        // leaves the checked item as it was.
        if(position == Constants.SlidingMenuItems.INSTALLED_GAMES || position == Constants.SlidingMenuItems.INSTALLED_APPS
                || position == Constants.SlidingMenuItems.APP_STORES
                || position == Constants.SlidingMenuItems.FEATURED_GAMES){
            mDrawerList.setItemChecked(position, true);
            mDrawerList.setSelection(position);
        }
        mDrawerLayout.closeDrawer(mDrawerList);
        // update selected item and title, then close the drawer
        setTitle(navMenuTitles[position]);
    }

    /**
     * The drawer toggle gets first chance at every item. No other action bar item is handled here,
     * so everything else goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // toggle nav drawer on selecting action bar app icon/title
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Handle action bar actions click
        switch (item.getItemId()) {
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the help overlay, at most one at a time. Each call builds a fresh dialog that loads
     * help.html from the app assets into a transparent WebView. Pressing OK or touching the
     * overlay layout dismisses it.
     */
    private void showInfo(){
        if(infoDialog != null && infoDialog.isShowing()){
            return;
        }

        infoDialog = new Dialog(this, R.style.InfoScreenTheme);
        infoDialog.setContentView(R.layout.help_overlay);
        RelativeLayout layout = infoDialog.findViewById(R.id.overlayLayout);
        WebView wView = infoDialog.findViewById(R.id.info);
        wView.setBackgroundColor(Color.TRANSPARENT);
        wView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        wView.loadUrl("file:///android_asset/help.html");
        Button okBtn = infoDialog.findViewById(R.id.ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoDialog.dismiss();
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoDialog.dismiss();
            }
        });
        infoDialog.show();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then any help dialog is dismissed. Calling
        // dismiss on a dialog that is not showing does nothing.
        super.onBackPressed();
        if(null != infoDialog){
            infoDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only if it still points here, so a newer screen created
        // before this one is destroyed stays reachable.
        if (launcherActivity == this) launcherActivity = null;
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP brings an existing settings screen forward instead of
     * stacking another copy.
     */
    private void launchSettings(){
        Intent settingsIntent = new Intent(this, SettingsScreen.class);
        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(settingsIntent);
    }

    /**
     * Acts as a toggle. The branch depends on isSyncInProgress, which the handler sets when the
     * START_SYNC and STOP_SYNC messages sent here and by the worker are processed.
     */
    private void performSync(){

        if(isSyncInProgress){
            // The worker sends STOP_SYNC again from its own finally when its run ends, so stopping
            // a running scan can show two scan-finished toasts.
            Utils.sendEmptyMsgToLauncher(ActionType.STOP_SYNC);
            ApplicationScanWorker.stopScanning();
        }else{
            Utils.sendEmptyMsgToLauncher(ActionType.START_SYNC);
            // With a null list, the worker collects the installed apps itself and skips packages
            // whose category is already stored. Without a network the worker is not started, so no
            // STOP_SYNC comes from it, and the flag stays set until the next Sync tap takes the
            // stop branch.
            ApplicationScanWorker.startScanning(null);
        }

    }
    /**
     * Keeps mTitle in step so that closing the drawer shows the latest title. It uses the support
     * action bar, so it can only run after initializeNavigationDrawer.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    /**
     * Loads the banner ad, then creates the interstitial and requests its first ad. The close
     * listener requests a new ad each time, so a later showInterstitialAd can find one ready.
     */
    private void initializeAd(){
        MobileAds.initialize(this, getString(R.string.admob_id));

        // Look up the AdView as a resource and load a request.
        AdView adView = this.findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        adView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));

        loadInterstitialAd();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }
        });
    }

    /**
     * Shows the interstitial only if one has finished loading.
     */
    private void showInterstitialAd(){
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
    }
    /**
     * Any exception while building or sending the request is ignored.
     */
    private void loadInterstitialAd(){
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }catch (Exception e){}
    }

    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 2001;

    /**
     * Asks only when CALL_PHONE is not yet granted, and then requests it together with
     * PROCESS_OUTGOING_CALLS in one prompt.
     */
    private void checkCallPermission(){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.PROCESS_OUTGOING_CALLS},
                    MY_PERMISSIONS_REQUEST_CALL_PHONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Both the granted and the denied outcome end without further action in this class.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted
                } else {
                    // permission denied
                }
                return;
            }
        }
    }

    /**
     * Fetches remote config with a one-hour cache, or with no cache when developer mode is on, so
     * a fetch within the hour reuses cached values. The completion runs on the disk IO executor,
     * and fetched values are activated only after a successful fetch.
     */
    private void loadDetails(Context context){
        final FirebaseRemoteConfig mFirebaseRemoteConfig = Utils.getRemoteConfig(context);
        long cacheExpiration = 3600; // 1 hour in seconds.
        // If developer mode is enabled reduce cacheExpiration to 0 so that each fetch goes to the
        // server.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(AppExecutors.getInstance().diskIO(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            mFirebaseRemoteConfig.activateFetched();
                        }
                    }
                });
    }

    /**
     * Subscribes to the messaging topic named after the app package, so messages sent to that
     * topic reach this install. The outcome is only logged.
     */
    private void subscribeTopic(){
        FirebaseMessaging.getInstance().subscribeToTopic(getPackageName())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        String msg = task.isSuccessful() ? "topic subscribe success": "topic subscribe failure";
                        Log.d("MainActivity",msg);
                    }
                });
    }

}
