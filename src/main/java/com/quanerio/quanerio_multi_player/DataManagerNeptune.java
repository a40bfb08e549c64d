/*
 * Holds a shared DataManagerNeptune instance and fixed label tables for spinners, and converts
 * between sensor or video labels and the numeric string codes used for them.
 * getNumFromValueSpinner turns a sensor mode label into a code. getValueFromNumber and
 * getIndexFromNumber turn that code back into the label array and the position within it, so a
 * code can reselect the same spinner entry. getNumFromVideoSpinner does the same kind of
 * conversion for VIDEO_CH labels. The shared instance is set by the first constructor call, which
 * getManager triggers when none exists yet.
 */
package com.quanerio.quanerio_multi_player;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.fragment.app.FragmentManager;

public class DataManagerNeptune {
    /**
     * Set only by the first constructor call; any later instance leaves it pointing at the first
     * one.
     */
    static DataManagerNeptune manager;

    public FragmentManager fragmentManager;
    private Context ctx;
    private HandlerThread thread;
    private Handler wifiSearchHandler;
    private String connectedDeviceIP;
    public HandlerThread main_thread;
    public WifiApManager wifiAPmanager;

    public enum Sensor_input {
        NO_SENSOR("NO_SENSOR"),
        SENSOR_HDMI("SENSOR_HDMI"),
        SENSOR_ANALOG("SENSOR_ANALOG"),
        SENSOR_HD_SDI("SENSOR_HD_SDI");

        private final String value;
        Sensor_input(String value){
            this.value = value;
        }
    }

    /**
     * Creates an instance when none exists and relies on the constructor to store it in manager.
     * The returned object is therefore always the first one built, whether this method built it or
     * code elsewhere in the package did.
     */
    public static DataManagerNeptune getManager(){
        if(manager == null)
            new DataManagerNeptune();
        return manager;

    }
    public static final String[] TX_RATE = {"Auto", "64-QAM FEC 5/6",   "64-QAM FEC 3/4",   "64-QAM FEC 2/3",   "16-QAM FEC 3/4",   "16-QAM FEC 1/2",   "QPSK FEC 3/4", "QPSK FEC 1/2", "BPSK FEC 1/2"};
    public static final String DEFAULT_STREAM_BASE = "unicast://";
    public static final String DEFAULT_STREAM_PATH = "192.168.0.30";
    public static final boolean DEFAULT__IS_ABSOLUTE = false;

    public static final String MUX = "mux1.sdp";
    public static final String[] MUX_ITEMS = {"Mux1","Mux2","Mux3","Mux4"};
    public static final String[] VIDEO_CH = {"None", "CSI -1 CH-0", "CSI -1 CH-1", "CSI -1 CH-2", "CSI -1 CH-3", "CSI -2 CH-0", "CSI -2 CH-1" ,"CSI -2 CH-2", "CSI -2 CH-3", "USB-0" ,"USB-1","Mobileye","Virtual Video"};
    public static final String[] AUDIO_OR_DATA = {"None", "Channel1", "Channel2"};
    public static final String[] INTERFACE_ITEMS = {"None","Network", "Data Clock", "UART", "XSPI"};
    public static final String[] CSI_ITEMS = {"4xAnalog", "HDSDI", "Analog", "AnalogHD", "HDMI", "CP", "None"};
    public static final String[] NET_NAME = {"eth0", "usb0", "usb1"};
    public static final String[] CAMERA_STATUS = {"Not Exist", "Unlock","Lock"};
    public static final String[] CAMERA_RES = {"Unknown","PAL","NTSC"};
    public static final String[] CAMERA_INTERLACED = {"Unknown", "Noninterlaced","Interlaced"};

    public static final String[] PROTOCOL_ITEMS = {"Private", "TS", "RTP", "RTSP", "Split", "Row BMP"};
    public static final String[] UART_ITEMS = {"ttymxc0", "ttymxc1", "ttymxc2", "ttymxc3", "ttymxc4"};
    public static final String[] UART_PARITY = {"None", "Odd", "Even", "Mark", "Space"};
    public static final String[] UART_BUAD_RATE = {"2400", "4800", "9600", "19200", "38400", "57600", "115200", "230400"};


    /**
     * Each sensor mode list except NO_SENSOR ends with "No Sensor". The order of the first four
     * entries matches the positions getIndexFromNumber returns for their codes.
     */
    public static final String[] NO_SENSOR = {"No Sensor"};
    public static final String[] SENSOR_HDMI = {"HDMI 1080P60","HDMI 1080P30","HDMI 720P60","HDMI 720P30","No Sensor"};
    public static final String[] SENSOR_ANALOG = {"Analog PAL 576P50","Analog NTSC 480P60","Analog PAL BAR","Analog NTSC BAR","No Sensor"};
    public static final String[] SENSOR_HD_SDI = {"HD-SDI 1080P60","HD SDI 1080P30","HD SDI 720P60","HD SDI 720P30","No Sensor"};
    public static final String[] STREAM_RESOLUTION = {"1920x1080",  "1280x720", "720x576",  "720x500",  "640x480",  "320x240",  "192x144", "704x576", "448x336"};

