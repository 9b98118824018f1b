/*
 * Turns package change broadcasts into an APP_MODIFY request for MainService, carrying a
 * GameDetail with the package name and an installed flag. Broadcasts with no data URI are dropped
 * before anything is sent.
 */
package com.rennerex.gamelauncher.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rennerex.gamelauncher.MainService;
import com.rennerex.gamelauncher.model.GameDetail;
import com.rennerex.gamelauncher.utility.ActionType;
import com.rennerex.gamelauncher.utility.Constants;
import com.rennerex.gamelauncher.utility.Log;

public class AppModificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AppModificationReceiver", "AppModificationReceiver onReceive : ");
        GameDetail appsDetail = new GameDetail();
        // Without a data URI there is no package name to report, so the service is not started.
        if (intent.getData() == null)
            return;

        // For a package URI such as package:com.example.game, the scheme-specific part is the bare
        // package name.
        appsDetail.setPackageName(intent.getData().getSchemeSpecificPart());
        // Any action other than removal, add or replace included, marks the package installed (TRUE).
        appsDetail.setInstalled(!Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) ? Constants.TRUE : Constants.FALSE);

        Intent i = new Intent(context, MainService.class);
        i.putExtra(Constants.WHAT, ActionType.APP_MODIFY);
        i.putExtra(Constants.ARG1, -1);
        i.putExtra(Constants.ARG2, -1);
        // The detail travels as an intent extra, so GameDetail must be storable as one.
        i.putExtra(Constants.OBJ, appsDetail);
        context.startService(i);
    }
}
