package com.quanerio.quanerio_multi_player;

import android.content.Context;

// TEMP skeleton: replaced by the real class (issue 5)
public class UDPConnectionNeptune {
    public static Context mContext;
}
