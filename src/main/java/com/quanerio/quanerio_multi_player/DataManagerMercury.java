/*
 * Converts between mode codes ("0" to "11", and "30"), mode labels, and per-input lists of those
 * labels. It also holds fixed option lists for streams and audio, plus one process-wide instance.
 * getValueFromNumber picks a code's list, getIndexFromNumber gives the code's position in it, and
 * getNumFromValueSpinner maps a label back to its code. These three round-trip for every listed
 * label.
 */
package com.quanerio.quanerio_multi_player;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.fragment.app.FragmentManager;

public class DataManagerMercury {
    /**
     * The constructor stores the first instance in manager, so the discarded new expression is
     * what fills the field; later calls return that same instance.
     */
    public static DataManagerMercury getManager() {
        if (manager == null)
            new DataManagerMercury();
        return manager;
    }

    /**
     * Enum valueOf needs the exact constant name, e.g. "SENSOR_ANALOG" gives the analog list. A
     * name with no constant throws IllegalArgumentException, and null throws NullPointerException.
     */
    public String[] getValue(String sensor_input) {
        String[] s;
        if (Sensor_input.valueOf(sensor_input) != null) {
            switch (Sensor_input.valueOf(sensor_input)) {
                case NO_SENSOR:
                    s = NO_SENSOR;
                    break;
                case SENSOR_HDMI:
                    s = SENSOR_HDMI;
                    break;
                case SENSOR_ANALOG:
                    s = SENSOR_ANALOG;
                    break;
                case SENSOR_HD_SDI:
                    s = SENSOR_HD_SDI;
                    break;
                default:
                    s = NO_SENSOR;
                    break;
            }
        } else {
            s = NO_SENSOR;
        }
        return s;
    }

    public String[] getValueFromNumber(String sensor_input) {
        String[] s;
        // Codes 0 to 3 are HD-SDI, 6 to 9 HDMI, and 4, 5, 10 and 11 analog; "30" and any other
        // string give the no-sensor list, e.g. "10" yields SENSOR_ANALOG. A null code throws
        // NullPointerException in the string switch.
        switch (sensor_input) {
            case "0":
            case "1":
            case "2":
            case "3":
                s = SENSOR_HD_SDI;
                break;
            case "6":
            case "7":
            case "8":
            case "9":
                s = SENSOR_HDMI;
                break;
            case "4":
            case "5":

            case "10":
            case "11":
                s = SENSOR_ANALOG;
                break;
            case "30":
                s = NO_SENSOR;
                break;
            default:
                s = NO_SENSOR;
        }

        return s;
    }

    public int getIndexFromNumber(String sensor_input) {
        int index;
        // Gives the code's position in the list getValueFromNumber returns, e.g. "10" gives 2, and
        // SENSOR_ANALOG[2] is "Analog PAL BAR". Codes at the head of their list, and unknown
        // codes, give 0.
        switch (sensor_input) {
            case "1":
            case "5":
            case "7":
                index = 1;
                break;
            case "2":
            case "8":
            case "10":
                index = 2;
                break;
            case "3":
            case "9":
            case "11":
                index = 3;
                break;
            default:
                index = 0;
                break;

        }
        return index;
    }

    public String getNumFromValueSpinner(String sensor_input) {
        // Labels must match the array entries exactly; only the first HD-SDI mode is spelled
        // "HD-SDI". Any other label yields "30".
        switch (sensor_input) {
            case "HD-SDI 1080P60":
                return "0";
            case "HD SDI 1080P30":
                return "1";

            case "HD SDI 720P60":
                return "2";
            case "HD SDI 720P30":
                return "3";
            case "Analog PAL 576P50":
                return "4";
            case "Analog NTSC 480P60":
                return "5";
            case "HDMI 1080P60":
                return "6";
            case "HDMI 1080P30":
                return "7";
            case "HDMI 720P60":
                return "8";
            case "HDMI 720P30":
                return "9";
            case "Analog PAL BAR":
                return "10";
            case "Analog NTSC BAR":
                return "11";
            case "No Sensor":
            default:
                return "30";
        }
    }


    public enum Sensor_input {
        NO_SENSOR("NO_SENSOR"), SENSOR_HDMI("SENSOR_HDMI"),
        SENSOR_ANALOG("SENSOR_ANALOG"),
        SENSOR_HD_SDI("SENSOR_HD_SDI");

        private final String value;

        Sensor_input(String value) {
            this.value = value;
        }
    }

    public static MercuryParametersModel parametersModel;

    public FragmentManager fragmentManager;

    /**
     * Each list keeps its modes in code order and ends with "No Sensor", so the index from
     * getIndexFromNumber picks the label that matches the code.
     */
    public static final String[]
    NO_SENSOR = new String[]{"No Sensor"};

    public static final String[]
    SENSOR_HDMI = new String[]{"HDMI 1080P60", "HDMI 1080P30", "HDMI 720P60", "HDMI 720P30", "No Sensor"};

    public static final String[]
    SENSOR_ANALOG = new String[]{"Analog PAL 576P50", "Analog NTSC 480P60", "Analog PAL BAR", "Analog NTSC BAR", "No Sensor"};

    public static final String[]
    SENSOR_HD_SDI = new String[]{"HD-SDI 1080P60", "HD SDI 1080P30", "HD SDI 720P60",
            "HD SDI 720P30",  "No Sensor"};


    public static final String[] STREAM_RESOLUTION =
            new String[] {"1920x1080" ,"1280x720" ,"720x576" ,"720x500", "640x480" , "320x240" , "192x144"};

    /**
     * Same as STREAM_RESOLUTION, with "720x480" added after "720x500".
     */
    public static final String[] STREAM_RESOLUTION2 =
            new String[]{"1920x1080" ,"1280x720" ,"720x576" ,"720x500","720x480", "640x480" , "320x240" , "192x144"};

    public static final String[] AUTO_RTSP =
            new String[]{"RTSP" ,"RTP 11 + RTP 12" , "RTP 11" , "RTP 12", "RTP 11 + FEC", "RTP 12 + FEC"};

    public static final String[] INPUT_AUDIO =
            new String[]{"Audio Input,none" ,"Internal Microphone"  ,"External Microphone","File"};

    public static final String DEFAULT_STREAM_PATH = "192.168.0.245";

    //region a default value for the stream base
    public static final String DEFAULT_STREAM_BASE = "rtsp://";
    //endregion

    private Context ctx;

    public HandlerThread main_thread;
    private Handler wifiSearchHandler;
    public WifiApManager wifiAPmanager;
    private HandlerThread thread;
    private String connectedDeviceIP;



    static DataManagerMercury manager;

/**
 * Only the first instance ever built becomes manager; later ones go to their caller but are not
 * shared.
 */
DataManagerMercury()
    {
        if(manager==null)
            manager=this;
    }

    public static final boolean DEFAULT__IS_ABSOLUTE = false ;


    public static final String SDP11 = "11";
    public static final String SDP12 = "12";
}
