/*
 * Requests the launcher's info JSON from a fixed endpoint with HTTP GET and reports back through
 * the caller's ITaskListener. It registers GameInfoResponse as the entity class before calling
 * execute, so the entity is set when the request runs, and it tags the call with the
 * FETCH_GAME_LAUNCHER_INFO request code.
 */
package com.rennerex.gamelauncher.inventorycontroller;

import com.rennerex.gamelauncher.inventorycontroller.entity.GameInfoResponse;
import com.rennerex.gamelauncher.inventorycontroller.utils.ControllerConstants;

/**
 * Contains logic to pull latest info about the gamelauncher app.
 */

public final class FetchLatestGameLauncherInfo extends Controller {
    private static final String TAG = FetchLatestGameLauncherInfo.class.getSimpleName();

    private static final String END_POINT =
            "https://gamelauncher.example/game_launcher/gamelauncher.json";

    public void getResults(ITaskListener iTaskListener){
        super.setEntity(GameInfoResponse.class);
        super.execute(ControllerConstants.RequestCodes.FETCH_GAME_LAUNCHER_INFO, END_POINT, ControllerConstants.HttpMethods.HTTP_GET, null, iTaskListener);
    }
}
