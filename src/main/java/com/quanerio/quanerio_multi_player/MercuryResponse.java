/*
 * Callback reporting an API call's success, message and response object.
 */
package com.quanerio.quanerio_multi_player;

public interface MercuryResponse {
    void onAPICompleted(boolean success, String message, Object response);

}
