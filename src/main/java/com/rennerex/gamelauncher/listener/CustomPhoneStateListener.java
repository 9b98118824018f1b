/*
 * Reacts to call state changes by trying to end a ringing call. This happens only when the
 * disconnect-call preference is on and Utils.isListedAppsOnTop reports true. Any exception is
 * logged as a warning rather than thrown out of the telephony callback.
 */
package com.rennerex.gamelauncher.listener;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.rennerex.gamelauncher.db.GameLauncherPreference;
import com.rennerex.gamelauncher.utility.Log;
import com.rennerex.gamelauncher.utility.Utils;

public class CustomPhoneStateListener extends PhoneStateListener {
    private static final String TAG = CustomPhoneStateListener.class.getName();
    /**
     * Kept so that each callback can reach the preference and the Utils checks.
     */
    private Context context = null;

    public CustomPhoneStateListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        try {
            // Only a ringing call is rejected; other states are ignored.
            if(state == TelephonyManager.CALL_STATE_RINGING) {
                if (GameLauncherPreference.getInstance().isDisconnectCallEnabled(context)) {
                    if (Utils.isListedAppsOnTop(context)) {
                        // Both disconnect routines run one after the other. The second still runs
                        // even if the first has already ended the call.
                        Utils.disconnectCall(context);
                        Utils.disconnectCallUsingShellCommand(context);
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "error :" + e);
        }
    }
}
