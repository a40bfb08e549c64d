/*
 * Package-private strings describing one streaming mux setting; it has no logic, so callers fill
 * and read the fields directly.
 */
package com.quanerio.quanerio_multi_player;

public class NeptuneStreamingMuxModel {
     String protocol;
     String net_mode;
     String ip;
     String port_address;
     String auto;
     String mux;
     String video_channel;
     String audio_channel;
     String data_channel;
     String FB_number;
     String network_interface;
     String UART_address;
}
