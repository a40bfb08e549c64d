/*
 * Drives a four-slot mux control panel. Each slot has an address label and play, record, snapshot
 * and display buttons, and a button press becomes a command sent through APINeptuneManager.
 * Attaching the view binds its children (loadKeys) and then fills the address labels
 * (populateValues). getData asks the device for the active mux state and decodes one status value
 * per mux into play, record and display flags, which set the buttons' activated state; it also
 * stores the play and record flags in the AppApiN instance and tells the StreamOn listener whether
 * any mux is playing. It then reads the four stream configurations one after another into
 * modelArray and refreshes the labels from them. On the wire each mux is named by its zero-based
 * index as a string, "0" to "3".
 */
package com.quanerio.quanerio_multi_player;

import android.app.Activity;
import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigInteger;

/**
 * Serves as the click listener for its own sixteen buttons, so every button press comes through
 * onClick and is dispatched there by view id.
 */
public class Tx_mux_View extends BaseConstraintView implements View.OnClickListener
{

    /**
     * Text labels showing "Unicast/<protocol>/<ip>/<port>" for each mux; they are written only by
     * populateValues.
     */
    TextView mux1_address, mux2_address, mux3_address, mux4_address;
    /**
     * The activated state of the play, record and display buttons is the view's only record of
     * whether that feature is on, and onClick reads it to decide which command to send. The
     * setting buttons are declared but never bound in loadKeys.
     */
    ImageView mux1_record, mux1_play, mux1_take_picture, mux1_display, mux1_setting;
    ImageView mux2_record, mux2_play, mux2_take_picture, mux2_display, mux2_setting;
    ImageView mux3_record, mux3_play, mux3_take_picture, mux3_display, mux3_setting;
    ImageView mux4_record, mux4_play, mux4_take_picture, mux4_display, mux4_setting;
    LinearLayout linearLayout_mux1_tab,linearLayout_mux2_tab,linearLayout_mux3_tab,linearLayout_mux4_tab;
    /**
     * One stream configuration per mux, indexed 0 to 3. getData's chained requests fill it; a null
     * entry means that mux has not been loaded yet, and getAddressForMuxFromModel then returns a
     * fixed default string.
     */
    NeptuneStreamingMuxModel[] modelArray = new NeptuneStreamingMuxModel[4];

    /**
     * Receives true when a play request succeeds, and true or false from getData. Only the
     * StreamOn constructor and setOnEventListener assign it, so a view built from XML needs
     * setOnEventListener before any play response or getData result arrives.
     */
    StreamOn streamOn;

    /**
     * Layout-inflation constructors; they leave streamOn unset.
     */
    public Tx_mux_View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Tx_mux_View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Constructor for code that creates the view directly with its listener already known.
     */
    public Tx_mux_View(Context context, StreamOn streamOn) {
        super(context);
        this.streamOn=streamOn;
    }

    /**
     * Replaces the listener; every callback that fires later uses the new one.
     */
    public void setOnEventListener(StreamOn listener)
    {
        this.streamOn = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        // The order matters: loadKeys must bind the address TextViews before populateValues writes
        // into them, and onClick and getData also depend on these bindings.
        super.onAttachedToWindow();
        loadKeys();
        populateValues();
    }

