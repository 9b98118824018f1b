/*
 * Groups shared constants: a request code, HTTP method names and a success response code. Fields
 * declared in the nested interfaces are implicitly public, static and final.
 */
package com.rennerex.gamelauncher.inventorycontroller.utils;

public class ControllerConstants {

    public interface RequestCodes {
        short FETCH_GAME_LAUNCHER_INFO = 0xAB;
    }

    public interface HttpMethods {
        String HTTP_GET = "GET";
        String HTTP_POST = "POST";
        String HTTP_PUT = "PUT";
        String HTTP_DELETE = "DELETE";
    }

    public static final class ResponseCodes {
        /**
         * 0xC8 equals 200 in decimal.
         */
        public static final int SUCCESS = 0xC8;
    }
}
