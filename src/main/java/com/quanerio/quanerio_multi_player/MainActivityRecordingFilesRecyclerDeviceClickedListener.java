/*
 * Callback that receives the model of a tapped recording file row.
 */
package com.quanerio.quanerio_multi_player;

public interface MainActivityRecordingFilesRecyclerDeviceClickedListener {

    void onItemClicked(FileRecordingModel file);
}