    public static final String[] AUTO_RTSP = {"RTSP", "RTP 11", "RTP 12", "RTP 11 + RTP 12", "RTP 11 + FEC", "RTP 12 + FEC"};

    public static final String INPUT_AUDIO[] = {"Audio Input,none", "Internal Microphone", "External Microphone", "File"};






    /**
     * Returns the label's position in VIDEO_CH minus one, as a string. For example, "CSI -2 CH-0"
     * sits at index 5 and gives "4". "None" and any unlisted label give "-1", and a null argument
     * throws NullPointerException from the string switch.
     */
    public String getNumFromVideoSpinner(String videoChannel) {
        switch (videoChannel){
            case "CSI -1 CH-0":
                return "0";
            case "CSI -1 CH-1":
                return "1";
            case "CSI -1 CH-2":
                return "2";
            case "CSI -1 CH-3":
                return "3";
            case "CSI -2 CH-0":
                return "4";
            case "CSI -2 CH-1":
                return "5" ;
            case "CSI -2 CH-2":
                return "6";
            case "CSI -2 CH-3":
                return "7";
            case "USB-0":
                return "8";
            case "USB-1":
                return "9";
            case "Mobileye":
                return "10";
            case "Virtual Video":
                return "11";
            case "None":
            default:
                return "-1";
        }
    }

    /**
     * Expects an enum constant name, not a display label. Sensor_input.valueOf throws
     * IllegalArgumentException for any other string, so "HDMI" fails while "SENSOR_HDMI" returns
     * the SENSOR_HDMI list.
     */
    public String[] getValue(String sensor_input) {
        switch (Sensor_input.valueOf(sensor_input)){
            case NO_SENSOR:
                return NO_SENSOR;
            case SENSOR_HDMI:
                return SENSOR_HDMI;
            case SENSOR_ANALOG:
                return SENSOR_ANALOG;
            case SENSOR_HD_SDI:
                return SENSOR_HD_SDI;
            default:
                return NO_SENSOR;
        }
    }
    /**
     * Reverses getNumFromValueSpinner at the list level: codes 0-3 belong to HD-SDI, 6-9 to HDMI,
     * and 4, 5, 10 and 11 to analog. "30" and any unknown code fall back to NO_SENSOR.
     */
    public String[] getValueFromNumber(String s){
        switch (s){
            case "0":
            case "1":
            case "2":
            case "3":
                return SENSOR_HD_SDI;
            case "6":
            case "7":
            case "8":
            case "9":
                return SENSOR_HDMI;
            case "4":
            case "5":
            case "10":
            case "11":
                return SENSOR_ANALOG;
            case "30":
                return NO_SENSOR;
        }
        return NO_SENSOR;
    }

    /**
     * Gives the position of a code's label inside the list that getValueFromNumber returns. For
     * example, "10" selects SENSOR_ANALOG at index 2, which is "Analog PAL BAR", and
     * getNumFromValueSpinner maps that label back to "10". The first codes of each list ("0", "6",
     * "4") and "30" all fall through to 0.
     */
    public int getIndexFromNumber(String number) {

        switch (number){
            case "1":
                return 1;
            case "2":
                return 2;
            case "3":
                return 3;
            case "7":
                return 1;
            case "8":
                return 2;
            case "9":
                return 3;
            case "5":
                return 1;
            case "10":
                return 2;
            case "11":
                return 3;
        }
        return 0;
    }
    /**
     * Codes do not follow list order: HDMI takes 6-9 while analog takes 4, 5, 10 and 11. When
     * adding modes, keep this switch, getValueFromNumber and getIndexFromNumber in step. "No
     * Sensor" and unknown labels give "30".
     */
    public String getNumFromValueSpinner(String sensor_input) {
        switch (sensor_input){
            case "HD-SDI 1080P60":
                return "0";
            case "HD SDI 1080P30":
                return "1";
            case "HD SDI 720P60":
                return "2";
            case "HD SDI 720P30":
                return "3";
            case "HDMI 1080P60":
                return "6" ;
            case "HDMI 1080P30":
                return "7";
            case "HDMI 720P60":
                return "8";
            case "HDMI 720P30":
                return "9";
            case "Analog PAL 576P50":
                return "4";
            case "Analog NTSC 480P60":
                return "5";
            case "Analog PAL BAR":
                return "10";
            case "Analog NTSC BAR":
                return "11";
            case "No Sensor":
            default:
                return "30";
        }
    }





        /**
         * Registers itself as the shared instance only if none is set yet.
         */
        DataManagerNeptune() {
        if (manager == null)
            manager = this;

    }





}
