/*
 * Keeps one shared AppApiN holding up to four NeptuneStreamingMuxModel entries, at most one per
 * mux value, plus fields for a mux-status model and a system-info model. checkMuxArray replaces
 * the entry with the same mux or fills the first empty slot. If all four slots hold other muxes,
 * the new model is dropped.
 */
package com.quanerio.quanerio_multi_player;

public class AppApiN {

    private static AppApiN instance;

    NeptuneStreamingMuxModel streamingMuxModel;
    MuxStatusStreamModel muxStatusStreamModel;
    NeptuneSystemInfoModel systemInfoModel;

    NeptuneStreamingMuxModel[] streamingMuxModelArray = new NeptuneStreamingMuxModel[4];


    public static AppApiN getInstance() {
        if (instance == null) instance = new AppApiN();
        return instance;
    }

    public void checkMuxArray(NeptuneStreamingMuxModel muxModel) {

        if (streamingMuxModelArray.length>0) {

            // The model goes into the slot of the model with its mux, or else the first null slot.
            for (int i = 0; i < streamingMuxModelArray.length; i++) {
                NeptuneStreamingMuxModel stored = streamingMuxModelArray[i];
                // The null test runs first, so equals is never called on an empty slot.
                if (stored == null || stored.mux.equals(muxModel.mux)) {
                    streamingMuxModelArray[i] = muxModel;
                    return ;
                }


            }
        } else {
            streamingMuxModelArray[0]=muxModel;
        }
    }
}
