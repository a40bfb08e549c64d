/*
 * Sends text commands over UDP to a device on port 6767 and turns each reply into a success or
 * error callback. Each command method builds a frame from "A5", a two-digit length, a two-digit
 * command code and an optional payload. It gets the target address from LocalManagerMercury and
 * passes udpClient.SendData an anonymous ICallbacks that maps the reply for the caller. Most
 * replies are judged by whether they start with "55", while configuration, firmware and assembly
 * replies are parsed instead. One shared instance lives in the static manager field and is reached
 * through getManager. A background thread started by keepLive repeats a keep-live frame every five
 * seconds until stopKeepLive clears the static isKeepLive flag.
 */
package com.quanerio.quanerio_multi_player;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.util.Log;

/**
 * Holds the singleton state and the UDP connection. It extends AsyncTask, but every command here
 * calls SendData directly instead of going through execute, and doInBackground does no work.
 */
public class APIMercuryManager extends AsyncTask implements ICallbacks {

    public enum CALLS {
        SET_WIFI,
        GET_WIFI,
        SET_RECORDING_STATE,
        GET_RECORDING_STATE,
        SET_SCHEDULE_STATE,
        GET_SCHEDULE_STATE,
        SET_VIDEO_SOURCE,
        GET_VIDEO_SOURCE,
        SET_PTZ_LOCATION,
        GET_TRIGGER_INDICATION,
        SET_VMD,
        GET_VMD,
        SET_SCHEDULE,
        GET_SCHEDULE,
        SET_TRIGGERS,
        GET_TRIGGERS,
        SET_MEDIA_LINK,
        GET_MEDIA_LINK,
        SET_PLAYBACK_STATE,
        GET_PLAYBACK_STATE,

        //storage
        SET_STORAGE_FORMAT,
        GET_STORAGE_INFORMATION_USB,
        GET_STORAGE_INFORMATION_USD,
        DELTE_FILE,
        RENAME_FILE,


        //playback
        DOWNLOAD_FILE,
        FIND_FILTER,
        PLAY_FILE_WITH_CONDOTION,

        //system
        SET_DATE,
        UPGRADE_FIRMWARE,
        FIRMWARE_VERSION,
        FACTORY_DEFAULT,
        FORMAT_DISK,
        GET_DEBRIEFING_INFO

    }

    private static final String BY_DATE = "by date";
    private static final String BY_TRIGGER = "by trigger";
    private static final String GOTO = "goto";
    private static final String TIME_BEFORE_TRIGGER = "Start time before trigger";
    private static final String TIME_AFTER_TRIGGER = "stop time after trigger";
    /**
     * The shared instance. It is set by the first constructor call made while it is null, and it
     * is cleared only by reset.
     */
    static APIMercuryManager manager;
    private static final String Wifi = "Wifi";
    private static final String Source = "source";
    private static final String Storage = "Storage";
    private static final String Schedule = "schedule";
    private static final String Recording = "Recording";
    /**
     * Captured only from the first construction. Later getManager calls with another context leave
     * it unchanged, and reset rebuilds the manager from this stored value.
     */
    private static Context mContext;
    /**
     * Each manager instance owns its own connection, created with port 6767 and this manager as
     * its ICallbacks. Every command method sends through it and passes a fresh ICallbacks per
     * call, so a new instance made by reset also gets a new connection.
     */
    private final UDPConnection udpClient = new UDPConnection("", 6767, "A50276", this);
    /**
     * Called from the keep-live thread, not the main thread, once per round. A listener that
     * touches views must post back to the UI thread itself.
     */
    private OnKeepLiveChangeListener listenerKeepLive;
    /**
     * Holds the most recently started keep-live thread. Each keepLive call replaces this
     * reference, so stopKeepLive can interrupt only the newest thread.
     */
    Thread threadKeepLive;
    /**
     * Static and volatile so that the keep-live loop sees a write made by stopKeepLive on another
     * thread. Being static, the flag also survives a reset of the manager instance.
     */
    static volatile boolean isKeepLive = false;

    /**
     * Only one listener is kept. A later call replaces it, and null turns notification off because
     * the loop checks for null before calling.
     */
    public void setOnKeepLiveChangeListener(OnKeepLiveChangeListener onKeepLiveChangeListener) {
        listenerKeepLive = onKeepLiveChangeListener;
    }


