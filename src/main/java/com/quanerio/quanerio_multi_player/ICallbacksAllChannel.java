/*
 * Single-method callback that delivers a response string together with the request string it
 * answers.
 */
package com.quanerio.quanerio_multi_player;

interface ICallbacksAllChannel {
    void onResponseFrom(String request, String response);
}
