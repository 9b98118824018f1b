/*
 * Subclasses call setEntity and then execute, which keeps the listener and starts an HttpRequest
 * thread with this controller as its callback. Replies arrive on that thread, not the main one. A
 * code other than SUCCESS, or a body that fails to parse, goes to onError; a parsed body goes to
 * onSuccess inside a NetResponse.
 */
package com.rennerex.gamelauncher.inventorycontroller;

import com.rennerex.gamelauncher.inventorycontroller.utils.ControllerConstants;
import com.rennerex.gamelauncher.networkmanager.HttpRequest;
import com.rennerex.gamelauncher.networkmanager.beans.NetResponse;
import com.rennerex.gamelauncher.networkmanager.listeners.RequestCallback;

/**
 * Base of the controllers: sends a request and hands the parsed entity, or the error, to the
 * ITaskListener.
 */
public abstract class Controller implements RequestCallback {
    /**
     * Must be set before the reply arrives, because it is handed to the parser together with the
     * body.
     */
    private Class<?> entity;
    private ITaskListener iTaskListener;

    protected void setEntity(Class<?> entity) {
        this.entity = entity;
    }

    protected void execute(int requestId, String url, String method, String body, ITaskListener iTaskListener) {
        this.iTaskListener = iTaskListener;
        new HttpRequest(requestId, url, method, body, this).start();
    }

    @Override
    public void onHttpResponseReceived(int responseCode, String data, int requestId) {
        if (responseCode != ControllerConstants.ResponseCodes.SUCCESS) {
            iTaskListener.onError("Request failed with code " + responseCode, responseCode);
            return;
        }
        try {
            iTaskListener.onSuccess(new NetResponse(requestId, responseCode, Parser.INSTANCE.parse(data, entity)));
        } catch (RuntimeException e) {
            iTaskListener.onError("Response could not be parsed: " + e.getMessage(), responseCode);
        }
    }

    @Override
    public void cancelRequest(boolean reason) {
        // -1 is no HTTP status, so it marks a request that never got a response.
        iTaskListener.onError("Request cancelled", -1);
    }
}
