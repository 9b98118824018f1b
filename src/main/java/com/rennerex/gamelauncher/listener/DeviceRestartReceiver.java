/*
 * Responds to its broadcast, logged as a device reboot, by asking the main service through
 * Utils.sendMsgToService to start, with both integer arguments set to -1. The intent's contents
 * are not read.
 */
package com.rennerex.gamelauncher.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rennerex.gamelauncher.utility.ActionType;
import com.rennerex.gamelauncher.utility.Log;
import com.rennerex.gamelauncher.utility.Utils;

public class DeviceRestartReceiver extends BroadcastReceiver {
    private static final String TAG = DeviceRestartReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG, "device rebooted");

        Utils.sendMsgToService(context, ActionType.START_MAIN_SERVICE, -1, -1);
    }
}
