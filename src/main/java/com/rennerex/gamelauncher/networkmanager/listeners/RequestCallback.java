package com.rennerex.gamelauncher.networkmanager.listeners;

/**
 * A listener for getting the response from server with the response string, with the passed request
 * id. If it is cancelled due to any reason, it is also notified. It is basically a Http callback
 * Mechanism.
 */
public interface RequestCallback {
    void onHttpResponseReceived(int responseCode, String data, int requestId);

    /**
     * Called in place of onHttpResponseReceived when the request does not complete.
     */
    void cancelRequest(boolean reason);
}
