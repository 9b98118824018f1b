package com.rennerex.gamelauncher.networkmanager.beans;

/**
 * A finished request: its id, the HTTP response code and the entity parsed from the body.
 */
public class NetResponse {
    private int requestId;
    private int responseCode;
    private Object responseEntity;

    public NetResponse(int requestId, int responseCode, Object responseEntity) {
        this.requestId = requestId;
        this.responseCode = responseCode;
        this.responseEntity = responseEntity;
    }

    public int getRequestId() {
        return requestId;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public Object getResponseEntity() {
        return responseEntity;
    }
}
