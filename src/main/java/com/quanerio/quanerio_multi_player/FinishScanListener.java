/*
 * Single-method callback that hands over a whole list of client scan results in one call.
 */
package com.quanerio.quanerio_multi_player;

import java.util.ArrayList;

public interface FinishScanListener {
    void onFinishScan(final ArrayList<ClientScanResult> clients);
}
