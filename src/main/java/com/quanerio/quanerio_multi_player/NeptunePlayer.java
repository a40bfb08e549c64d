/*
 * Java binding to video playback functions implemented in the native library native-lib. Every
 * method here is native, and the static block loads the library when the class is first
 * initialized.
 */
package com.quanerio.quanerio_multi_player;

import android.view.Surface;

public class NeptunePlayer {
    static {
        System.loadLibrary("native-lib");
    }

    public native void Open();

    public native void SetupVideo(int w, int h);

    public native void StartVideo(String ch1, String ch2,int d1 ,Surface surface,int no_data);

    public native void StopVideo();

    public native void SetRtsp(String ip, String port );

    public native void StartVideo2(String ch1, String ch2,int d1 ,Surface surface,int no_data);

    public native void StartVideo3(String ch1, String ch2,int d1 ,Surface surface,int no_data);

    public native void StartVideo4(String ch1, String ch2,int d1 ,Surface surface,int no_data);

    public native void StopVideoMux(int no_data);

    public native void RemoteVideo(String ch1, int d1);

    public native String getWidth() ;

    public native String getHeight() ;
}
