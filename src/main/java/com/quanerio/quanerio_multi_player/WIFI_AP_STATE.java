package com.quanerio.quanerio_multi_player;

/**
 * Declaration order fixes ordinal(), so inserting or reordering constants changes each value's
 * ordinal.
 */
public enum WIFI_AP_STATE {

    WIFI_AP_STATE_DISABLING,

    //The Wi-Fi AP is disabled.
    WIFI_AP_STATE_DISABLED,

    //The Wi-Fi AP is currently being enabled. The state will change to
    //{@link #WIFI_AP_STATE_ENABLED} if it finishes successfully.
    WIFI_AP_STATE_ENABLING,

    //The Wi-Fi AP is enabled.
    WIFI_AP_STATE_ENABLED,

    //The Wi-Fi AP is in a failed state. This state will occur when an error occurs during
    //enabling or disabling
    WIFI_AP_STATE_FAILED
}