    /**
     * Drops the current instance and builds a fresh one from the stored mContext. The constructor
     * assigns manager only because it was nulled first. A keep-live thread started by the old
     * instance keeps sending through the old instance's connection.
     */
    public static void reset() {
        manager = null;
        manager = APIMercuryManager.getManager(mContext);
    }

    /**
     * Default handler for replies routed to the manager itself. The keep-live code is matched but
     * has no action, and any other command falls through with nothing done.
     */
    @Override
    public void onResponse(String data, String command) {
        switch (command) {
            case "A50224":          //keep live
                break;
        }
    }

    /**
     * Errors routed to the manager itself are ignored.
     */
    @Override
    public void onError(String data, String command) {
    }


    /**
     * Package-private. Only a construction made while manager is null registers itself and stores
     * the context. A later direct construction makes a separate object with its own connection,
     * and getManager never returns that object.
     */
    APIMercuryManager(Context context) {
        if (manager == null) {
            manager = this;
            mContext = context;
        }
    }

    /**
     * AsyncTask requires this method; it does no work and returns null.
     */
    @Override
    protected Object doInBackground(Object[] objects) {
        return null;
    }

    /**
     * Creates the shared instance lazily. The context argument matters only on the call that
     * performs the creation; after that the same instance is returned whatever context is passed.
     */
    public static APIMercuryManager getManager(Context context) {
        if (manager == null) {
            new APIMercuryManager(context);
        }
        return manager;
    }


