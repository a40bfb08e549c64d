/*
 * Callback that receives configuration data as an array of strings.
 */
package com.quanerio.quanerio_multi_player;

interface OnDataConfigListener {
    void onDataConfigListener(String[] msg);
}
