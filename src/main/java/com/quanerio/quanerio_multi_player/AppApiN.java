package com.quanerio.quanerio_multi_player;

public class AppApiN {

    private static AppApiN instance;

    NeptuneStreamingMuxModel streamingMuxModel;
    MuxStatusStreamModel muxStatusStreamModel;
    NeptuneSystemInfoModel systemInfoModel;

    NeptuneStreamingMuxModel[] streamingMuxModelArray = new NeptuneStreamingMuxModel[4];


    /**
     * Created lazily on first call; every later call returns the same object.
     */
    public static AppApiN getInstance() {
        if (instance == null) instance = new AppApiN();
        return instance;
    }

    public void checkMuxArray(NeptuneStreamingMuxModel muxModel) {

        if (streamingMuxModelArray.length>0) {

            // The scan stops at the first null slot.
            for (NeptuneStreamingMuxModel muxModel2 : streamingMuxModelArray) {
                if (muxModel2 == null) return;

                if (!muxModel2.mux.equals(muxModel.mux) && muxModel2.mux == null)

                    return ;


            }
        } else {
            streamingMuxModelArray[0]=muxModel;
        }
    }
}