    // keep live function
    public void keepLive(final ICallbacks callbacks) {
        // Set before the thread starts, so the loop's first check already sees true. Calling
        // keepLive again while a loop is running starts a second thread that sends in parallel,
        // and threadKeepLive then points only at the newer one.
        isKeepLive = true;
        threadKeepLive = new Thread() {
            @Override
            public void run() {
                {
                    // The thread needs its own Looper before a Handler can be created on it.
                    // Looper.loop() then keeps the thread alive to run the posted task, which
                    // quits it once isKeepLive is false.
                    Looper.prepare();
                    // Bound to this thread's Looper, so the posted task runs on the keep-live
                    // thread and not on the caller's thread.
                    Handler localHandler = new Handler();
                    // Posted with zero delay, so the task runs as soon as Looper.loop below starts
                    // dispatching. It then stays inside its while loop and occupies this Looper
                    // until the flag drops.
                    localHandler.postDelayed(new Runnable() {
                        public void run() {
                            // Each round sends one keep-live frame, notifies the listener, logs,
                            // and sleeps five seconds. The flag is read only here, so clearing it
                            // ends the loop at the next round boundary, not in the middle of a
                            // round.
                            while (isKeepLive) {
                                // The target address is looked up again each round through a new
                                // LocalManagerMercury, so an address change between rounds is
                                // picked up. The frame follows the usual layout: "A5", length
                                // "02", code "24", no payload.
                                udpClient.SendData("A50224", 6767, new LocalManagerMercury(mContext).getIPFromBroadcast(), new ICallbacks() {
                                    @Override
                                    public void onResponse(String data, String command) {
                                        // Every keep-live reply is passed on unfiltered to the
                                        // caller of keepLive, while errors from the connection are
                                        // dropped.
                                        callbacks.onResponse(data, command);
                                    }

                                    @Override
                                    public void onError(String data, String command) {

                                    }
                                });
                                // The value passed is the flag as read at this moment. It can
                                // already be false if stopKeepLive ran during the send.
                                if (listenerKeepLive != null)
                                    listenerKeepLive.onKeepLiveChanged(isKeepLive);
                                Log.i("UDP keep live", "A50224");
                                // Locks the anonymous Runnable itself. No other shown code
                                // synchronizes on that object, so the block does not hold back
                                // stopKeepLive.
                                synchronized (this) {
                                    try {
                                        // An interrupt from stopKeepLive ends this sleep early.
                                        // The exception is caught here, so the thread carries on
                                        // to the loop check instead of ending.
                                        Thread.sleep(5000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            Looper.myLooper().quit(); // the thread ends with its loop
                        }
                    }, 0L);
                    // Blocks here dispatching messages until the task quits the Looper. After
                    // that, run returns and the thread ends.
                    Looper.loop();
                }
            }
        };
        // Returns at once; the first frame goes out on the new thread shortly after.
        threadKeepLive.start();
    }

    /**
     * The interrupt cuts a running sleep short, but the loop stops only once it reads isKeepLive
     * as false. Because the interrupt comes before the flag is cleared, a thread that wakes in
     * between can send one more frame and sleep a full five seconds before ending.
     */
    public void stopKeepLive() {
        if (threadKeepLive != null) {
            threadKeepLive.interrupt();
        }
        isKeepLive = false;
    }

    public void setSensorInput11(final MercuryResponse callback) {
    }

    /**
     * Sends the configuration request and hands the caller a MercuryParametersModel filled from
     * the '$'-separated fields of the reply. The callback runs only for replies starting with
     * "A33"; other replies and connection errors produce no callback.
     */
    public void getConfiguration(final ConfigurationCallBack callBack) {
        udpClient.SendData("A50208", 6767, new LocalManagerMercury(mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                String payload = "";
                // A configuration reply starting with "A33" carries a prefix ending in '8', found
                // at index 6 or index 7. Everything after that '8' is the payload. If the reply
                // does not start with "A33", the callback is not called.
                if (data.startsWith("A33")) {
                    // For example, "A331238x$y" has '8' at index 6, so the payload is "x$y". A
                    // reply shorter than seven characters that reaches these checks makes
                    // substring(6) or substring(7) throw StringIndexOutOfBoundsException.
                    if (data.substring(6).startsWith("8")) {
                        payload = data.substring(7, data.length());
                    } else {
                        // When neither position holds '8', the whole reply becomes the payload, so
                        // the first field then begins with the "A33" prefix.
                        if (data.substring(7).startsWith("8")) {
                            payload = data.substring(8, data.length());
                        } else
                            payload = data;
                    }
                } else return; // not a configuration reply: nothing is delivered

                // String.split takes a regular expression, so '$' must be escaped. Unescaped, it
                // would mean end of input and nothing would be split.
                // An empty payload splits into a one-element array holding "".
                String[] array = payload.split("\\$");
                // The fields reach the model in reply order. split drops trailing empty strings,
                // so "x$y$" yields two fields, not three.
                MercuryParametersModel model = new MercuryParametersModel();
                model.setModelParameters(array);
                // The command string reported by the connection is passed through unchanged.
                callBack.onResponse(model, command);
            }


            public void onError(String data, String command) {
            }
        });

    }


    /**
     * Unlike most commands, success here is judged by the last character. A reply ending in '1' or
     * '2' becomes one of two error texts, checked in that order. Any other reply, whatever its
     * prefix, is reported as "OK".
     */
    public void Start_RTSP_Stream(final ICallbacks callback) {
        udpClient.SendData("A50205", 6767, new LocalManagerMercury(mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.endsWith("1"))
                    callback.onError("Error Start Stream 11", command);
                else if (data.endsWith("2"))
                    callback.onError("Error Start Stream 12", command);
                else
                    callback.onResponse("OK", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    public void Stop_RTSP_Stream(final ICallbacks callback) {
        // From this method on, the target address comes from a LocalManagerMercury built with
        // UDPBroadcastIP.mContext instead of this class's mContext. A reply starting with "55"
        // becomes "OK" and anything else becomes "ERROR".
        udpClient.SendData("A50206", 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);
            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    public void Exit_Program(final ICallbacks callback) {
        // Sends a fixed frame with code "04" and no payload. The caller gets only "OK" or "ERROR",
        // never the reply text.
        udpClient.SendData("A50204", 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Variable-length setter, with the length field sized from the value by getMessageLength. With
     * width "1920" the length is 4 + 2 = 6, so the frame is "A5", "06", "10", "1920", that is
     * "A506101920".
     */
    public void Set_Sensor_1_Width(final String width, final ICallbacks callback) {
        udpClient.SendData("A5" + getMessageLength(width) + "10" + width, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            // Connection errors are dropped here, as in every other command method, so a lost
            // reply leaves the caller with no callback at all.
            @Override
            public void onError(String data, String command) {
            }
        });
    }


    public void Set_Sensor_1_Height(final String height, final ICallbacks callback) {
        // Same layout as the width setter, with code "11". A height of "1080" gives "A506111080".
        udpClient.SendData("A5" + getMessageLength(height) + "11" + height, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    public void Set_Sensor_2_Width(final String width, final ICallbacks callback) {
        // Sensor 2 width uses code "12", while sensor 2 height below uses "14".
        udpClient.SendData("A5" + getMessageLength(width) + "12" + width, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    public void Set_Sensor_2_Height(final String height, final ICallbacks callback) {
        // Code "14". A height of "720" has 3 characters, so the length is "05" and the frame is
        // "A50514720".
        udpClient.SendData("A5" + getMessageLength(height) + "14" + height, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }

    // two-digit message length: payload length plus the two command digits
    public String getMessageLength(String str) {
        // String.length counts UTF-16 units, so every ASCII digit or dot adds exactly one.
        int payloadLength = str.length();
        // Sums below 10 are zero-padded to keep the field at two digits: "720" gives 3 + 2 = 5 and
        // returns "05", and "12345678" gives 10 and returns "10". From 98 payload characters
        // upward the sum has three digits, and the field grows to three characters.
        if (payloadLength + 2 < 10)
            return "0" + (payloadLength + 2);
        else
            return  "" + (payloadLength + 2);
    }


    /**
     * Code "15". A GOP of "30" gives length "04" and the frame "A5041530".
     */
    public void Set_Sensor_1_GOP(final String GOP, final ICallbacks callback) {
        udpClient.SendData("A5" + getMessageLength(GOP) + "15" + GOP, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Code "16". The value is inserted exactly as given, so the caller must supply it already
     * formatted for the device.
     */
    public void Set_Sensor_1_BitRate(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + getMessageLength(value) + "16" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Code "17". A value of "25" gives "A5041725".
     */
    public void Set_Sensor_1_FrameRate(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + getMessageLength(value) + "17" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Code "20" for sensor 2 GOP. Codes "18" and "19" belong to Set_Time and Set_OSD further down.
     */
    public void Set_Sensor_2_GOP(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + getMessageLength(value) + "20" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Code "21", with the same "55" success test as the other setters.
     */
    public void Set_Sensor_2_BitRate(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + getMessageLength(value) + "21" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);
            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Code "22". The frame length again follows the value's character count.
     */
    public void Set_Sensor_2_FrameRate(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + getMessageLength(value) + "22" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);
            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Code "23". An 11-character value gives length 11 + 2 = 13, so the frame starts "A51323".
     */
    public void Set_IP(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + getMessageLength(value) + "23" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    public void Set_Sensor_1_Input(final String value, final ICallbacks callback) {

        // DataManagerMercury turns the spinner text into the number to send. The fixed length "03"
        // fits a one-character result under the getMessageLength rule (1 + 2).
        String num = DataManagerMercury.getManager().getNumFromValueSpinner(value);

        udpClient.SendData("A5" + "03" + "27" + num, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);
            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    public void Set_Sensor_2_Input(final String value, final ICallbacks callback) {

        // Same as the sensor 1 input setter, but with code "28".
        String num = DataManagerMercury.getManager().getNumFromValueSpinner(value);

        udpClient.SendData("A5" + "03" + "28" + num, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);
            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Fixed length "03" with code "32" means a single-character value. A longer value is still
     * labelled as length 3.
     */
    public void Set_Sensor_1_Encoder_Format(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + "03" + "32" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Code "33", with the same one-character convention.
     */
    public void Set_Sensor_2_Encoder_Format(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + "03" + "33" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Code "34", carrying a one-character value.
     */
    public void Set_Automatic_Start(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + "03" + "34" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {

                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Code "35", carrying a one-character value.
     */
    public void Select_Communication_Interface(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + "03" + "35" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Fixed frame with code "64" and no payload.
     */
    public void Test_Communication_Interface(final ICallbacks callback) {
        udpClient.SendData("A50264", 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Fixed frame with code "30" and no payload.
     */
    public void Create_Default_Configuration_File(final ICallbacks callback) {
        udpClient.SendData("A50230", 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * The dynamic setters mirror the plain ones with their own codes: sensor 2 uses "39", "40" and
     * "41", and sensor 1 uses "36", "37" and "38".
     */
    public void Set_Dynamic_Sensor_2_GOP(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + getMessageLength(value) + "39" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);
            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    public void Set_Dynamic_Sensor_2_BitRate(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + getMessageLength(value) + "40" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);
            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    public void Set_Dynamic_Sensor_2_FrameRate(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + getMessageLength(value) + "41" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);
            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Code "36". It appears after the sensor 2 dynamic setters but is numbered before them.
     */
    public void Set_Dynamic_Sensor_1_GOP(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + getMessageLength(value) + "36" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);
            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    public void Set_Dynamic_Sensor_1_BitRate(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + getMessageLength(value) + "37" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);
            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    public void Set_Dynamic_Sensor_1_FrameRate(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + getMessageLength(value) + "38" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);
            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * The fixed length "17" declares a 15-character payload (15 + 2). The value must therefore be
     * exactly that long for the length field to match.
     */
    public void Set_GW_Address(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + "17" + "42" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Length "04" covers two one-character values sent back to back, value1 first.
     */
    public void Enable_Audio_in_Stream(final String value1, final String value2, final ICallbacks callback) {
        udpClient.SendData("A5" + "04" + "43" + value1 + value2, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);
            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Fixed frame with code "25" and no payload.
     */
    public void Save_Configuration(final ICallbacks callback) {
        udpClient.SendData("A50225", 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Code "26". The reply content is not passed on; the caller gets only "OK" or "ERROR".
     */
    public void Read_Configuration(final ICallbacks callback) {
        udpClient.SendData("A50226", 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Code "45", carrying a one-character value.
     */
    public void Set_Recording(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + "03" + "45" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Code "46", carrying a one-character value.
     */
    public void Set_Start_Stop_Recording(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + "03" + "46" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Recording channel 11 setters use codes "50" to "54", and channel 12 setters use "60" to "63"
     * and "65".
     */
    public void Set_Rec11_Width(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + getMessageLength(value) + "50" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    public void Set_Rec11_Height(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + getMessageLength(value) + "51" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    public void Set_Rec11_GOP(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + getMessageLength(value) + "52" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    public void Set_Rec11_BitRate(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + getMessageLength(value) + "53" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    public void Set_Rec11_FrameRate(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + getMessageLength(value) + "54" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    public void Set_Rec12_Width(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + getMessageLength(value) + "60" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    public void Set_Rec12_Height(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + getMessageLength(value) + "61" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    public void Set_Rec12_GOP(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + getMessageLength(value) + "62" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    public void Set_Rec12_BitRate(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + getMessageLength(value) + "63" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Channel 12 frame rate is code "65"; code "64" is the one Test_Communication_Interface sends.
     */
    public void Set_Rec12_FrameRate(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + getMessageLength(value) + "65" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Code "70" is used for the 11 resolution and "69" for the 12 resolution below, both with
     * fixed length "03".
     */
    public void Set_Dynamic_Sensor11_Resolution(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + "03" + "70" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    public void Set_Dynamic_Sensor12_Resolution(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + "03" + "69" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * The length is chosen from the numeric value: "1500" is above 999 and gets "06" (4 digits +
     * 2), while "576" gets "05". Values under 100 also get "05". A non-numeric value makes
     * Integer.valueOf throw NumberFormatException before anything is sent.
     */
    public void Set_Network_MTU(final String value, final ICallbacks callback) {
        String lengthField;
        if (Integer.valueOf(value) > 999)
            lengthField = "06";
        else
            lengthField = "05";

        udpClient.SendData("A5" + lengthField + "72" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);
            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Code "73", carrying a one-character value.
     */
    public void Set_Automatic_Input_Detection(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + "03" + "73" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);
            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Fixed frame with code "75" and no payload.
     */
    public void Reboot_Board(final ICallbacks callback) {
        udpClient.SendData("A50275", 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * A reply is accepted only if it starts with a space followed by "A7". Splitting on single
     * spaces then gives an empty first element. For " A7xx abc" the parts are "", "A7xx" and
     * "abc", and "abc" is returned. A matching reply with no second space throws
     * ArrayIndexOutOfBoundsException.
     */
    public void Get_Firmware_Version(final ICallbacks callback) {
        udpClient.SendData("A50244", 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith(" A7")) {
                    String[] array = data.split(" ");
                    callback.onResponse(array[2], command);
                } else callback.onError("ERROR", command);
            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Sends the same frame the connection was constructed with. When the reply starts with "A8",
     * the whole reply text goes to the caller unchanged.
     */
    public void Get_Assembly_Option(final ICallbacks callback) {
        udpClient.SendData("A50276", 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("A8"))
                    callback.onResponse(data, command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Code "80" with no payload; code "84" below does the same for 12.
     */
    public void Start_RTP11(final ICallbacks callback) {
        udpClient.SendData("A50280", 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);
            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Code "81", carrying a one-character mode value.
     */
    public void Select_RTSP_RTP_Streaming_Mode(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + "03" + "81" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);
            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * The fields go out in the order m_u, lengthPort, port, MIP, ip, which differs from the
     * parameter order. The length field is fixed at "31", so together they must total 29
     * characters.
     */
    public void Set_RTP11_Param(final String m_u, final String ip, final String lengthPort, final String port, final String MIP, final ICallbacks callback) {
        udpClient.SendData("A5" + "31" + "82" + m_u + lengthPort + port + MIP + ip, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);
            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Uses the same field order as the 11 variant, with code "83", but the length is computed from
     * the joined fields. For 20 characters of fields the length is "22".
     */
    public void Set_RTP12_Param(final String m_u, final String ip, final String lengthPort, final String port, final String MIP, final ICallbacks callback) {
        udpClient.SendData("A5" + getMessageLength(m_u + lengthPort + port + MIP + ip) + "83" + m_u + lengthPort + port + MIP + ip, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);
            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    public void Start_RTP12(final ICallbacks callback) {
        udpClient.SendData("A50284", 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);
            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Fixed frame with code "85" and no payload.
     */
    public void Start_TCP_RS(final ICallbacks callback) {
        udpClient.SendData("A50285", 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);
            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Fixed frame with code "90" and no payload.
     */
    public void Start_UDP_RS(final ICallbacks callback) {
        udpClient.SendData("A50290", 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);
            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    public void FEC_Enable_L_D(String flagEnable, String l_b_number, final ICallbacks callback) {

        // The length is measured on l_b_number + flagEnable, while the payload is sent as
        // flagEnable + l_b_number. Order does not change the character count, so the field still
        // matches the payload.
        udpClient.SendData("A5" + getMessageLength(l_b_number + flagEnable) + "87" + flagEnable + l_b_number, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);
            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Code "86", carrying a one-character value.
     */
    public void Encoding_Mode(final String value, final ICallbacks callback) {
        udpClient.SendData("A5" + "03" + "86" + value, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Code "88", carrying a one-character value.
     */
    public void FEC_Error(final String y_n, final ICallbacks callback) {
        udpClient.SendData("A5" + "03" + "88" + y_n, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);
            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Code "91", with the length taken from the address text.
     */
    public void Set_UDPRS_IP_Address(final String ip, final ICallbacks callback) {
        udpClient.SendData("A5" + getMessageLength(ip) + "91" + ip, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Code "92", carrying a one-character value.
     */
    public void Select_Auto_UDPRS_Mode(final String y_n, final ICallbacks callback) {
        udpClient.SendData("A5" + "03" + "92" + y_n, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Code "07", carrying a one-character flag.
     */
    public void Set_Debug_Mode(final String y_n, final ICallbacks callback) {
        udpClient.SendData("A5" + "03" + "07" + y_n, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);
            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Code "09". A size of "1400" gives "A506091400".
     */
    public void Set_RTP_Packet_Size(final String packetSize, final ICallbacks callback) {
        udpClient.SendData("A5" + getMessageLength(packetSize) + "09" + packetSize, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);

            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * The fixed length "14" declares a 12-character time string. The text is sent exactly as
     * passed, with no formatting applied.
     */
    public void Set_Time(final String time, final ICallbacks callback) {
        udpClient.SendData("A5" + "14" + "18" + time, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);
            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Code "19", carrying a one-character flag.
     */
    public void Set_OSD(final String enableOsd, final ICallbacks callback) {
        udpClient.SendData("A5" + "03" + "19" + enableOsd, 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);
            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    public void Start_Streaming_on_Trigger(final ICallbacks callback) {

        // Length "02" with no payload: the two characters counted are the command code itself.
        udpClient.SendData("A5" + "02" + "95", 6767, new LocalManagerMercury(UDPBroadcastIP.mContext).getIPFromBroadcast(), new ICallbacks() {
            @Override
            public void onResponse(String data, String command) {
                if (data.startsWith("55"))
                    callback.onResponse("OK", command);
                else callback.onError("ERROR", command);
            }

            @Override
            public void onError(String data, String command) {
            }
        });
    }


    /**
     * Reads this device's own Wi-Fi address through the context argument, not the stored mContext.
     * Formatter.formatIpAddress turns the int from WifiInfo into dotted IPv4 form, lowest byte
     * first. Android requires ACCESS_WIFI_STATE for getConnectionInfo.
     */
    public String getMyIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
    }
}
