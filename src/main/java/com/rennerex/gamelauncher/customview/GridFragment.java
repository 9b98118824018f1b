/*
 * Shows one launcher grid as a four-column RecyclerView, filled from LauncherActivity's item list
 * for the grid key that comes from the fragment arguments or from saved state. Taps and long
 * presses reach onItemClick and onItemLongClick through RecyclerTouchListener and branch on that
 * key: launch a game, add an app as a game, open a stored URL in WebViewActivity, uninstall an
 * app, or open a dialog. showDialog builds the add-URL or confirm-delete dialog, and its buttons
 * call back into this fragment's onClick, which reads the dialog type from the positive button's
 * tag. The click handlers set mSelectedPosition and mSelectedGridkey, and the dialog handlers read
 * them later, so a click must come before the dialog's confirm. Most changes are sent as messages
 * to the service or launcher; only a game launch rebuilds the adapter here.
 */
package com.rennerex.gamelauncher.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.rennerex.gamelauncher.LauncherActivity;
import com.rennerex.gamelauncher.R;
import com.rennerex.gamelauncher.WebViewActivity;
import com.rennerex.gamelauncher.db.GameLauncherDBOperation;
import com.rennerex.gamelauncher.db.GameLauncherPreference;
import com.rennerex.gamelauncher.listener.ClickListener;
import com.rennerex.gamelauncher.listener.RecyclerTouchListener;
import com.rennerex.gamelauncher.model.GameDetail;
import com.rennerex.gamelauncher.model.ItemBean;
import com.rennerex.gamelauncher.model.UrlDetail;
import com.rennerex.gamelauncher.utility.ActionType;
import com.rennerex.gamelauncher.utility.Constants;
import com.rennerex.gamelauncher.utility.Log;
import com.rennerex.gamelauncher.utility.Utils;

import java.util.ArrayList;

/*******************************************************************
 *
 * This class is fragment for all GridView
 *
 ********************************************************************/
public class GridFragment extends Fragment implements View.OnClickListener {

    /**
     * Index into the current key's item list, set by the last tap or long press and -1 before any.
     * The delete confirm reads it later, so it must still point into the same list when OK is
     * pressed.
     */
    private int mSelectedPosition = -1;

    private RecyclerViewAdapter mGridAdapter = null;

    private ArrayList<ItemBean> mItemList = null;

    /**
     * Buttons of the dialog now shown; onClick tells them apart by object identity, not by id.
     */
    private Button mPositiveBtnDialog = null;
    private Button mNegativeBtnDialog = null;

    private View gridContainerView = null;
    /**
     * Grid key that decides which item type (GameDetail or UrlDetail) each click casts to, and
     * which branch runs.
     */
    private String mSelectedGridkey = null;

    /**
     * The one dialog this fragment holds; showDialog dismisses any earlier one before creating the
     * next.
     */
    private Dialog mDialog = null;

    /**
     * Fields of the add-URL dialog; onUrlAdd reads them, and the delete dialog hides them.
     */
    private EditText mURLET = null;
    private EditText mNameET = null;
    private GridLayoutManager lLayout;
    private RecyclerView rView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSelectedPosition = -1;

