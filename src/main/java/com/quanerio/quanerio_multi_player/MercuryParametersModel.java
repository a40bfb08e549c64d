/*
 * Holds one device's settings as strings, filled from a positional array by setModelParameters.
 * The array order differs from the field order, so each index is mapped explicitly rather than
 * following the declarations.
 */
package com.quanerio.quanerio_multi_player;

public class MercuryParametersModel {
      public String sensor1_width ;
      public String sensor1_height ;
      public String sensor1_fps ;
      public String sensor1_gop ;
      public String sensor2_width ;
      public String sensor2_height ;
      public String sensor2_fps ;
      public String sensor2_gop ;
      public String sensor1_bitrate ;
      public String sensor1_cbr ;
      public String sensor2_bitrate ;
      public String sensor2_cbr ;
      public String sensor1_encoding_format ;
      public String sensor2_encoding_format ;
      public String sensor1_audio ;
      public String sensor2_audio ;
      public String ip_address ;
      public String sensor1_input ;
      public String sensor2_input ;
      public String rec_select ;
      public String rec1_width ;
      public String rec1_height ;
      public String rec1_fps ;
      public String rec1_gop ;
      public String rec1_bitrate ;
      public String rec2_width ;
      public String rec2_height ;
      public String rec2_fps ;
      public String rec2_gop ;
      public String rec2_bitrate ;
      public String AutoDetect ;
      public String AutoStart ;
      public String MTU ;
      public String GW_IP ;
      public String RTP11_IP ;
      public String RTP11_Port ;
      public String RTP11_MIP ;
      public String RTP12_IP ;
      public String RTP12_Port ;
      public String RTP12_MIP ;
      public String stream_state ;
      public String recording_state ;
      public String temp ;

    /**
     * list must have at least 53 entries, since index 52 is read. A shorter array throws
     * ArrayIndexOutOfBoundsException after the fields before the bad index are already set.
     * Indices 40 to 50 are not read, and temp is not assigned here.
     */
    public void setModelParameters(String[] list) {

        sensor1_width = list[0];
        sensor1_height = list[1];
        // Bitrate and gop come at indices 2 and 3 for sensor 1, before fps, which sits at 9 for
        // sensor 1 and 10 for sensor 2.
        sensor1_bitrate = list[2];
        sensor1_gop = list[3];
        sensor2_width = list[4];
        sensor2_height = list[5];
        sensor2_bitrate = list[6];
        sensor2_gop = list[7];
        ip_address = list[8];
        sensor1_fps = list[9];
        sensor2_fps = list[10];
        sensor1_input = list[11];
        sensor2_input = list[12];
        sensor1_encoding_format = list[13];
        sensor2_encoding_format = list[14];
        // AutoStart is at 15, while AutoDetect comes much later at 31.
        AutoStart = list[15];
        sensor1_cbr = list[16];
        sensor2_cbr = list[17];
        sensor1_audio = list[18];
        sensor2_audio = list[19];
        rec1_width = list[20];
        rec1_height = list[21];
        rec1_bitrate = list[22];
        rec1_gop = list[23];
        rec1_fps = list[24];
        rec2_width = list[25];
        rec2_height = list[26];
        rec2_bitrate = list[27];
        rec2_gop = list[28];
        rec2_fps = list[29];
        rec_select = list[30];
        AutoDetect = list[31];
        GW_IP = list[32];
        MTU = list[33];
        // RTP values are grouped by kind: both IPs at 34 and 35, both ports at 36 and 37, and both
        // multicast addresses at 38 and 39.
        RTP11_IP = list[34];
        RTP12_IP = list[35];
        RTP11_Port = list[36];
        RTP12_Port = list[37];
        RTP11_MIP = list[38];
        RTP12_MIP = list[39];
        // The two state values come after a gap: index 51 for streaming and index 52 for
        // recording.
        stream_state = list[51];
        recording_state = list[52];

    }
}
