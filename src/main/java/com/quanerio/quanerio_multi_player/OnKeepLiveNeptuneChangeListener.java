/*
 * Callback that reports whether keep-live is now on or off.
 */
package com.quanerio.quanerio_multi_player;

interface OnKeepLiveNeptuneChangeListener {
    void onKeepLiveChanged(boolean  keep);
}
