package com.quanerio.quanerio_multi_player;

interface ICallbacks {
    void onResponse(String response, String command);
    /**
     * The error arrives as a String, with the command it answers.
     */
    void onError(String error, String command);
}
