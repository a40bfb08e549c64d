/*
 * Plain holder of public String fields for sensor1 capture settings (input, encoding format, size,
 * fps, bitrate, audio, gop) and the matching rec1 settings; nothing is validated or converted
 * here.
 */
package com.quanerio.quanerio_multi_player;

public class Sensor_11_Model {
    public String sensor1_input;
    public String sensor1_encoding_format;
    public String sensor1_height;
    public String sensor1_width;
    public String sensor1_fps;
    public String sensor1_bitrate;
    public String sensor1_audio;
    public String sensor1_gop;


    public String rec1_height;
    public String rec1_width;
    public String rec1_fps;
    public String rec1_bitrate;
    public String rec1_gop;
}
