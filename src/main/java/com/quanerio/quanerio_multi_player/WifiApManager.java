package com.quanerio.quanerio_multi_player;

/** The phone's Wi-Fi access point; the data managers only hold a field of this type. */
public class WifiApManager {
}
