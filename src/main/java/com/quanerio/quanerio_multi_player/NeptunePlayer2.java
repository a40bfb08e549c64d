/*
 * Second Java binding to native-lib. Loading the same library again in one class loader is
 * ignored.
 */
package com.quanerio.quanerio_multi_player;

import android.view.Surface;

public class NeptunePlayer2 {
    static {
        System.loadLibrary("native-lib");
    }

    public native void  StartVideo2(String ch1, String ch2,int d1 ,Surface surface,int no_data);
    public native void  StopVideo2();

    public native void RemoteVideo(String ch1, int d1);

    public native void SetRtsp2(String ip, String port );

    public native void SetupVideo2(int w, int h);
}
