/*
 * Two-way callback: success passes a mux model with its response, and failure passes an error
 * string with its command.
 */
package com.quanerio.quanerio_multi_player;

interface ICallbacksMuxStream {
    void onResponse(NeptuneStreamingMuxModel muxModel, String response);
    void onError(String error, String command);

}
