/*
 * Hosts a PreferenceFragment built from R.xml.preferences and applies three settings as soon as
 * they change. The activity stores itself in a static context that the fragment uses for
 * resources, the database, the saved preference and Utils calls. The default-launch list is built
 * from a no-action entry, this app, and the games stored in the database, and it opens on the
 * saved choice.
 */
package com.rennerex.gamelauncher;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import com.rennerex.gamelauncher.db.GameLauncherDBOperation;
import com.rennerex.gamelauncher.db.GameLauncherPreference;
import com.rennerex.gamelauncher.utility.Constants;
import com.rennerex.gamelauncher.utility.Log;
import com.rennerex.gamelauncher.utility.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class SettingsScreen extends Activity {
    /**
     * Set in onCreate before the fragment transaction is committed, so it is already non-null when
     * the fragment's onCreate and listeners use it.
     */
    private static Context mContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        PrefsFragment preferenceFragment = new PrefsFragment();
        fragmentTransaction.replace(android.R.id.content, preferenceFragment);
        fragmentTransaction.commit();
    }

    public static class PrefsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
        private static final String TAG = PrefsFragment.class.getName();
        private CheckBoxPreference silentProfile = null;
        private CheckBoxPreference shareStatus = null;
        private ListPreference defaultAppSelection = null;

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
            // These keys must match R.xml.preferences; if a key is missing, findPreference returns
            // null and setting the listener throws.
            silentProfile = (CheckBoxPreference) findPreference("SilentProfile");
            silentProfile.setOnPreferenceChangeListener(this);
            shareStatus = (CheckBoxPreference) findPreference("StatusShare");
            shareStatus.setOnPreferenceChangeListener(this);
            defaultAppSelection = (ListPreference) findPreference("LaunchDefaultApp");
            defaultAppSelection.setOnPreferenceChangeListener(this);
            //initialize Apps and list it
            initializeAppList();
        }

        private void initializeAppList(){
            // Insertion order is kept, so the entries are no-action, this app, then the database
            // games; a repeated package only overwrites the name and keeps its first position.
            Map<String, String> linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put(Constants.PERFORM_NO_ACTION,SettingsScreen.mContext.getResources().getString(R.string.msg_no_default_action));
            // Looks up app_name by name at run time through getIdentifier instead of through a
            // generated resource id.
            String  appName =  getResources().getText(getResources().getIdentifier("app_name", "string", getActivity().getPackageName())).toString();
            linkedHashMap.put(getActivity().getPackageName(),appName);
            linkedHashMap.putAll(GameLauncherDBOperation.getGameNameAndPkg(SettingsScreen.mContext));
            // keySet and values of one LinkedHashMap iterate in the same order, so pkgList[i] and
            // nameList[i] describe the same app.
            final String[] pkgList = linkedHashMap.keySet().toArray(new String[linkedHashMap.keySet().size()]);
            final String[] nameList = linkedHashMap.values().toArray(new String[linkedHashMap.values().size()]);
            defaultAppSelection.setEntries(nameList);
            defaultAppSelection.setEntryValues(pkgList);
            int index = getMatchingIndex(pkgList,GameLauncherPreference.getInstance().getDefaultLaunchApp(SettingsScreen.mContext));
            // A missing or unsaved default yields -1, which falls back to index 0, the no-action
            // entry.
            if(index<0){
                index = 0;
            }
            try {
                // setValueIndex stores pkgList[index] as the preference value; any failure is only
                // logged.
                defaultAppSelection.setValueIndex(index);
            }catch (Exception e){
                Log.w(TAG,"Exception ex :"+e);
            }
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Each branch passes the new value straight to Utils; the return value of true lets
            // the preference save it.
            if (preference == silentProfile) {
                boolean isChecked = (Boolean) newValue;
                Utils.activateSilentProfile(SettingsScreen.mContext, isChecked);
            } else if ((preference == shareStatus) || (preference == defaultAppSelection)) {
                if(preference == shareStatus) {
                    boolean isChecked = (Boolean) newValue;
                    Utils.showHideOverlay(SettingsScreen.mContext,isChecked);
                }else{
                    // If the cast fails, packageName stays null and null is passed on to
                    // showHideOverlay.
                    String packageName = null;
                    try{
                        packageName = (String) newValue;
                    }catch (Exception e){
                        //Ignore
                    }
                    Utils.showHideOverlay(SettingsScreen.mContext,packageName);
                }
            }
            return true;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // 4: folder picker request
            if((requestCode == 4)&&(resultCode == RESULT_OK)){
                try {
                    Uri uri = data.getData();
                    Toast.makeText(SettingsScreen.mContext,uri.toString(),Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    Log.w(TAG,"Exception ex :"+e);
                }
            }
        }

        /**
         * Linear search returning the first exact match; null input or no match gives -1. For
         * example, looking up this app's package in the default list gives 1.
         */
        private int getMatchingIndex(String matchingStringArray[],String text){
            int index = -1;
            if((matchingStringArray!=null)&&(text!=null)) {
                for(int i=0; i<matchingStringArray.length; i++){
                    if(matchingStringArray[i].equals(text)){
                        index = i;
                        break;
                    }
                }
            }
            return index;
        }
    }
}