        // getArguments() must be non-null. A saved key replaces the argument key, so a key changed
        // by refresh() survives recreation.
        mSelectedGridkey = getArguments().getString(Constants.KEY_BUNDLE_LAUNCHER_DETAIL);
        if (null != savedInstanceState) {
            mSelectedGridkey = savedInstanceState.getString(Constants.KEY_BUNDLE_LAUNCHER_DETAIL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mSelectedPosition = -1;

        gridContainerView = inflater.inflate(R.layout.grid_container, null);
        // LauncherActivity.getInstance() must already exist; the adapter is given that activity's
        // list for this key.
        mGridAdapter = new RecyclerViewAdapter(getActivity(), LauncherActivity.getInstance().getItems(mSelectedGridkey), mSelectedGridkey);

        // Four columns per row.
        lLayout = new GridLayoutManager(getActivity(), 4);

        rView = gridContainerView.findViewById(R.id.recycler_view);
        rView.setHasFixedSize(true);
        rView.setLayoutManager(lLayout);
        rView.setAdapter(mGridAdapter);

        // RecyclerTouchListener turns gestures into onClick and onLongClick with the touched
        // adapter position.
        rView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                onItemClick(view, position);
            }

            @Override
            public void onLongClick(View view, int position) {
                onItemLongClick(view, position);
            }
        }));
        return gridContainerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and its reference dropped so it does not outlive the fragment.
        mGridAdapter = null;
        dismissDialog();

    }

    public void onItemClick(View view, int position) {

        // Saved before the key check, so the position is kept even when the key is null.
        mSelectedPosition = position; // save position

        if (null == mSelectedGridkey)
            return;

        if (mSelectedGridkey.equals(Constants.KEY_FOR_INSTALLED_GAME_GRID)) {

            //When user click on game grid item, then it should launch the clicked game
            GameDetail gDtl = (GameDetail) LauncherActivity.getInstance().getItems(mSelectedGridkey).get(mSelectedPosition);

            // increment use count
            GameLauncherDBOperation.incrementUseCount(gDtl, getActivity());
            // Rebuilds the adapter after the use count is raised so the grid reflects the new
            // count. The kill request goes out before the launch.
            refresh(mSelectedGridkey);

            // ask the service to kill background apps if enabled
            if (GameLauncherPreference.getInstance().isKillAppEnabled(getActivity()))
                Utils.sendMsgToService(getActivity(), ActionType.KILL_APPS, -1, -1);

            Utils.launchApp(getActivity(), gDtl.getPackageName());
        } else if (mSelectedGridkey.equals(Constants.KEY_FOR_INSTALLED_NON_GAME_APP_GRID)) {

            //when user click on other application, it should add the app to game if the already not game,
            // and display those applications on game section for launch
            try {
                // A failed insert is only logged; UPDATE_UI_APP_CHANGED is still sent to the service.
                GameDetail itGmDtl = (GameDetail) LauncherActivity.getInstance().getItems(mSelectedGridkey).get(mSelectedPosition);
                // insert in db
                GameLauncherDBOperation.insertGameDetail(itGmDtl, getActivity());
            } catch (Exception e) {
                // e.getMessage() may be null for some exceptions.
                Log.w("GridFragment", e.getMessage());
            }
            Utils.sendMsgToService(getActivity(), ActionType.UPDATE_UI_APP_CHANGED, -1, -1);
        } else if (mSelectedGridkey.equals(Constants.KEY_FOR_ADD_STORE_INFO_GRID) || mSelectedGridkey.equals(Constants.KEY_FOR_ADD_ONLINE_GAME_GRID)) {
            // Both URL grids hold UrlDetail items, so one cast serves either key.
            UrlDetail urlDtl = (UrlDetail) LauncherActivity.getInstance().getItems(mSelectedGridkey).get(mSelectedPosition);

            // Id ID_OF_ADD_STORE marks the "add" tile rather than a stored URL. RecyclerViewAdapter uses the
            // same value to show the add icon.
            if (urlDtl.getId() != Constants.ID_OF_ADD_STORE) {
                // The URL reaches WebViewActivity as the KEY_URL extra.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra(Constants.KEY_URL, urlDtl.getUrl());
                startActivity(intent);
            } else
                showDialog(LauncherActivity.getInstance(), Constants.DIALOG_TYPE_ADD_URL);
        }
    }

    // on long touch
    public boolean onItemLongClick(View view, int position) {

        // Returns true even with no key, so the long press is still consumed.
        if (null == mSelectedGridkey)
            return true;

        mSelectedPosition = position; // save position

        // if selected item is normal apps , call uninstall
        if (mSelectedGridkey.equals(Constants.KEY_FOR_INSTALLED_NON_GAME_APP_GRID)) {
            // The other-app grid asks the system to uninstall that package.
            Uri packageUri = Uri.parse("package:" + ((GameDetail) LauncherActivity.getInstance().getItems(mSelectedGridkey).get(mSelectedPosition)).getPackageName());
            // ACTION_DELETE with a "package:" URI opens the system uninstall screen for that
            // package.
            Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
            startActivity(intent);
        } else {
            // The game, store and online-game grids ask to confirm the removal.
            showDialog(getActivity(), Constants.DIALOG_TYPE_DELETE_INFO);
        }
        // Consumes the long press so no ordinary click follows it.
        return true; // on long click listener return true
    }

    @Override
    public void onClick(View v) {

        // Views without a String tag leave this null; the cast exception is swallowed.
        String strDlgType = null;
        try {
            strDlgType = (String) v.getTag();
        } catch (Exception e) {

        }

        // Only the positive button needs the tag; the negative button just closes the dialog.
        if (v == mPositiveBtnDialog) {
            // if tag is null return
            if (null == strDlgType)
                return;

            // check tag
            if (strDlgType.equals(Constants.DIALOG_TYPE_ADD_URL)) {
                // On failed validation the dialog stays open, so the field errors stay visible.
                // The launcher gets UPDATE_UI_STORE_CHANGED only after an insert.
                boolean bIsInserted = onUrlAdd(mNameET, mURLET);
                // true means onUrlAdd already validated both fields and inserted the row.
                if (bIsInserted) {
                    Utils.sendEmptyMsgToLauncher(ActionType.UPDATE_UI_STORE_CHANGED);
                    mDialog.cancel();
                }

            } else if (strDlgType.equals(Constants.DIALOG_TYPE_DELETE_INFO)) {
                // A missing key closes the dialog without touching any list.
                if (null == mSelectedGridkey) {
                    mDialog.cancel();
                    return;
                }

                // Uses the position saved by the long press that opened this dialog.
                ItemBean itBean = LauncherActivity.getInstance().getItems(mSelectedGridkey).get(mSelectedPosition);

                // URL items are deleted by id. The ID_OF_ADD_STORE add tile cannot be deleted and gets a
                // toast matching the grid. Anything else is treated as a game and the service gets
                // UPDATE_UI_APP_CHANGED.
                if (itBean instanceof UrlDetail) {
                    UrlDetail urlDetailDel = (UrlDetail) itBean;
                    if (urlDetailDel.getId() != Constants.ID_OF_ADD_STORE) {
                        // Stored URLs are deleted by id, and the launcher is told the store list
                        // changed.
                        GameLauncherDBOperation.deleteStore(urlDetailDel.getId(), getActivity());

                        Utils.sendEmptyMsgToLauncher(ActionType.UPDATE_UI_STORE_CHANGED);
                    } else {
                        // The toast text follows the grid: online-game key gives
                        // cannot_delete_add_online_game, otherwise cannot_delete_add_store.
                        Toast.makeText(getActivity(), getActivity().getResources().getString(mSelectedGridkey.equals(Constants.KEY_FOR_ADD_ONLINE_GAME_GRID) ? R.string.cannot_delete_add_online_game : R.string.cannot_delete_add_store), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Non-URL items are taken to be GameDetail, so only game grids may reach here.
                    GameDetail gmDtlDel = (GameDetail) itBean;
                    GameLauncherDBOperation.deleteGame(gmDtlDel, getActivity());
                    Utils.sendMsgToService(getActivity(), ActionType.UPDATE_UI_APP_CHANGED, -1, -1);
                }
                // Closes the dialog after either branch, including the add-tile toast.
                mDialog.cancel();
            }

        } else if (v == mNegativeBtnDialog) {
            if (null != mDialog)
                mDialog.cancel();
        }
    }

    private void showDialog(Context context, String strDlgType) {
        // dismiss existing if any
        dismissDialog();

        // true means a delete confirmation; false means the add-URL form.
        boolean bIsSingle = strDlgType.equals(Constants.DIALOG_TYPE_DELETE_INFO);

        // The app grid uninstalls on long press, so a delete dialog there is never built.
        if (bIsSingle && mSelectedGridkey.equals(Constants.KEY_FOR_INSTALLED_NON_GAME_APP_GRID))
            return;
        // create
        mDialog = new Dialog(context);
        // The title depends on both the dialog type and the grid key; see getDialogTitle.
        mDialog.setTitle(getDialogTitle(bIsSingle));

        // set content view
        mDialog.setContentView(R.layout.dialog_add_url);

        // set all EditText views
        mNameET = mDialog.findViewById(R.id.nameET);
        // Both dialog types use the dialog_add_url layout.
        mURLET = mDialog.findViewById(R.id.urlET);

        // A confirmation needs no input, so both fields are hidden.
        if (bIsSingle) {
            // hide both ET
            mURLET.setVisibility(View.GONE);
            mNameET.setVisibility(View.GONE);
        }

        // set all button views
        mPositiveBtnDialog = mDialog.findViewById(R.id.savebtn);
        // The tag carries the dialog type to onClick, which branches on it.
        mPositiveBtnDialog.setTag(strDlgType);
        mPositiveBtnDialog.setOnClickListener(this);

        mNegativeBtnDialog = mDialog.findViewById(R.id.canbtn);
        mNegativeBtnDialog.setOnClickListener(this);

        // Confirmation relabels the buttons OK and Cancel.
        if (bIsSingle) {
            mPositiveBtnDialog.setText(R.string.dialog_OK);
            mNegativeBtnDialog.setText(R.string.dialog_Cancel);
            mNegativeBtnDialog.setTag(strDlgType);
        }
        // show dialog
        mDialog.show();
    }

    /**
     * Dismisses and nulls, so a second call does nothing.
     */
    private void dismissDialog() {
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    // dialog title based on dialog type and category
    private String getDialogTitle(boolean bIsSingle) {
        // Returns "" when the key is null or matches no case, e.g. the add form on the game grid.
        if (null == mSelectedGridkey)
            return "";

        // Example: delete on the game grid gives dialog_remove_game_title; the add form on the
        // store grid gives store_detail_title.
        if (bIsSingle) {
            if (mSelectedGridkey.equals(Constants.KEY_FOR_INSTALLED_GAME_GRID))
                return getString(R.string.dialog_remove_game_title);
            else if (mSelectedGridkey.equals(Constants.KEY_FOR_ADD_STORE_INFO_GRID))
                return getString(R.string.dialog_delete_title);
            else if (mSelectedGridkey.equals(Constants.KEY_FOR_ADD_ONLINE_GAME_GRID))
                return getString(R.string.dialog_delete_game_url_title);
        } else {
            if (mSelectedGridkey.equals(Constants.KEY_FOR_ADD_STORE_INFO_GRID))
                return getString(R.string.store_detail_title);
            else if (mSelectedGridkey.equals(Constants.KEY_FOR_ADD_ONLINE_GAME_GRID))
                return getString(R.string.online_game_detail_title);
        }
        return "";
    }

    // add in db
    private boolean onUrlAdd(EditText nameET, EditText URLET) {
        // Builds the row from the two fields before validating.
        UrlDetail urlDtl = new UrlDetail();

        // Both checks run, so an empty name and a bad URL can show their errors at once.
        boolean bIsSuccessful = true;
        String strName = nameET.getText().toString();
        String strURL = URLET.getText().toString();

        urlDtl.setTitle(strName);
        urlDtl.setUrl(strURL);

        // name validation
        if (!Utils.isNotEmpty(urlDtl.getTitle())) {
            nameET.setError(getString(R.string.error_title_invalid));
            bIsSuccessful = false;
        }


        // url validation
        if (!Utils.isValidUrl(urlDtl.getUrl())) {
            URLET.setError(getString(R.string.error_url_invalid));
            bIsSuccessful = false;
        }

        // The store grid stores APP_STORE; any other key stores ONLINE_GAME.
        urlDtl.setType(mSelectedGridkey.equals(Constants.KEY_FOR_ADD_STORE_INFO_GRID) ? Constants.UrlType.APP_STORE : Constants.UrlType.ONLINE_GAME);

        // Nothing is inserted unless both checks passed.
        if (bIsSuccessful)
            GameLauncherDBOperation.insertStore(urlDtl, getActivity());
        return bIsSuccessful;
    }

    // refresh all gridview items
    public void refresh(String key) {
        // update selected key

        mSelectedGridkey = key;
        // Builds a new adapter over the key's current list; rView is set only in onCreateView, so
        // this must run after it.
        mGridAdapter = new RecyclerViewAdapter(getActivity(), LauncherActivity.getInstance().getItems(mSelectedGridkey), mSelectedGridkey);


        rView.setAdapter(mGridAdapter);

    }

    // backup
    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Saves the key so onCreate can restore it.
        outState.putString(Constants.KEY_BUNDLE_LAUNCHER_DETAIL, mSelectedGridkey);
        super.onSaveInstanceState(outState);
    }
}
