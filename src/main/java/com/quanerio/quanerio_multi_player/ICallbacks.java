package com.quanerio.quanerio_multi_player;

interface ICallbacks {
    void onResponse(String request, String response);
    /**
     * The error code arrives as a String, not a number.
     */
    void onError(String errorCode, String errorMessage);
}