    @Override
    void loadKeys() {
        // findViewById searches only this view's own subtree, so the child layout must already be
        // inside this view. A missing id yields null, and the setOnClickListener calls below then
        // throw.
        mux1_address = findViewById(R.id.mux1_address_stream_text);
        mux1_display = findViewById(R.id.mux1_display);
        mux1_play = findViewById(R.id.mux1_play);
        mux1_record = findViewById(R.id.mux1_record);
        mux1_take_picture = findViewById(R.id.mux1_take_picture);

        mux2_address = findViewById(R.id.mux2_address_stream_text);
        mux2_display = findViewById(R.id.mux2_display);
        mux2_play = findViewById(R.id.mux2_play);
        mux2_record = findViewById(R.id.mux2_record);
        mux2_take_picture = findViewById(R.id.mux2_take_picture);

        mux3_address = findViewById(R.id.mux3_address_stream_text);
        mux3_display = findViewById(R.id.mux3_display);
        mux3_play = findViewById(R.id.mux3_play);
        mux3_record = findViewById(R.id.mux3_record);
        mux3_take_picture = findViewById(R.id.mux3_take_picture);

        mux4_address = findViewById(R.id.mux4_address_stream_text);
        mux4_display = findViewById(R.id.mux4_display);
        mux4_play = findViewById(R.id.mux4_play);
        mux4_record = findViewById(R.id.mux4_record);
        mux4_take_picture = findViewById(R.id.mux4_take_picture);

        // The four tab layouts are looked up by ids that do not follow a common naming pattern, so
        // check each id here against the layout when renaming.
        linearLayout_mux1_tab=findViewById(R.id.linearLayout_mux1_tab);
        linearLayout_mux2_tab=findViewById(R.id.linearlayout_mux2);
        linearLayout_mux3_tab=findViewById(R.id.mux3_linearlayout);
        linearLayout_mux4_tab=findViewById(R.id.mux4_linearlayout);

        // Take-picture, record, play and display are registered for every mux; all of them route
        // to onClick.
        mux1_take_picture.setOnClickListener(this);
        mux1_record.setOnClickListener(this);
        mux1_play.setOnClickListener(this);
        mux1_display.setOnClickListener(this);

        mux2_take_picture.setOnClickListener(this);
        mux2_record.setOnClickListener(this);
        mux2_play.setOnClickListener(this);
        mux2_display.setOnClickListener(this);

        mux3_take_picture.setOnClickListener(this);
        mux3_record.setOnClickListener(this);
        mux3_play.setOnClickListener(this);
        mux3_display.setOnClickListener(this);

        mux4_take_picture.setOnClickListener(this);
        mux4_record.setOnClickListener(this);
        mux4_play.setOnClickListener(this);
        mux4_display.setOnClickListener(this);
    }

    @Override
    void populateValues() {
        // The guard tests the shared AppApiN array, but the label text is built from this view's
        // modelArray. Labels are left unchanged while the shared array is null.
        if (AppApiN.getInstance().streamingMuxModelArray != null) {
            mux1_address.setText(getAddressForMuxFromModel(0));
            mux2_address.setText(getAddressForMuxFromModel(1));
            mux3_address.setText(getAddressForMuxFromModel(2));
            mux4_address.setText(getAddressForMuxFromModel(3));
        }

        // Asks for a redraw so that the new label text appears.
        this.invalidate();

    }

