package com.rennerex.gamelauncher.inventorycontroller;

import com.rennerex.gamelauncher.networkmanager.beans.NetResponse;

/***
 * Implement this interface to receive networkcallback to the subscriber.
 */

public interface ITaskListener {
    void onSuccess(NetResponse response);

    /**
     * Called on failure, with a message and the response code.
     */
    void onError(String errorMsg, int responseCode);
}
