/*
 * A settings screen for one mux, chosen by index from a spinner, split into sections such as
 * record, camera loss, frame rate, encoding, jitter buffer, hailo, zoom, PiP, extended codec and
 * VMD, with one section panel shown at a time. Clicking a section button marks it active, stores
 * its tag in btnSelected, switches every panel in arraysViews off, requests that section's current
 * values for the spinner's index through APINeptuneManager, and switches its own panel on. Each
 * reply is split with Utils.splitStringEvery and written into the section's controls on the UI
 * thread. The save button sends the controls of the section whose tag btnSelected holds through
 * the matching set call. On attach, loadKeys binds the views and ends in initController, which
 * clicks the record button so the record section is requested first.
 */
package com.quanerio.quanerio_multi_player;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jaredrummler.materialspinner.MaterialSpinner;

/**
 * Acts as its own click listener for the section and save buttons, and as the checked-change
 * listener for the five PiP position buttons.
 */
public class MuxSetupView extends BaseConstraintView implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    /**
     * Section buttons, each with a numeric tag that changeSelectViewState parses into btnSelected,
     * plus the save button. The save button has no case in changeSelectViewState, so clicking it
     * never changes the selected section.
     */
    Button record,camera_lose, frame_rate,encoding,jitter_buffer,hailo,delay_buffer,zoom,pip,extended_codec,vmd,save_mux_setup;

    /**
     * Text fields filled from device replies and read back as plain strings on save. Some of them
     * hold scaled values: bitrate and delay are shown times 100, and the zoom sizes and offsets
     * times 8.
     */
    EditText et_bitrate_mux_setup,et_gop_mux_setup,et_qlValue_mux_setup,et_iq_mux_setup,
            et_jitter_percentage_mux_setup,et_delay_ms_mux_setup,
            et_source_width, et_source_height, et_source_x, et_source_y,et_dest_w,et_dest_h,
            et_size_sensitivity,et_motion_sensitivity,et_frame_distance,et_start_action,et_stop_action,etcycleTimeSec;

    CheckBox chk_showRectangle,chk_stopAction,chk_startAction;

    RadioButton rdb_pip_bottomLeft,rdb_pip_bottomRight,rdb_pip_center,rdb_pip_topLeft,rdb_pip_topRight;


    /**
     * PiP position buttons in a fixed order: top left, top right, bottom left, bottom right,
     * center. A reply's position value is used as an index into this array, and save sends the
     * array index back, so the order is part of the data format.
     */
    RadioButton[] arraysRadio;

    RadioGroup radioGroup_extended_codec, radioGroup_extended_mirror, radioGroup_extended_tsflush,
               radioGroup_extended_rotate, radioGroup_extended_color,radioGrouppipSize,radioGroupPipDest,radioGrouppipMode,
               radioGroupZoom,radioGroupJitter,radioGroupHailo,radioGroupEncoding,radioGroupIQ,radioGroupIndex,radioGroupSplit,radioGroupCycle;

    EditText et_fps_mux_setup;
    ConstraintLayout view_inside_record_setup_mux;

    ConstraintLayout view_inside_camera_lose_view,view_inside_frame_rate,view_inside_encoding,view_inside_jitter,
            view_inside_hailo,view_inside_zoom_setup_mux,view_inside_pip_setup_mux,
            view_inside_extended_codec_setup_mux,view_inside_vmd_setup_mux;

    RadioGroup radioGroupICameraLose,radioGroupFrameRate;

    /**
     * Every section panel. All of them are switched off before one is switched on, so only the
     * chosen section stays visible.
     */
    ConstraintLayout[] arraysViews;

    /**
     * Its selected index, as a string, is the mux identifier sent with every get and set request.
     */
    MaterialSpinner muxSpinner;

    public MuxSetupView(Context context) {
        super(context);
    }

    public MuxSetupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MuxSetupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Tag of the last section button passed through changeSelectViewState. It is read only by the
     * save path to pick which section's values to send.
     */
    int btnSelected;
    @Override
    protected void onAttachedToWindow() {
        // The order matters: loadKeys must bind the views before populateValues or any listener
        // can touch them.
        super.onAttachedToWindow();
        loadKeys();
        populateValues();
    }
    @Override
    void loadKeys(){
        record = findViewById(R.id.record_view_btn);
        camera_lose = findViewById(R.id.camera_lose_view_btn);
        frame_rate = findViewById(R.id.frame_rate_view_btn);
        encoding = findViewById(R.id.encoding_view_btn);
        jitter_buffer = findViewById(R.id.jitter_buffer_view_btn);
        hailo = findViewById(R.id.hailo_view_btn);
        delay_buffer = findViewById(R.id.delay_buffer_view_btn);
        zoom = findViewById(R.id.zoom_view_btn);
        pip = findViewById(R.id.pip_view_btn);
        extended_codec = findViewById(R.id.extend_codec_view_btn);
        vmd = findViewById(R.id.vmd_view_btn);
        save_mux_setup = findViewById(R.id.save_mux_setup_setting);
        et_bitrate_mux_setup = findViewById(R.id.et_bitrate_setup_mux);
        et_gop_mux_setup = findViewById(R.id.et_gop_setup_mux);
        et_qlValue_mux_setup = findViewById(R.id.et_ql_value_setup_mux);
        et_iq_mux_setup = findViewById(R.id.et_iq_value_setup_mux);
        et_jitter_percentage_mux_setup = findViewById(R.id.et_jitter_percentage);
        et_delay_ms_mux_setup = findViewById(R.id.et_delay_mux_setup);
        et_source_width = findViewById(R.id.et_source_w);
        et_source_height = findViewById(R.id.et_source_h);
        et_source_x = findViewById(R.id.et_source_x);
        et_source_y = findViewById(R.id.et_source_y);
        et_dest_w = findViewById(R.id.et_dest_w);
        et_dest_h = findViewById(R.id.et_dest_h);
        et_size_sensitivity = findViewById(R.id.et_size_sensitivity);
        et_motion_sensitivity = findViewById(R.id.et_motion_sensitivity);
        et_frame_distance = findViewById(R.id.et_frame_distance);
        et_start_action = findViewById(R.id.et_start_activity);
        et_stop_action = findViewById(R.id.et_stop_activity);
        chk_showRectangle = findViewById(R.id.chk_show_rectangle);
        chk_stopAction = findViewById(R.id.chk_stop_activity);
        chk_startAction = findViewById(R.id.chk_startactivity);
        radioGroup_extended_codec = findViewById(R.id.radioGroup_extended_codec);
        radioGroup_extended_mirror = findViewById(R.id.radioGroup_extended_mirror);
        radioGroup_extended_tsflush = findViewById(R.id.radioGroup_extended_tsflush);
        radioGroup_extended_rotate = findViewById(R.id.radioGroup_extended_rotate);
        radioGroup_extended_color = findViewById(R.id.radioGroup_extended_color);
        radioGrouppipSize = findViewById(R.id.radioGroup_pip_size);
        radioGroupPipDest = findViewById(R.id.radioGroup_pip_dest);
        radioGrouppipMode = findViewById(R.id.radioGroup_pip_mode);
        radioGroupZoom = findViewById(R.id.radioGroup_zoom);
        radioGroupJitter = findViewById(R.id.radioGroup_jitter_const);
        radioGroupHailo = findViewById(R.id.radioGroup_hailo);
        radioGroupEncoding = findViewById(R.id.radioGroup_encoding);
        radioGroupIQ = findViewById(R.id.radioGroup_iq);
        radioGroupIndex = findViewById(R.id.radioGroup_index);
        radioGroupSplit = findViewById(R.id.radioGroup_split_name);
        radioGroupCycle = findViewById(R.id.radioGroup_cycle_mode);
        etcycleTimeSec=findViewById(R.id.et_cycle_time);

        rdb_pip_bottomLeft = findViewById(R.id.rdb_pip_bottomLeft);
        rdb_pip_bottomRight = findViewById(R.id.rdb_pip_bottomRight);
        rdb_pip_topLeft = findViewById(R.id.rdb_pip_topLeft);
        rdb_pip_topRight = findViewById(R.id.rdb_pip_topRight);
        rdb_pip_center = findViewById(R.id.rdb_pip_center);
        view_inside_vmd_setup_mux = findViewById(R.id.view_inside_vmd_setup_mux);
        view_inside_extended_codec_setup_mux = findViewById(R.id.view_inside_extended_codec);
        view_inside_pip_setup_mux = findViewById(R.id.view_inside_pip);
        view_inside_zoom_setup_mux = findViewById(R.id.view_inside_zoom);
        view_inside_record_setup_mux = findViewById(R.id.view_inside_record_setup_mux);
        view_inside_camera_lose_view = findViewById(R.id.view_inside_camera_lose_view);
        view_inside_frame_rate = findViewById(R.id.view_inside_frame_rate);
        view_inside_encoding = findViewById(R.id.view_inside_encoding);
        view_inside_jitter = findViewById(R.id.view_inside_jitter_buffer);
        view_inside_hailo = findViewById(R.id.view_inside_hailo);
        radioGroupICameraLose = findViewById(R.id.radioGroup_camera_lose);
        radioGroupFrameRate = findViewById(R.id.radioGroup_frame_rate);
        et_fps_mux_setup = findViewById(R.id.et_fps_mux_setup);
        muxSpinner = findViewById(R.id.spinner_setup_mux);
        // The spinner must be filled before initController clicks the record button, since that
        // click sends the spinner's selected index to the device.
        muxSpinner.setItems(DataManagerNeptune.MUX_ITEMS);

        // The order here doesn't matter for lookups, because every use switches all entries off at
        // once.
        arraysViews = new ConstraintLayout[]{view_inside_camera_lose_view,view_inside_record_setup_mux,view_inside_frame_rate,view_inside_encoding,view_inside_jitter,view_inside_hailo,view_inside_zoom_setup_mux,
                view_inside_pip_setup_mux,view_inside_extended_codec_setup_mux,view_inside_vmd_setup_mux};

        // Must match the position numbering the device uses, as described at the field.
        arraysRadio = new RadioButton[]{rdb_pip_topLeft,rdb_pip_topRight,rdb_pip_bottomLeft,rdb_pip_bottomRight,rdb_pip_center};

        // Camera-lose settings are unavailable on firmware 2.3.8
        if(AppApiN.getInstance().systemInfoModel!=null){
            // When there is no system info or no version string, both checks are skipped and the
            // button keeps whatever enabled state the layout gave it.
            if(AppApiN.getInstance().systemInfoModel.ldvc!=null){
                if(AppApiN.getInstance().systemInfoModel.ldvc.startsWith("2.3.8")){
                    camera_lose.setEnabled(false);
                }else {
                    camera_lose.setEnabled(true);
                }
            }
        }

        // Runs last, because initController calls performClick on the record button, which
        // dereferences the bound views and the spinner.
        initController();

    }

    @Override
    void populateValues() {

        invalidate();
    }

    /**
     * Registers the listeners and then triggers the record section's load. The record listener is
     * set before performClick, so the click reaches onClick. Without that order, nothing would be
     * fetched on open and btnSelected would stay 0, which matches no save case. The save listener
     * is attached after the click and doesn't affect it.
     */
    public void initController(){
        rdb_pip_center.setOnCheckedChangeListener(this);
        rdb_pip_topLeft.setOnCheckedChangeListener(this);
        rdb_pip_topRight.setOnCheckedChangeListener(this);
        rdb_pip_bottomLeft.setOnCheckedChangeListener(this);
        rdb_pip_bottomRight.setOnCheckedChangeListener(this);
        record.setOnClickListener(this);
        camera_lose.setOnClickListener(this);
        frame_rate.setOnClickListener(this);
        encoding.setOnClickListener(this);
        jitter_buffer.setOnClickListener(this);
        hailo.setOnClickListener(this);
        delay_buffer.setOnClickListener(this);
        zoom.setOnClickListener(this);
        pip.setOnClickListener(this);
        extended_codec.setOnClickListener(this);
        vmd.setOnClickListener(this);
        record.performClick();
        save_mux_setup.setOnClickListener(this);
    }

    @Override
    public void save(){

    }
    /**
     * Shows the view when display is true and sets it to GONE otherwise, so it takes no layout
     * space. A null view is ignored.
     */
    public void setVisibilityText(boolean display,TextView t){
        if(t!=null)
            t.setVisibility(display?VISIBLE:GONE);
    }

    /**
     * Writes the record mode reply into the record controls. The work is posted to the UI thread
     * through the hosting Activity, so the view's context must be an Activity or the cast throws.
     */
    private void fillRecordSection(final String[] recordArray) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            public void run() {

                // Fields are read only when the reply has more than 19 pieces; shorter replies
                // leave the record controls untouched.
                if(recordArray.length>19){
                    ((RadioButton) radioGroupIndex.getChildAt(Integer.parseInt(recordArray[5]))).setChecked(true);

                    ((RadioButton) radioGroupSplit.getChildAt(Integer.parseInt(recordArray[11]))).setChecked(true);

                    ((RadioButton) radioGroupCycle.getChildAt(Integer.parseInt(recordArray[15]))).setChecked(true);

                    // The cycle time piece is converted with Utils.hex2decimal instead of
                    // parseInt, and the result is shown unscaled.
                    etcycleTimeSec.setText(String.valueOf(Utils.hex2decimal(recordArray[19])));

                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.record_view_btn:
                changeSelectViewState(view);
               Utils.toggleViewVisibelityBoolArray(arraysViews,false);
                // The record reply is split here and handed to fillRecordSection, which does its
                // own posting to the UI thread.
                APINeptuneManager.getManager(getContext()).get_record_mode_88(String.valueOf(muxSpinner.getSelectedIndex()),new ICallbacks() {
                    @Override
                    public void onResponse(String res, String command) {
                        fillRecordSection(Utils.splitStringEvery(res, 2));
                   }
                    @Override
                    public void onError(String error, String command) {
                        Utils.DisplayData("record settings of this mux not read: " + error, getContext());
                    }
                });
               // Runs right after the request is sent, without waiting for the reply.
               Utils.toggleViewVisibelityBool2(view_inside_record_setup_mux, true);
                break;
            case R.id.camera_lose_view_btn:
                changeSelectViewState(view);
                Utils.toggleViewVisibelityBoolArray(arraysViews,false);
                APINeptuneManager.getManager(getContext()).get_camera_lose_234(String.valueOf(muxSpinner.getSelectedIndex()),new ICallbacks() {
                    @Override
                    public void onResponse(String res, String command) {
                        // The split happens on the callback's thread. Only the widget update is
                        // posted to the UI thread.
                        String[] array = Utils.splitStringEvery(res, 2);
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // A reply whose piece 1 contains "FF" leaves the camera-loss
                                // buttons unchanged. Otherwise piece 5, read as decimal, selects
                                // the child button.
                                if(!array[1].contains("FF")){
                                    ((RadioButton) radioGroupICameraLose.getChildAt(Integer.parseInt(array[5]))).setChecked(true);

                                }
                            }
                        });
                    }
                    @Override
                    public void onError(String errMessage, String command) {
                        Utils.DisplayData("settings of this mux not read: " + errMessage, getContext());
                    }
                });
                Utils.toggleViewVisibelityBool2(view_inside_camera_lose_view, true);
                break;
            case R.id.frame_rate_view_btn:
                changeSelectViewState(view);
                Utils.toggleViewVisibelityBoolArray(arraysViews,false);
                APINeptuneManager.getManager(getContext()).get_frame_rate_50(String.valueOf(muxSpinner.getSelectedIndex()),new ICallbacks() {
                    @Override
                    public void onResponse(String res, String command) {
                        String[] array= Utils.splitStringEvery(res,2);
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            public void run() {
                                ((RadioButton) radioGroupFrameRate.getChildAt(Integer.parseInt(array[5]))).setChecked(true);

                                if(Integer.parseInt(array[5])==1){
                                    // Alpha and enabled are set together, so the field looks
                                    // dimmed exactly when it can't be edited. In the other modes
                                    // the old fps text is kept but greyed out.
                                    et_fps_mux_setup.setAlpha(1f);
                                    et_fps_mux_setup.setEnabled(true);
                                    et_fps_mux_setup.setText(String.valueOf(Utils.hex2decimal(array[6])));
                                }else {
                                    et_fps_mux_setup.setAlpha(0.5f);
                                    et_fps_mux_setup.setEnabled(false);
                                }
                            }
                        });


                    }
                    @Override
                    public void onError(String errMessage, String command) {
                        Utils.DisplayData("settings of this mux not read: " + errMessage, getContext());
                    }
                });
                Utils.toggleViewVisibelityBool2(view_inside_frame_rate, true);
                break;
            case R.id.encoding_view_btn:
                changeSelectViewState(view);
                Utils.toggleViewVisibelityBoolArray(arraysViews,false);
                APINeptuneManager.getManager(getContext()).get_video_encoding_48(String.valueOf(muxSpinner.getSelectedIndex()),new ICallbacks() {
                    @Override
                    public void onResponse(String res, String command) {
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            public void run() {
                                String[] array= Utils.splitStringEvery(res,2);
                                ((RadioButton) radioGroupEncoding.getChildAt(Integer.parseInt(array[5]))).setChecked(true);
                                // Bitrate is stored in units of 100. If hex2decimal returns 40 for
                                // piece 6, the field shows 4000.
                                et_bitrate_mux_setup.setText(String.valueOf(Utils.hex2decimal(array[6]) *100));
                                et_gop_mux_setup.setText(String.valueOf(Utils.hex2decimal(array[7])));
                                // Piece 8 serves as both the IQ mode and its value. Anything above
                                // 51, for example 255, checks the first IQ button and leaves the
                                // text field untouched. A value of 51 or less checks the second
                                // button and shows the number. Save reverses this by sending "255"
                                // for the first button.
                                if(Utils.hex2decimal(array[8])>51){
                                    ((RadioButton) radioGroupIQ.getChildAt(0)).setChecked(true);

                                }else {
                                    ((RadioButton) radioGroupIQ.getChildAt(1)).setChecked(true);
                                    et_iq_mux_setup.setText(String.valueOf(Utils.hex2decimal(array[8])));
                                }
                                et_qlValue_mux_setup.setText(String.valueOf(Utils.hex2decimal(array[9])));
                            }
                        });


                    }
                    @Override
                    public void onError(String errMessage, String command) {
                        Utils.DisplayData("settings of this mux not read: " + errMessage, getContext());
                    }
                });
                Utils.toggleViewVisibelityBool2(view_inside_encoding, true);
                break;
            case R.id.jitter_buffer_view_btn:
                changeSelectViewState(view);
                Utils.toggleViewVisibelityBoolArray(arraysViews,false);
                APINeptuneManager.getManager(getContext()).get_jitter_buffer_79(String.valueOf(muxSpinner.getSelectedIndex()),new ICallbacks() {
                    @Override
                    public void onResponse(String res, String command) {
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            public void run() {
                                String[] array= Utils.splitStringEvery(res,2);
                                ((RadioButton) radioGroupJitter.getChildAt(Integer.parseInt(array[5]))).setChecked(true);
                                // The delay piece is shown times 100, so a value of 5 appears as
                                // 500. The jitter percentage in piece 7 is shown unscaled.
                                et_delay_ms_mux_setup.setText(String.valueOf(Utils.hex2decimal(array[6]) *100));
                                et_jitter_percentage_mux_setup.setText(String.valueOf(Utils.hex2decimal(array[7])));
                            }
                        });


                    }
                    @Override
                    public void onError(String errMessage, String command) {
                        Utils.DisplayData("settings of this mux not read: " + errMessage, getContext());
                    }
                });
                Utils.toggleViewVisibelityBool2(view_inside_jitter, true);
                break;
            case R.id.hailo_view_btn:
                changeSelectViewState(view);
                Utils.toggleViewVisibelityBoolArray(arraysViews,false);
                // The hailo section issues the same jitter buffer get request as the jitter
                // section, and reads the reply into different controls.
                APINeptuneManager.getManager(getContext()).get_jitter_buffer_79(String.valueOf(muxSpinner.getSelectedIndex()),new ICallbacks() {
                    @Override
                    public void onResponse(String res, String command) {
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            public void run() {
                                String[] array= Utils.splitStringEvery(res,2);
                                // An "FF" in piece 5 leaves the hailo controls unchanged.
                                // Otherwise piece 5 selects the hailo button and piece 6 goes into
                                // the delay field with no scaling, unlike the jitter section,
                                // which multiplies it by 100. Both sections write the same delay
                                // field.
                                if(!array[5].equals("FF")){
                                    ((RadioButton) radioGroupHailo.getChildAt(Integer.parseInt(array[5]))).setChecked(true);
                                    et_delay_ms_mux_setup.setText(String.valueOf(Utils.hex2decimal(array[6])));
                                }
                            }
                        });
                    }
                    @Override
                    public void onError(String errMessage, String command) {
                        Utils.DisplayData("settings of this mux not read: " + errMessage, getContext());
                    }
                });
                Utils.toggleViewVisibelityBool2(view_inside_hailo, true);
                break;
            case R.id.zoom_view_btn:
                changeSelectViewState(view);
                Utils.toggleViewVisibelityBoolArray(arraysViews,false);
                APINeptuneManager.getManager(getContext()).get_roi_zoom_52(String.valueOf(muxSpinner.getSelectedIndex()),new ICallbacks() {
                    @Override
                    public void onResponse(String res, String command) {
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            public void run() {
                                String[] array= Utils.splitStringEvery(res,2);
                                ((RadioButton) radioGroupZoom.getChildAt(Integer.parseInt(array[5]))).setChecked(true);
                                et_source_width.setText(String.valueOf(Utils.hex2decimal(array[6])*8));
                                et_source_height.setText(String.valueOf(Utils.hex2decimal(array[7])*8));
                                et_source_x.setText(String.valueOf(Utils.hex2decimal(array[8])*8));
                                et_source_y.setText(String.valueOf(Utils.hex2decimal(array[9])*8));
                                et_dest_w.setText(String.valueOf(Utils.hex2decimal(array[10])*8));
                                et_dest_h.setText(String.valueOf(Utils.hex2decimal(array[11])*8));
                            }
                        });

                    }
                    @Override
                    public void onError(String errMessage, String command) {
                        Utils.DisplayData("settings of this mux not read: " + errMessage, getContext());
                    }
                });
                Utils.toggleViewVisibelityBool2(view_inside_zoom_setup_mux, true);
                break;
            case R.id.pip_view_btn:
                changeSelectViewState(view);
                Utils.toggleViewVisibelityBoolArray(arraysViews,false);
                APINeptuneManager.getManager(getContext()).get_pip_77(String.valueOf(muxSpinner.getSelectedIndex()),new ICallbacks() {
                    @Override
                    public void onResponse(String res, String command) {
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            public void run() {
                                String[] array= Utils.splitStringEvery(res,2);
                                ((RadioButton) radioGrouppipMode.getChildAt(Integer.parseInt(array[5]))).setChecked(true);
                                ((RadioButton) radioGrouppipSize.getChildAt(Integer.parseInt(array[6]))).setChecked(true);
                                // The position buttons are cleared by hand first, because
                                // onCheckedChanged only clears the others when a button becomes
                                // checked.
                                for(RadioButton b:arraysRadio){
                                    b.setChecked(false);
                                }
                                // Piece 7 is an index into arraysRadio. For example, 4 selects
                                // center and 0 selects top left. A value of 5 or more falls
                                // outside the five-entry array.
                                arraysRadio[Utils.hex2decimal(array[7])].setChecked(true);
                            }
                        });

                    }
                    @Override
                    public void onError(String errMessage, String command) {
                        Utils.DisplayData("settings of this mux not read: " + errMessage, getContext());
                    }
                });
                Utils.toggleViewVisibelityBool2(view_inside_pip_setup_mux, true);
                break;
            case R.id.extend_codec_view_btn:
                changeSelectViewState(view);
                Utils.toggleViewVisibelityBoolArray(arraysViews,false);
                APINeptuneManager.getManager(getContext()).get_extended_codec_83(String.valueOf(muxSpinner.getSelectedIndex()),new ICallbacks() {
                    @Override
                    public void onResponse(String res, String command) {
                        String[] array= Utils.splitStringEvery(res,2);
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            public void run() {
                                ((RadioButton) radioGroup_extended_codec.getChildAt(Integer.parseInt(array[5]))).setChecked(true);
                                ((RadioButton) radioGroup_extended_color.getChildAt(Integer.parseInt(array[7]))).setChecked(true);
                                ((RadioButton) radioGroup_extended_tsflush.getChildAt(Integer.parseInt(array[8]))).setChecked(true);
                                ((RadioButton) radioGroup_extended_mirror.getChildAt(Integer.parseInt(array[9]))).setChecked(true);
                                ((RadioButton) radioGroup_extended_rotate.getChildAt(Integer.parseInt(array[10]))).setChecked(true);
                            }
                        });
                    }
                    @Override
                    public void onError(String errMessage, String command) {
                        Utils.DisplayData("settings of this mux not read: " + errMessage, getContext());
                    }
                });
                Utils.toggleViewVisibelityBool2(view_inside_extended_codec_setup_mux, true);
                break;
            case R.id.vmd_view_btn:
                changeSelectViewState(view);
                Utils.toggleViewVisibelityBoolArray(arraysViews,false);
                APINeptuneManager.getManager(getContext()).get_vmd_param_206(String.valueOf(muxSpinner.getSelectedIndex()),new ICallbacks() {
                    @Override
                    public void onResponse(String res, String command) {
                        String[] array= Utils.splitStringEvery(res,2);
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            public void run() {
                            // Pieces 5 to 9 are shown unscaled. Piece 10 is a start/stop flag that
                            // sets both check boxes, and piece 11 sets the rectangle check box.
                            et_size_sensitivity.setText(String.valueOf(Utils.hex2decimal(array[5])));
                            et_motion_sensitivity.setText(String.valueOf(Utils.hex2decimal(array[6])));
                            et_frame_distance.setText(String.valueOf(Utils.hex2decimal(array[7])));
                            et_start_action.setText(String.valueOf(Utils.hex2decimal(array[8])));
                            et_stop_action.setText(String.valueOf(Utils.hex2decimal(array[9])));
                            // A flag outside 0 to 3 matches no case and leaves both action check
                            // boxes as they were.
                            switch (Utils.hex2decimal(array[10])){
                                case 0:
//                                      00 None
                                    chk_startAction.setChecked(false);
                                    chk_stopAction.setChecked(false);
                                    break;
                                case 1:
//                                      01 Start Activity
                                    chk_startAction.setChecked(true);
                                    chk_stopAction.setChecked(false);
                                    break;
                                case 2:
//                                      02 Stop Activity
                                    chk_startAction.setChecked(false);
                                    chk_stopAction.setChecked(true);
                                    break;
                                case 3:
//                                      03 Start - Stop Activity
                                    chk_startAction.setChecked(true);
                                    chk_stopAction.setChecked(true);
                                    break;
                            }

                            // Any non-zero value counts as on. Save sends back only "00" or "01".
                            if(Utils.hex2decimal(array[11])==0){
                                chk_showRectangle.setChecked(false);
                            }else {
                                chk_showRectangle.setChecked(true);
                            }
                        }
                        });
                    }
                    @Override
                    public void onError(String errMessage, String command) {
                        Utils.DisplayData("settings of this mux not read: " + errMessage, getContext());
                    }
                });
                Utils.toggleViewVisibelityBool2(view_inside_vmd_setup_mux, true);
                break;
            case R.id.save_mux_setup_setting:
                 // The save button does not go through changeSelectViewState, so btnSelected still
                 // names the section last shown.
                 sendSaveParamPerButton(btnSelected);
                break;
            default:
                // Clicks on views with no case of their own, such as the delay buffer button,
                // still mark that button active and store its tag, but they only show the record
                // panel and send no request. A later save then uses that button's tag.
                changeSelectViewState(view);
                Utils.toggleViewVisibelityBoolArray(arraysViews,false);
                Utils.toggleViewVisibelityBool2(view_inside_record_setup_mux, true);
                break;
        }
    }

    /**
     * Clears the activated state on all eleven section buttons, then sets it on the clicked one,
     * so only one is highlighted at a time.
     */
    private void changeSelectViewState(View v) {
        record.setActivated(false);
        camera_lose.setActivated(false);
        frame_rate.setActivated(false);
        encoding.setActivated(false);
        jitter_buffer.setActivated(false);
        hailo.setActivated(false);
        delay_buffer.setActivated(false);
        zoom.setActivated(false);
        pip.setActivated(false);
        extended_codec.setActivated(false);
        vmd.setActivated(false);
        v.setActivated(true);
        // The tag must be a decimal integer string. A missing tag becomes the string "null", and
        // parseInt throws on it.
        btnSelected = Integer.parseInt(String.valueOf(v.getTag()));
    }



    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
          for(RadioButton b:arraysRadio){
              if(!b.equals(buttonView)){
                  b.setChecked(false);
              }
          }
        }
    }

    // intIndex is the tag of the currently selected section button
    private void sendSaveParamPerButton(int intIndex) {
        // Tag values with no case, including 7, send nothing. Each case turns the checked button
        // of a radio group into its child position. When no button is checked,
        // getCheckedRadioButtonId returns -1, findViewById finds nothing, indexOfChild returns -1,
        // and "-1" is sent. All set callbacks are empty, so the user gets no feedback on success
        // or failure.
        switch (intIndex){
            case 1:
                int radioBtnIndex = radioGroupIndex.getCheckedRadioButtonId();
                View radioIndex = radioGroupIndex.findViewById(radioBtnIndex);
                // The position is found through indexOfChild rather than the view id, so the value
                // sent depends on the button order in the layout, matching the child index the get
                // path checks.
                String positionIndex = String.valueOf(radioGroupIndex.indexOfChild(radioIndex));


                int radioBtnSplit = radioGroupSplit.getCheckedRadioButtonId();
                View radioSplit = radioGroupSplit.findViewById(radioBtnSplit);
                String positionSplitmode = String.valueOf(radioGroupSplit.indexOfChild(radioSplit));


                int radioBtnCycle = radioGroupCycle.getCheckedRadioButtonId();
                View radioCycle = radioGroupCycle.findViewById(radioBtnCycle);
                String positionCycle = String.valueOf(radioGroupCycle.indexOfChild(radioCycle));

                // Sends the index, split and cycle positions and the raw cycle time text. The
                // fixed values "0", "0", "0" and "0000" fill the other parameters. The text is
                // sent as typed, while the read path converts it with hex2decimal.
                APINeptuneManager.getManager(getContext()).set_record_mode_87(String.valueOf(muxSpinner.getSelectedIndex())
                        ,positionIndex, "0","0",positionSplitmode, "0","0000", positionCycle,etcycleTimeSec.getText().toString(),new ICallbacks() {
                            @Override
                            public void onResponse(String res, String command) {

                            }
                            @Override
                            public void onError(String error, String command) {

                            }
                        });

                break;
            case 2:
                int radioBtnAction = radioGroupICameraLose.getCheckedRadioButtonId();

                View radioAction = radioGroupICameraLose.findViewById(radioBtnAction);
                String positionradioAction = String.valueOf(radioGroupICameraLose.indexOfChild(radioAction));


                APINeptuneManager.getManager(getContext()).set_camera_lose_233(String.valueOf(muxSpinner.getSelectedIndex()),positionradioAction, new ICallbacks() {
                    @Override
                    public void onResponse(String res, String command) {

                    }
                    @Override
                    public void onError(String errMessage, String command) {
                    }
                });

                break;
            case 3:
                int radioBtnFPS = radioGroupFrameRate.getCheckedRadioButtonId();

                View radioFPS= radioGroupFrameRate.findViewById(radioBtnFPS);
                String positionRadioFPS = String.valueOf(radioGroupFrameRate.indexOfChild(radioFPS));

                // The fps text is sent even when the field is disabled, so in modes other than 1
                // the greyed-out old value goes along.
                APINeptuneManager.getManager(getContext()).set_frame_rate_49(String.valueOf(muxSpinner.getSelectedIndex()),positionRadioFPS,et_fps_mux_setup.getText().toString(),new ICallbacks() {
                    @Override
                    public void onResponse(String res, String command) {

                    }
                    @Override
                    public void onError(String errMessage, String command) {
                    }
                });

                break;
            case 4:
                int radioBtnEncoding = radioGroupEncoding.getCheckedRadioButtonId();

                View radioEncoding= radioGroupEncoding.findViewById(radioBtnEncoding);
                String positionRadioEncoding = String.valueOf(radioGroupEncoding.indexOfChild(radioEncoding));


                // This reuses the radioBtnEncoding variable for the IQ group's checked id. The
                // encoding position has already been captured as a string by this point.
                radioBtnEncoding = radioGroupIQ.getCheckedRadioButtonId();

                View radioIQ= radioGroupIQ.findViewById(radioBtnEncoding);
                int idx = radioGroupIQ.indexOfChild(radioIQ);
                String iqValue;
                // The first IQ button maps to the fixed value "255", which the read path shows as
                // the first button because it is above 51. Otherwise the IQ text field is sent as
                // typed.
                if(idx==0){
                    iqValue = "255";
                }else {
                    iqValue =et_iq_mux_setup.getText().toString();
                }

                // The bitrate is sent as typed. Reads show it multiplied by 100, so any division
                // needed happens beyond this view.
                APINeptuneManager.getManager(getContext()).set_video_encoding_47(String.valueOf(muxSpinner.getSelectedIndex()),positionRadioEncoding
                        ,et_bitrate_mux_setup.getText().toString(),et_gop_mux_setup.getText().toString(),iqValue,et_qlValue_mux_setup.getText().toString(),new ICallbacks() {
                    @Override
                    public void onResponse(String res, String command) {

                    }
                    @Override
                    public void onError(String errMessage, String command) {
                    }
                });

                break;
            case 5:
                int radioBtnjitter = radioGroupJitter.getCheckedRadioButtonId();
                View radioJitter= radioGroupJitter.findViewById(radioBtnjitter);
                String positionradioJitter = String.valueOf(radioGroupJitter.indexOfChild(radioJitter));
                // The delay text goes out as displayed, that is in the times-100 form used when it
                // was read.
                APINeptuneManager.getManager(getContext()).set_jitter_buffer_78(String.valueOf(muxSpinner.getSelectedIndex()),positionradioJitter,
                        et_delay_ms_mux_setup.getText().toString(),et_jitter_percentage_mux_setup.getText().toString(), new ICallbacks() {
                            @Override
                            public void onResponse(String res, String command) {
                            }
                            @Override
                            public void onError(String errMessage, String command) {

                            }
                        });
                break;
            case 6:
                int radioBtnhailo = radioGroupHailo.getCheckedRadioButtonId();
                View radiohailo= radioGroupHailo.findViewById(radioBtnhailo);
                String positionradioHailo = String.valueOf(radioGroupHailo.indexOfChild(radiohailo));

                // The hailo save uses the jitter buffer set request with the hailo position,
                // together with the same delay and percentage fields that the jitter save sends.
                APINeptuneManager.getManager(getContext()).set_jitter_buffer_78(String.valueOf(muxSpinner.getSelectedIndex()),positionradioHailo,
                        et_delay_ms_mux_setup.getText().toString(),et_jitter_percentage_mux_setup.getText().toString(), new ICallbacks() {
                            @Override
                            public void onResponse(String res, String command) {
                            }

                            @Override
                            public void onError(String errMessage, String command) {

                            }
                        });
                break;
            case 8:
                int radioBtnZoom = radioGroupZoom.getCheckedRadioButtonId();
                View radioZoom= radioGroupZoom.findViewById(radioBtnZoom);
                String positionZoom = String.valueOf(radioGroupZoom.indexOfChild(radioZoom));
                // The six zoom fields are sent as displayed, in the times-8 form used when they
                // were read.
                APINeptuneManager.getManager(getContext()).set_roi_zoom_51(String.valueOf(muxSpinner.getSelectedIndex()),positionZoom,et_source_width.getText().toString()
                        ,et_source_height.getText().toString()
                        ,et_source_x.getText().toString()
                        ,et_source_y.getText().toString()
                        ,et_dest_w.getText().toString()
                        ,et_dest_h.getText().toString(), new ICallbacks() {
                    @Override
                    public void onResponse(String res, String command) {

                    }
                    @Override
                    public void onError(String errMessage, String command) {

                    }
                });
                break;
            case 9:
                int radioBtnPipMode = radioGrouppipMode.getCheckedRadioButtonId();
                View radioPipMode = radioGrouppipMode.findViewById(radioBtnPipMode);
                String positionRadioPipMode = String.valueOf(radioGrouppipMode.indexOfChild(radioPipMode));

                radioBtnPipMode = radioGrouppipSize.getCheckedRadioButtonId();
                View radioPipSize = radioGrouppipSize.findViewById(radioBtnPipMode);
                String positionRadioPipSize = String.valueOf(radioGrouppipSize.indexOfChild(radioPipSize));
                // Starts at "0" (top left) so a value is sent even if no position is checked. If
                // more than one were checked, the last in array order would win.
                String location ="0";
                for(int i=0;i<arraysRadio.length;i++){
                    if(arraysRadio[i].isChecked()){
                        location = String.valueOf(i);
                    }
                }
                // The mode and size positions come from their group child indexes. The location is
                // the arraysRadio index, which matches the index the read path uses.
                APINeptuneManager.getManager(getContext()).set_pip_76(String.valueOf(muxSpinner.getSelectedIndex()),positionRadioPipMode,positionRadioPipSize,location,new ICallbacks() {
                    @Override
                    public void onResponse(String res, String command) {

                    }
                    @Override
                    public void onError(String errMessage, String command) {

                    }
                });
                break;
            case 10:
                int radioBtnCodec = radioGroup_extended_codec.getCheckedRadioButtonId();
                View radioCodec = radioGroup_extended_codec.findViewById(radioBtnCodec);
                String positionRadioCodec = String.valueOf(radioGroup_extended_codec.indexOfChild(radioCodec));

                radioBtnCodec = radioGroup_extended_color.getCheckedRadioButtonId();
                View radioColor = radioGroup_extended_color.findViewById(radioBtnCodec);
                String positionRadioColor = String.valueOf(radioGroup_extended_color.indexOfChild(radioColor));

                radioBtnCodec = radioGroup_extended_tsflush.getCheckedRadioButtonId();
                View radioTsflush = radioGroup_extended_tsflush.findViewById(radioBtnCodec);
                String positionRadioTsflush = String.valueOf(radioGroup_extended_tsflush.indexOfChild(radioTsflush));

                radioBtnCodec = radioGroup_extended_mirror.getCheckedRadioButtonId();
                View radioMirror = radioGroup_extended_mirror.findViewById(radioBtnCodec);
                String positionRadioMirror = String.valueOf(radioGroup_extended_mirror.indexOfChild(radioMirror));
                radioBtnCodec = radioGroup_extended_rotate.getCheckedRadioButtonId();
                View radioRotate = radioGroup_extended_rotate.findViewById(radioBtnCodec);
                String positionRadioRotate = String.valueOf(radioGroup_extended_rotate.indexOfChild(radioRotate));
                // The argument order is codec, color, TS flush, mirror, rotate. This is the same
                // order the read path takes from pieces 5 and 7 to 10.
                APINeptuneManager.getManager(getContext()).set_extended_codec_82(String.valueOf(muxSpinner.getSelectedIndex()),positionRadioCodec,positionRadioColor,positionRadioTsflush,positionRadioMirror,positionRadioRotate, new ICallbacks() {
                    @Override
                    public void onResponse(String res, String command) {

                    }
                    @Override
                    public void onError(String errMessage, String command) {

                    }
                });
                break;
            case 11:

                boolean isStartChecked = chk_startAction.isChecked();
                boolean isStopChecked = chk_stopAction.isChecked();
                // Builds the same two-digit flag the read path decodes. Both checked gives "03",
                // start only "01", stop only "02", and neither keeps "00".
                String startStopFlag="00";
                if(isStartChecked&& isStopChecked){
                    startStopFlag="03";
                }else if(isStartChecked&&!isStopChecked){
                    startStopFlag="01";
                }else if(isStopChecked&&!isStartChecked){
                    startStopFlag="02";
                }
                String showRectangle="00";
                if(chk_showRectangle.isChecked()){
                    showRectangle="01";
                }
                // The five VMD numbers go out as typed text. The flag and rectangle value are
                // two-digit strings.
                APINeptuneManager.getManager(getContext()).  set_vmd_param_205(String.valueOf(muxSpinner.getSelectedIndex()),
                        et_size_sensitivity.getText().toString(),
                        et_motion_sensitivity.getText().toString(),
                        et_frame_distance.getText().toString(),
                        et_start_action.getText().toString(),
                        et_stop_action.getText().toString(), startStopFlag,showRectangle, new ICallbacks() {
                    @Override
                    public void onResponse(String res, String command) {

                    }
                    @Override
                    public void onError(String errMessage, String command) {

                    }
                });
                break;
        }
    }


}