    @Override
    public void save() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Each case sends one device command for one mux,
        // with the first argument being the mux index from "0" to "3".
        switch (v.getId()) {
            case R.id.mux1_display: {
                String mode;
                // The button flips before the command is sent, and the mode follows the new state:
                // an active button turns off and sends "0", an inactive one turns on and sends
                // "1". Both callbacks are empty, so the button keeps its new state even if the
                // device reports an error.
                if (mux1_display.isActivated()) {
                    mux1_display.setActivated(false);
                    mode = "0";
                } else {
                    mux1_display.setActivated(true);
                    mode = "1";
                }
                // Mux 1 is addressed as index "0".
                APINeptuneManager.getManager(getContext()).set_display_operation_134("0", mode, new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {

                    }

                    @Override
                    public void onError(String error, String command) {

                    }
                });
                break;
            }
            case R.id.mux2_display: {
                String mode;
                if (mux2_display.isActivated()) {
                    mux2_display.setActivated(false);
                    mode = "0";
                } else {
                    mux2_display.setActivated(true);
                    mode = "1";
                }
                // Same toggle as mux 1, sent for index "1".
                APINeptuneManager.getManager(getContext()).set_display_operation_134("1", mode, new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {

                    }

                    @Override
                    public void onError(String error, String command) {

                    }
                });
                break;
            }
            case R.id.mux3_display: {
                String mode;
                if (mux3_display.isActivated()) {
                    mux3_display.setActivated(false);
                    mode = "0";
                } else {
                    mux3_display.setActivated(true);
                    mode = "1";
                }
                // Same toggle, sent for index "2".
                APINeptuneManager.getManager(getContext()).set_display_operation_134("2", mode, new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {

                    }

                    @Override
                    public void onError(String error, String command) {

                    }
                });
                break;
            }
            case R.id.mux4_display: {
                String mode;
                if (mux4_display.isActivated()) {
                    mux4_display.setActivated(false);
                    mode = "0";
                } else {
                    mux4_display.setActivated(true);
                    mode = "1";
                }
                // Same toggle, sent for index "3".
                APINeptuneManager.getManager(getContext()).set_display_operation_134("3", mode, new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {

                    }

                    @Override
                    public void onError(String error, String command) {

                    }
                });
                break;
            }
            // Play uses the activated state the same way. Stopping sends mode "0" and notifies
            // nobody. Starting sends "1" and, only on a successful response, reports
            // streamOn(true); a later getData reports false once no mux is playing.
            case R.id.mux1_play:
                if (mux1_play.isActivated()){
                    mux1_play.setActivated(false);
                    APINeptuneManager.getManager(getContext()).set_streaming_operation_43("0", "0", new ICallbacks() {
                        @Override
                        public void onResponse(String response, String command) {}

                        @Override
                        public void onError(String error, String command) {}
                    });

                }else {
                    mux1_play.setActivated(true);
                    APINeptuneManager.getManager(getContext()).set_streaming_operation_43("0", "1", new ICallbacks() {
                        @Override
                        public void onResponse(String response, String command) {
                            // This notification is the only effect of a successful start; a failed
                            // start still leaves the button activated.
                            streamOn.streamOn(true);

                        }

                        @Override
                        public void onError(String error, String command) {

                        }
                    });
                }
                break;
            case R.id.mux1_record:
                // For mux 1 the record button changes locally and does not wait for the device.
                // Turning off flips it before sending, and turning on flips it after the request
                // is issued.
                if (mux1_record.isActivated()){
                    mux1_record.setActivated(false);
                    APINeptuneManager.getManager(getContext()).set_record_operation_58("0", "0", new ICallbacks() {
                        @Override
                        public void onResponse(String response, String command) {
                        }

                        @Override
                        public void onError(String error, String command) {}
                    });
                }else {
                    APINeptuneManager.getManager(getContext()).set_record_operation_58("0", "1", new ICallbacks() {
                        @Override
                        public void onResponse(String response, String command) {
                        }

                        @Override
                        public void onError(String error, String command) {

                        }
                    });
                    // Placed after the send call but not inside onResponse, so the button shows
                    // recording even if the request later fails.
                    mux1_record.setActivated(true);
                }
                break;
            case R.id.mux1_take_picture:
                // Marks the button as busy while the snapshot is taken, and vibrates for 500 ms at
                // default amplitude as feedback (VibrationEffect needs API level 26). Only
                // onResponse clears the selection, so after an error the button stays selected
                // until a later successful snapshot.
                mux1_take_picture.setSelected(true);
                ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                APINeptuneManager.getManager(getContext()).take_picture_129("0", new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                        mux1_take_picture.setSelected(false);

                    }

                    @Override
                    public void onError(String error, String command) {

                    }
                });
                break;
            case R.id.mux2_play:
                // Same play handling as mux 1, for index "1".
                if (mux2_play.isActivated()){
                    mux2_play.setActivated(false);
                    APINeptuneManager.getManager(getContext()).set_streaming_operation_43("1", "0", new ICallbacks() {
                        @Override
                        public void onResponse(String response, String command) {}

                        @Override
                        public void onError(String error, String command) {}
                    });

                }else {
                    mux2_play.setActivated(true);
                    APINeptuneManager.getManager(getContext()).set_streaming_operation_43("1", "1", new ICallbacks() {
                        @Override
                        public void onResponse(String response, String command) {
                            streamOn.streamOn(true);
                        }

                        @Override
                        public void onError(String error, String command) {

                        }
                    });
                }
                break;
            case R.id.mux2_record:
                // Mux 2 record differs from mux 1: the button changes only inside onResponse, so
                // it shows the state the device confirmed, and an error leaves it unchanged.
                if (mux2_record.isActivated()){
                    APINeptuneManager.getManager(getContext()).set_record_operation_58("1", "0", new ICallbacks() {
                        @Override
                        public void onResponse(String response, String command) {
                            mux2_record.setActivated(false);

                        }

                        @Override
                        public void onError(String error, String command) {

                        }
                    });
                }else {
                    APINeptuneManager.getManager(getContext()).set_record_operation_58("1", "1", new ICallbacks() {
                        @Override
                        public void onResponse(String response, String command) {
                            mux2_record.setActivated(true);

                        }

                        @Override
                        public void onError(String error, String command) {

                        }
                    });

                }
                break;
            case R.id.mux2_take_picture:
                // Same snapshot sequence as mux 1, for index "1".
                mux2_take_picture.setSelected(true);
                ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                APINeptuneManager.getManager(getContext()).take_picture_129("1", new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                        mux2_take_picture.setSelected(false);
                    }

                    @Override
                    public void onError(String error, String command) {

                    }
                });
                break;
            case R.id.mux3_play:
                // Same play handling, for index "2".
                if (mux3_play.isActivated()){
                    mux3_play.setActivated(false);
                    APINeptuneManager.getManager(getContext()).set_streaming_operation_43("2", "0", new ICallbacks() {
                        @Override
                        public void onResponse(String response, String command) {}

                        @Override
                        public void onError(String error, String command) {}
                    });

                }else {
                    mux3_play.setActivated(true);
                    APINeptuneManager.getManager(getContext()).set_streaming_operation_43("2", "1", new ICallbacks() {
                        @Override
                        public void onResponse(String response, String command) {
                            streamOn.streamOn(true);
                        }

                        @Override
                        public void onError(String error, String command) {

                        }
                    });
                }
                break;
            case R.id.mux3_record:
                // Mux 3 record behaves like mux 1: the button changes locally without waiting for
                // a response.
                if (mux3_record.isActivated()){
                    mux3_record.setActivated(false);
                    APINeptuneManager.getManager(getContext()).set_record_operation_58("2", "0", new ICallbacks() {
                        @Override
                        public void onResponse(String response, String command) {}

                        @Override
                        public void onError(String error, String command) {}
                    });
                }else {
                    APINeptuneManager.getManager(getContext()).set_record_operation_58("2", "1", new ICallbacks() {
                        @Override
                        public void onResponse(String response, String command) {}

                        @Override
                        public void onError(String error, String command) {
                        }
                    });
                    mux3_record.setActivated(true);
                }
                break;
            case R.id.mux3_take_picture:
                // Same snapshot sequence, for index "2".
                mux3_take_picture.setSelected(true);
                ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                APINeptuneManager.getManager(getContext()).take_picture_129("2", new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                        mux3_take_picture.setSelected(false);
                    }

                    @Override
                    public void onError(String error, String command) {

                    }
                });
                break;
            case R.id.mux4_play:
                // Same play handling, for index "3".
                if (mux4_play.isActivated()){
                    mux4_play.setActivated(false);
                    APINeptuneManager.getManager(getContext()).set_streaming_operation_43("3", "0", new ICallbacks() {
                        @Override
                        public void onResponse(String response, String command) {}

                        @Override
                        public void onError(String error, String command) {}
                    });

                }else {
                    mux4_play.setActivated(true);
                    APINeptuneManager.getManager(getContext()).set_streaming_operation_43("3", "1", new ICallbacks() {
                        @Override
                        public void onResponse(String response, String command) {
                            streamOn.streamOn(true);
                        }

                        @Override
                        public void onError(String error, String command) {

                        }
                    });
                }
                break;
            case R.id.mux4_record:
                // Mux 4 record behaves like mux 2: the button changes only after the device
                // responds.
                if (mux4_record.isActivated()){
                    APINeptuneManager.getManager(getContext()).set_record_operation_58("3", "0", new ICallbacks() {
                        @Override
                        public void onResponse(String response, String command) {
                            mux4_record.setActivated(false);
                        }

                        @Override
                        public void onError(String error, String command) {}
                    });
                }else {
                    APINeptuneManager.getManager(getContext()).set_record_operation_58("3", "1", new ICallbacks() {
                        @Override
                        public void onResponse(String response, String command) {
                            mux4_record.setActivated(true);}

                        @Override
                        public void onError(String error, String command) {

                        }
                    });

                }
                break;
            case R.id.mux4_take_picture:
                // Same snapshot sequence, for index "3".
                mux4_take_picture.setSelected(true);
                ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                APINeptuneManager.getManager(getContext()).take_picture_129("3", new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                        mux4_take_picture.setSelected(false);
                    }

                    @Override
                    public void onError(String error, String command) {

                    }
                });
                break;

        }

    }

    /**
     * Builds the label text from modelArray[mux]; mux must be 0 to 3 or the array access throws.
     * The protocol name is PROTOCOL_ITEMS at index net_mode, or "none" when net_mode is not below
     * that table's length. For example, net_mode "1" with a table of length 3 gives
     * PROTOCOL_ITEMS[1], while net_mode "5" with that table gives "none".
     */
    private String getAddressForMuxFromModel(int mux) {
        String ip;
        String net_mode;
        String port_address;
        if (modelArray[mux] != null) {
            NeptuneStreamingMuxModel muxModel = modelArray[mux];
            ip = muxModel.ip;
            net_mode = "none";
            // net_mode is parsed once for the check and again for the lookup; a value that is not
            // numeric throws NumberFormatException from here.
            if (Integer.parseInt(muxModel.net_mode) <DataManagerNeptune.PROTOCOL_ITEMS.length) {
                 net_mode=DataManagerNeptune.PROTOCOL_ITEMS[Integer.parseInt(muxModel.net_mode)];
            }
            port_address = muxModel.port_address;
            // ip and port_address are inserted as they are, so a null field appears as the text
            // "null".
            return "Unicast/" + net_mode + "/" + ip + "/" + port_address;
        } else
            return "Unicast/ts/192.168.0.0/1235";
    }


    // indx is 1-based: 1 tests the lowest bit
    private boolean bitwiseAnding(int val, int indx){
        // Shifts a single 1 into the tested position; for example, indx 4 gives mask 8, which is
        // 0b1000.
        int mask = 1 << (indx - 1);
        return (val & mask) != 0;
    }

    // Radix 1 is out of range, so BigInteger falls back to a decimal string
    static String hexToDecimal(String s) {
        // For example, "1F" gives "31". Input that is not hex throws NumberFormatException, and so
        // does a value too large for the later Integer.parseInt.
        return new BigInteger(s, 16).toString(1);
    }

    /**
     * Runs two asynchronous phases. First the state request sets the buttons and the listener;
     * then four sequential configuration reads refill modelArray and refresh the labels. Both
     * phases touch views, so loadKeys must have run, that is, the view must be attached before the
     * responses arrive.
     */
    public void getData() {
        APINeptuneManager.getManager(getContext()).get_active_mux_state_59(new ICallbacks() {
            @Override
            public void onResponse(String response, String command) {
                final Activity activity;
                // The response is split with chunk size 2, and elements 4 to 7 are taken as the
                // four mux state values in mux order. A response that yields fewer than eight
                // elements throws ArrayIndexOutOfBoundsException.
                String[] stateMuxArray = Utils.splitStringEvery(response, 2);
                final String mux1State, mux2State, mux3State, mux4State;
                mux1State = stateMuxArray[4];
                mux2State = stateMuxArray[5];
                mux3State = stateMuxArray[6];
                mux4State = stateMuxArray[7];

                getBoolFromBit(mux1State);
                getBoolFromBit(mux2State);
                getBoolFromBit(mux3State);
                getBoolFromBit(mux4State);

                // hexToDecimal returns the value as a decimal string, and Integer.parseInt below
                // reads it back as the same number. For example, "0D" becomes "13", which is 0b1101.
                String m1 = hexToDecimal(mux1State);
                String m2 = hexToDecimal(mux2State);
                String m3 = hexToDecimal(mux3State);
                String m4 = hexToDecimal(mux4State);

                // Bit 1 is play, bit 2 is record and bit 4 is display. For example, state "03"
                // gives 3 (0b0011), so play and record are true and display is false.
                final boolean m1play = bitwiseAnding(Integer.parseInt(m1), 1);
                final boolean m1record = bitwiseAnding(Integer.parseInt(m1), 2);
                bitwiseAnding(Integer.parseInt(m1), 3);
                final boolean m1display = bitwiseAnding(Integer.parseInt(m1), 4);

                final boolean m2play = bitwiseAnding(Integer.parseInt(m2), 1);
                final boolean m2record = bitwiseAnding(Integer.parseInt(m2), 2);
                bitwiseAnding(Integer.parseInt(m2), 3);
                final boolean m2display = bitwiseAnding(Integer.parseInt(m2), 4);

                final boolean m3play = bitwiseAnding(Integer.parseInt(m3), 1);
                final boolean m3record = bitwiseAnding(Integer.parseInt(m3), 2);
                bitwiseAnding(Integer.parseInt(m3), 3);
                final boolean m3display = bitwiseAnding(Integer.parseInt(m3), 4);

                final boolean m4play = bitwiseAnding(Integer.parseInt(m4), 1);
                final boolean m4record = bitwiseAnding(Integer.parseInt(m4), 2);
                bitwiseAnding(Integer.parseInt(m4), 3);
                final boolean m4display = bitwiseAnding(Integer.parseInt(m4), 4);

                // Stores only {play, record} per mux, in that order, and display is not kept. A
                // fresh model replaces the shared AppApiN one on every response.
                MuxStatusStreamModel muxStatusStreamModel = new MuxStatusStreamModel();
                boolean mux1Array[] = {m1play, m1record};
                boolean mux2Array[] = {m2play, m2record};
                boolean mux3Array[] = {m3play, m3record};
                boolean mux4Array[] = {m4play, m4record};
                muxStatusStreamModel.mux1 = mux1Array;
                muxStatusStreamModel.mux2 = mux2Array;
                muxStatusStreamModel.mux3 = mux3Array;
                muxStatusStreamModel.mux4 = mux4Array;
                AppApiN.getInstance().muxStatusStreamModel = muxStatusStreamModel;
                // The context must be an Activity; any other context makes this cast throw
                // ClassCastException.
                activity = (Activity) getContext();

                // View changes are posted through runOnUiThread instead of being made directly in
                // the callback. The listener gets true if at least one mux has its play bit set,
                // and false otherwise.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mux1_play.setActivated(m1play);
                        mux1_record.setActivated(m1record);
                        mux1_display.setActivated(m1display);

                        mux2_play.setActivated(m2play);
                        mux2_record.setActivated(m2record);
                        mux2_display.setActivated(m2display);


                        mux3_play.setActivated(m3play);
                        mux3_record.setActivated(m3record);
                        mux3_display.setActivated(m3display);

                        mux4_play.setActivated(m4play);
                        mux4_record.setActivated(m4record);
                        mux4_display.setActivated(m4display);
                        if (m1play|m2play|m3play|m4play) {
                            streamOn.streamOn(true);
                        } else {
                            streamOn.streamOn(false);
                        }
                    }
                });
                // Each configuration request starts only inside the previous one's onResponse, so
                // slots 0 to 3 fill in order. Any onError ends the chain: the later slots keep
                // their old values and populateValues is not called. This chain starts without
                // waiting for the UI runnable above to run.
                APINeptuneManager.getManager(getContext()).get_streaming_mux_42("0", new ICallbacksMuxStream() {
                    @Override
                    public void onResponse(NeptuneStreamingMuxModel response, String command) {
                        modelArray[0] = response;
                        APINeptuneManager.getManager(getContext()).get_streaming_mux_42("1", new ICallbacksMuxStream() {
                            @Override
                            public void onResponse(NeptuneStreamingMuxModel response, String command) {
                                modelArray[1] = response;
                                APINeptuneManager.getManager(getContext()).get_streaming_mux_42("2", new ICallbacksMuxStream() {
                                    @Override
                                    public void onResponse(NeptuneStreamingMuxModel response, String command) {
                                        modelArray[2] = response;
                                        APINeptuneManager.getManager(getContext()).get_streaming_mux_42("3", new ICallbacksMuxStream() {
                                            @Override
                                            public void onResponse(NeptuneStreamingMuxModel response, String command) {
                                                modelArray[3] = response;
                                                // Reuses the activity captured earlier to refresh
                                                // the labels on the UI thread, which happens only
                                                // after all four slots have arrived.
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        populateValues();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onError(String error, String command) {

                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(String error, String command) {

                                    }
                                });
                            }

                            @Override
                            public void onError(String error, String command) {

                            }
                        });
                    }

                    @Override
                    public void onError(String error, String command) {

                    }
                });
            }

            @Override
            public void onError(String error, String command) {

            }
        });

    }
    /**
     * Changes the view's visibility and requests a redraw.
     */
    public void changeVisablity(int visablity){
        setVisibility(visablity);
        invalidate();
    }

    /**
     * Returns the low four bits of a hex string, with index 0 being the lowest bit. For example,
     * "0D" is 13 and gives {true, false, true, true}. Higher bits are ignored, and a string that
     * is not hex throws NumberFormatException.
     */
    public boolean[] getBoolFromBit(String hex) {
        int value = Integer.parseInt(hex, 16);
        boolean bits[] = new boolean[4];
        for ( int i = 0; i < 4; i++ )
        {
            bits[i] = ((value & (1 << i)) != 0);
        }
        return bits;
    }

    public String hexToBin(String s)
    {
        // Gives the binary digits without leading zeros; for example, "0D" gives "1101" and "00"
        // gives "0".
        return new BigInteger(s, 16).toString(2);
    }
}
