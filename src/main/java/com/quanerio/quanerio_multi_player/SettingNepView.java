/*
 * Builds a multi-tab settings panel for a connected device. Each tab button hides every panel in
 * one shared array, asks the device for the current values of its section, and fills radio groups,
 * spinners and text fields from fixed two-character positions in the reply once it arrives. The
 * Save button writes back only the section named by the integer tag of the last tab clicked, which
 * changeSelectViewState keeps in btnSystemSelected. Reboot, factory reset and a successful network
 * save start the shared progress bar; moveToHomeFragment then replaces the hosting fragment after
 * a 23-second wait. Views are looked up when the view is attached, and loadKeys must bind them
 * before initController wires listeners to them.
 */
package com.quanerio.quanerio_multi_player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jaredrummler.materialspinner.MaterialSpinner;

/**
 * Acts as its own click and checked-change listener, so every button wired in initController
 * reaches the single onClick switch, keyed on the clicked view's id.
 */
public class SettingNepView extends BaseConstraintView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    RadioGroup radioGroupMode;
    MaterialSpinner cfgSpinner;
    Button cameraCSI;
    RadioGroup radioGroupCSI1;
    RadioGroup radioGroupCSI2;
    /**
     * Holds the six section panels in the order initController gives them. Each tab click hides
     * all of them together before showing its own, so a panel left out of this array would not be
     * hidden when another tab opens.
     */
    ConstraintLayout[] arraysViews;
    RadioButton[] arraysRadio;
    Button networkBtn;

    //network menu
    ConstraintLayout csiView;
    ConstraintLayout networkView;
    RadioGroup radioGroupNetworkInterface;
    RadioGroup radioGroupType;
    RadioGroup radioGroupEnabled;

    //Main menu system type
    ConstraintLayout constraintViewSystem;

    //format section
    LinearLayout linearLayoutFormatExtraParam;

    //control menu
    ConstraintLayout controlView;
    Button fastEncodeingBtn;

    //encoding fast
    ConstraintLayout view_inside_fast_encoding;
    MaterialSpinner muxFastSpinner;
    CheckBox chk_fast_bitrate, chk_fast_fps, chk_fast_scale;
    EditText et_fast_bitrate, et_fast_fps, et_fast_width, et_fast_height;


    ImageView factoryDefBtn, powerOffBtn, rebootBtn, formatBtn;


    EditText et_ipAddress, et_maskAddress, et_gw_address, et_subnet, et_rangeMin, et_range_max;
    LinearLayout linearLayoutSystemCfg;
    CheckBox chk_startAction;
    CheckBox chk_stopAction;
    CheckBox chk_showRectangle;

    //Uart Param
    EditText et_source_multicast_ip;
    EditText et_sorce_port;
    EditText et_destination_ip;
    EditText et_destination_port;
    EditText et_uart_delay;
    MaterialSpinner uartSpinner;
    MaterialSpinner buadSpinner;
    MaterialSpinner paritySpinner;
    ConstraintLayout uartView;
    Button uartBtn;
    RadioGroup radioGroupUartProtocol;
    RadioGroup radioGroupUartState;
    RadioGroup radioGroupUartSize;
    RadioGroup radioGroupUartFlowControl;


    Button saveBtn;
    int btnSelected;
    /**
     * Section code of the last tab clicked, parsed from that button's tag in
     * changeSelectViewState. sendSaveParamPerButton acts on 1, 2, 3 and 6 and sends nothing for
     * any other value, including the initial 0 before any tab has been clicked.
     */
    int btnSystemSelected;

    Button microhardBtn;
    Button controlBtn;
    //Camera Crop Params (PIP)
    RadioButton rdb_pip_topLeft, rdb_pip_topRight, rdb_pip_bottomLeft, rdb_pip_bottomRight, rdb_pip_center;


    //format flash memory
    RadioGroup radioGroup_format;
    ImageView formatTrashBtn;
    MaterialSpinner formatSpinner;

    /**
     * Shared busy indicator. It is started before power off, reboot, factory reset and network
     * save. It is stopped by their error handlers, by the power-off response, by
     * moveToHomeFragment after its delay, or when the control or Microhard tab is opened.
     */
    ExpandingProgressBar expandedProgressBar;

    EditText et_ch_frequency;
    EditText et_tx_power;
    EditText et_wirless_distance;
    EditText et_network_id;

    RadioGroup radioGroupRadio;
    RadioGroup radioGroup_tx_antenna;
    RadioGroup radioGroup_rx_antenna;
    RadioGroup radioGroup_operation_mode;

    RadioGroup radioGroupBandwidth;

    /**
     * Sub-tab buttons inside the Microhard panel. Their activated state, set in onClick, is the
     * only thing case 6 of sendSaveParamPerButton checks to choose between the LAN write and the
     * RF write.
     */
    Button network_lan_view_btn;
    Button rf_cfg_view_btn;
    Button rf_status_view_btn;

    ConstraintLayout microhard_view;

    ConstraintLayout view_network_lan;
    ConstraintLayout view_rf_cfg;

    /**
     * Items come from DataManagerNeptune.TX_RATE. The RF read sets its selected index from piece
     * 15 of the reply.
     */
    MaterialSpinner spinner_TxRate;

    //Microhard spec
    EditText et_microhard_address;
    EditText et_microhard_user;
    EditText et_microhard_pass;

    /**
     * Standard view constructors for creation from code and from XML inflation. None of them binds
     * child views; that happens only in onAttachedToWindow, once the children exist.
     */
    public SettingNepView(Context context) {
        super(context);
    }

    public SettingNepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingNepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Binding waits until attach, when the inflated children can be found. On every re-attach,
     * loadKeys and populateValues run again, which re-registers the listeners and sends the
     * configuration-number read once more.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadKeys();
        populateValues();
    }

    /**
     * Looks up each child by id and stores it in its field, then hands off to initController. If
     * an id is absent from the inflated layout, its field stays null and that field's first use
     * throws NullPointerException.
     */
    @Override
    void loadKeys() {
        radioGroupMode = findViewById(R.id.radioGroup_mode_net);
        cfgSpinner = findViewById(R.id.spinner_csi_cfg);
        cameraCSI = findViewById(R.id.camera_csi_view_btn);
        radioGroupCSI1 = findViewById(R.id.radioGroup_camera_csi1);
        radioGroupCSI2 = findViewById(R.id.radioGroup_camera_csi2);
        networkBtn = findViewById(R.id.network_view_btn);
        csiView = findViewById(R.id.view_inside_camera_csi_view);
        networkView = findViewById(R.id.view_inside_network_system);
        radioGroupNetworkInterface = findViewById(R.id.radioGroup_networkInterface);
        radioGroupType = findViewById(R.id.radioGroup_type_system);
        radioGroupEnabled = findViewById(R.id.radioGroup_enabled_system);
        constraintViewSystem = findViewById(R.id.constraintViewSystem);
        linearLayoutFormatExtraParam = findViewById(R.id.linear_format_param);
        controlView = findViewById(R.id.view_inside_control);
        fastEncodeingBtn = findViewById(R.id.encoding_view_btn);
        view_inside_fast_encoding = findViewById(R.id.view_inside_fast_encoding);
        muxFastSpinner = findViewById(R.id.spinner_fast_encode_mux);
        chk_fast_bitrate = findViewById(R.id.chk_bitrate_fast);
        chk_fast_fps = findViewById(R.id.chk_fps_fast);
        chk_fast_scale = findViewById(R.id.chk_scale_fast);
        et_fast_bitrate = findViewById(R.id.et_bitrate_fast);
        et_fast_fps = findViewById(R.id.et_fps_fast);
        et_fast_width = findViewById(R.id.et_scale_width_fast);
        et_fast_height = findViewById(R.id.et_scale_height_fast);
        factoryDefBtn = findViewById(R.id.factory_default_image);
        powerOffBtn = findViewById(R.id.power_off_image);
        rebootBtn = findViewById(R.id.reboot_image);
        formatBtn = findViewById(R.id.format_image);
        et_ipAddress = findViewById(R.id.et_ip_address_system);
        et_maskAddress = findViewById(R.id.et_mask_address_system);
        et_gw_address = findViewById(R.id.et_gw_address_system);
        et_subnet = findViewById(R.id.et_subnet_system);
        et_rangeMin = findViewById(R.id.et_range_min_system);
        et_range_max = findViewById(R.id.et_range_max_system);
        linearLayoutSystemCfg = findViewById(R.id.linearLayoutSystemCfg);
        et_source_multicast_ip = findViewById(R.id.et_source_multicast_system);
        et_sorce_port = findViewById(R.id.et_source_port_system);
        et_destination_ip = findViewById(R.id.et_des_address_system);
        et_destination_port = findViewById(R.id.et_des_port_system);
        et_uart_delay = findViewById(R.id.et_delay_system);
        uartSpinner = findViewById(R.id.spinner_uart_system);
        buadSpinner = findViewById(R.id.spinner_baud_rate);
        paritySpinner = findViewById(R.id.spinner_parity);
        uartView = findViewById(R.id.view_inside_uart);
        uartBtn = findViewById(R.id.uart_view_btn);
        radioGroupUartProtocol = findViewById(R.id.radioGroup_protocol_uart);
        radioGroupUartState = findViewById(R.id.radioGroup_state_uart);
        radioGroupUartSize = findViewById(R.id.radioGroup_size_bit);
        radioGroupUartFlowControl = findViewById(R.id.radioGroup_flow_control);
        saveBtn = findViewById(R.id.save_system_setup);
        microhardBtn = findViewById(R.id.microhard_view_btn);
        controlBtn = findViewById(R.id.control_view_btn);

        radioGroup_format = findViewById(R.id.radioGroup_format);
        formatTrashBtn = findViewById(R.id.formatBtn);
        formatSpinner = findViewById(R.id.spinner_formatType);
        expandedProgressBar = findViewById(R.id.epb);

        et_microhard_address =  findViewById(R.id.et_microhard_address);
        et_microhard_user =  findViewById(R.id.et_microhard_user);
        et_microhard_pass =  findViewById(R.id.et_microhard_pass);

        et_ch_frequency =  findViewById(R.id.et_ch_frequency);
        et_tx_power =  findViewById(R.id.et_tx_power);
        et_wirless_distance =  findViewById(R.id.et_wirless_distance);
        et_network_id =  findViewById(R.id.et_network_id);
        radioGroupRadio =  findViewById(R.id.radioGroupRadio);

        radioGroup_tx_antenna =  findViewById(R.id.radioGroup_tx_antenna);
        radioGroup_rx_antenna =  findViewById(R.id.radioGroup_rx_antenna);
        radioGroup_operation_mode =  findViewById(R.id.radioGroup_operation_mode);

        radioGroupBandwidth =  findViewById(R.id.radioGroupBandwidth);

        network_lan_view_btn = findViewById(R.id.network_lan_view_btn);
        rf_cfg_view_btn = findViewById(R.id.rf_cfg_view_btn);
        rf_status_view_btn = findViewById(R.id.rf_status_view_btn);
        microhard_view = findViewById(R.id.view_inside_microhard);
        view_network_lan = findViewById(R.id.view_network_lan);
        view_rf_cfg = findViewById(R.id.view_rf_cfg);

        spinner_TxRate = findViewById(R.id.spinner_TxRate);

        // Must stay after every lookup above, because initController dereferences these fields
        // directly.
        initController();
    }

    /**
     * Only asks for a redraw. Section values are not loaded here; each is fetched when its tab is
     * clicked.
     */
    @Override
    void populateValues() {
        invalidate();
    }

    /**
     * Fills the spinners, registers this view as click listener on the tab and action buttons,
     * fixes the panel order in arraysViews and sends the first read of the active configuration
     * number.
     */
    public  void initController()
    {
        // Four fixed entries. Their zero-based position is both what the read in this method
        // selects and what the selection listener below sends back.
        cfgSpinner.setItems("CFG 1", "CFG 2", "CFG 3", "CFG 4");
        cameraCSI.setOnClickListener(this);
        networkBtn.setOnClickListener(this);
        uartBtn.setOnClickListener(this);
        controlBtn.setOnClickListener(this);
        microhardBtn.setOnClickListener(this);
        fastEncodeingBtn.setOnClickListener(this);
        // Built after loadKeys so it captures the bound panels; building it earlier would store
        // only nulls. The order has no effect beyond listing which panels onClick hides as a
        // group.
        arraysViews = new ConstraintLayout[]{csiView, networkView, uartView, view_inside_fast_encoding, controlView, microhard_view};

        // These spinner positions map to device values. The UART read sets uartSpinner from piece
        // 4, buadSpinner from piece 13 and paritySpinner from piece 15, and the fast-encode read
        // sets muxFastSpinner from piece 4. The save calls send the positions back as decimal
        // strings.
        uartSpinner.setItems(DataManagerNeptune.UART_ITEMS);
        buadSpinner.setItems(DataManagerNeptune.UART_BUAD_RATE);
        paritySpinner.setItems(DataManagerNeptune.UART_PARITY);
        muxFastSpinner.setItems(DataManagerNeptune.MUX_ITEMS);

        saveBtn.setOnClickListener(this);
        factoryDefBtn.setOnClickListener(this);
        powerOffBtn.setOnClickListener(this);
        rebootBtn.setOnClickListener(this);
        formatBtn.setOnClickListener(this);
        formatTrashBtn.setOnClickListener(this);
        network_lan_view_btn.setOnClickListener(this);
        rf_cfg_view_btn.setOnClickListener(this);
        rf_status_view_btn.setOnClickListener(this);

        spinner_TxRate.setItems(DataManagerNeptune.TX_RATE);

        // Reads the active configuration number when the panel first binds. Unlike the other
        // readers in this file, this handler sets the spinner directly instead of through
        // runOnUiThread.
        APINeptuneManager.getManager(getContext()).get_configuration_number_14(new ICallbacks() {
            @Override
            public void onResponse(String response, String command) {

                // splitStringEvery cuts the reply into two-character pieces. In every chunked
                // reader in this file the payload starts at piece 4; pieces 0 to 3 are never read.
                String[] cfgArray = Utils.splitStringEvery(response, 2);

                // The length check protects index 4, so a reply of four pieces or fewer leaves the
                // spinner unchanged. If hex2decimal returns 2 for piece 4, position 2, shown as
                // "CFG 3", is selected.
                if (cfgArray.length > 4) {
                    cfgSpinner.setSelectedIndex(Utils.hex2decimal(cfgArray[4]));
                }

            }

            @Override
            public void onError(String error, String command) {

            }
        });

        // Each pick sends its zero-based position as a decimal string; for example, choosing "CFG
        // 4" sends "3". Response and error are both ignored, so a failed write leaves the spinner
        // showing the new pick.
        cfgSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                //Send Api set_configuration_number
                APINeptuneManager.getManager(getContext()).set_configuration_number_13("" + position, new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                    }

                    @Override
                    public void onError(String error, String command) {
                    }
                });
            }
        });

        // Picking another UART reuses the tab click. performClick runs onClick for uartBtn, which
        // re-runs changeSelectViewState and reloads the panel through get_uart_device_103 using
        // the newly selected index.
        uartSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {

                uartBtn.performClick();

            }
        });


        expandedProgressBar.setOnExpandListener(new ExpandingProgressBar.onExpandListener() {
            @Override
            public void preExpand() {

            }

            @Override
            public void postExpand() {

            }

            @Override
            public void stop() {

            }
        });

    }



    /**
     * Null-tolerant visibility switch. true shows the view; false uses GONE, which also removes
     * its layout space, rather than INVISIBLE. A null view is ignored.
     */
    public void setVisibilityText(boolean flag, TextView t) {
        if (t != null)
            t.setVisibility(flag ? VISIBLE : GONE);
    }

    private void dataToChannel1(String[] csiArray) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void save() {

    }

    /**
     * Tab cases share one pattern: changeSelectViewState marks the tab and records its code, every
     * panel in arraysViews is hidden, the section is read from the device and its panel is shown.
     * Action cases (power off, reboot, factory reset, format, save) send a command instead. Ids
     * with no case, such as rf_status_view_btn, fall into default and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_csi_view_btn:

                // Marks this tab active and stores its tag code, so a later Save goes to case 1 of
                // sendSaveParamPerButton.
                changeSelectViewState(v);
                Utils.toggleViewVisibelityBoolArray(arraysViews, false);

                // Widget updates in the handler are posted with runOnUiThread, so they run on the
                // main thread whichever thread delivers the callback. The cast requires getContext
                // to be an Activity.
                APINeptuneManager.getManager(getContext()).get_csi_config_17(new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // This reply is not cut into pieces. It is split on a literal '$',
                                // escaped because split takes a regex, and fields 0 and 1 are used
                                // as child indexes of the two CSI groups. For "1$0", the second
                                // button of radioGroupCSI1 and the first of radioGroupCSI2 are
                                // checked. A non-numeric field throws NumberFormatException; an
                                // index past the last child makes getChildAt return null, and
                                // setChecked then throws NullPointerException.
                                String[] csiFields = response.split("\\$");

                                ((RadioButton)radioGroupCSI1.getChildAt(Integer.parseInt(csiFields[0]))).setChecked(true);
                                ((RadioButton)radioGroupCSI2.getChildAt(Integer.parseInt(csiFields[1]))).setChecked(true);

                            }
                        });

                    }

                    @Override
                    public void onError(String error, String command) {
                    }
                });
                // Runs as soon as the request call returns, so showing the panel does not depend
                // on the response; the radio buttons keep their previous state until the handler
                // updates them.
                Utils.toggleViewVisibelityBool2(csiView, true);

                break;
            case R.id.control_view_btn:
                // Opening this tab also ends any running progress bar, for example one left by a
                // reboot still waiting in moveToHomeFragment.
                expandedProgressBar.stop();
                changeSelectViewState(v);
                // Must come after changeSelectViewState, which sets linearLayoutSystemCfg to
                // VISIBLE. Reversing the two lines would leave the row shown for this tab.
                linearLayoutSystemCfg.setVisibility(INVISIBLE);
                Utils.toggleViewVisibelityBoolArray(arraysViews, false);
                Utils.toggleViewVisibelityBool2(controlView, true);
                break;

            case R.id.encoding_view_btn:
                changeSelectViewState(v);
                linearLayoutSystemCfg.setVisibility(INVISIBLE);
                Utils.toggleViewVisibelityBoolArray(arraysViews, false);


                // The read is keyed on the mux index the spinner shows at click time. The reply
                // then overwrites that same spinner from piece 4.
                APINeptuneManager.getManager(getContext()).get_Fast_Encode_Params_39("" + muxFastSpinner.getSelectedIndex(),   new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                        // The array is built on the callback thread and captured by the UI
                        // runnable. It is never reassigned, which makes it effectively final, as
                        // Java requires for capture by an inner class.
                        String[] arrayRes = Utils.splitStringEvery(response, 2);
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Pieces are read by fixed index with no length check, so a reply
                                // shorter than nine pieces throws ArrayIndexOutOfBoundsException
                                // inside the posted runnable.
                                muxFastSpinner.setSelectedIndex(Utils.hex2decimal(arrayRes[4]));
                                // Bitrate is held in units of 100. If hex2decimal returns 25 for
                                // piece 5, the field shows 2500.
                                et_fast_bitrate.setText("" + Utils.hex2decimal(arrayRes[5]) * 100);
                                et_fast_fps.setText("" + Utils.hex2decimal(arrayRes[6]));
                                // Width and height are held in units of 8. If pieces 7 and 8
                                // convert to 80 and 45, the fields show 640 and 360.
                                et_fast_width.setText("" + Utils.hex2decimal(arrayRes[7]) * 8);
                                et_fast_height.setText("" +  Utils.hex2decimal(arrayRes[8]) * 8);

                            }
                        });
                    }

                    @Override
                    public void onError(String error, String command) {
                    }
                });

                Utils.toggleViewVisibelityBool2(view_inside_fast_encoding, true);
                break;

            case R.id.factory_default_image:
                // Starts the bar before the request. Only the error path stops it here; the
                // success path leaves that to moveToHomeFragment.
                expandedProgressBar.start();
                APINeptuneManager.getManager(getContext()).set_factory_defult_12(new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                        // Success leaves the bar running through the 23-second wait, after which
                        // moveToHomeFragment stops it and swaps the fragment.
                        moveToHomeFragment();

                    }

                    @Override
                    public void onError(String error, String command) {
                        expandedProgressBar.stop();
                        // Shows the device's error text with a fixed prefix through
                        // Utils.DisplayData, after the bar is stopped, so the screen is not left
                        // busy.
                        Utils.DisplayData("factory default failed: " + error, getContext());
                    }
                });

                break;


            case R.id.formatBtn:
                // Finds the position of the checked format option. With nothing checked,
                // getCheckedRadioButtonId gives -1, findViewById(-1) gives null and
                // indexOfChild(null) gives -1, so "-1" is sent as the position.
                int radioBtnFormat = radioGroup_format.getCheckedRadioButtonId();
                View radioFormat = radioGroup_format.findViewById(radioBtnFormat);
                String positionFormat = String.valueOf(radioGroup_format.indexOfChild(radioFormat));

                // The storage index comes from formatSpinner, whose items are set by the
                // format_image case. Response and error are ignored, so nothing on screen reports
                // the result.
                APINeptuneManager.getManager(getContext()).set_format_device_164("" + formatSpinner.getSelectedIndex(), positionFormat, new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                    }

                    @Override
                    public void onError(String error, String command) {
                    }
                });
                break;
            case R.id.format_image:
                // Replaces the spinner items only when the system info holds a storage list; when
                // it is null, the previous items stay. Note that changeSelectViewState hides the
                // extra format row, so opening any tab closes it again.
                if(AppApiN.getInstance().systemInfoModel.storage_type != null)
                    formatSpinner.setItems(AppApiN.getInstance().systemInfoModel.storage_type);
                Utils.toggleViewVisibilityWithoutActivity(linearLayoutFormatExtraParam);
                break;

            case R.id.microhard_view_btn:
                // Stops any running progress bar before the Microhard read starts.
                expandedProgressBar.stop();
                changeSelectViewState(v);

                APINeptuneManager.getManager(getContext()).get_microhard_network_lan_212(new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                        // LAN reply layout: pieces 4 to 7 form the address, pieces 8 to 27 the
                        // user name bytes and pieces 28 to 47 the password bytes.
                        String[] lanArray = Utils.splitStringEvery(response, 2);

                        // The guard covers only pieces 4 to 7. The user and password loops test i
                        // against the real array length, so a shorter reply gives shorter or empty
                        // hex strings instead of an exception.
                        if (lanArray.length > 7) {
                            String ipAddr = Utils.hex2decimal(lanArray[4]) + "." + Utils.hex2decimal(lanArray[5]) + "." + Utils.hex2decimal(lanArray[6]) + "." + Utils.hex2decimal(lanArray[7]);
                            String user = "";
                            // Collects 20 pieces, 8 to 27 inclusive, into one hex string. The loop
                            // walks the whole array, but only those indexes pass the test.
                            for(int i = 0; i < lanArray.length; i ++)
                            {
                                if (i >= 8 && i <= 27 ){
                                    user += lanArray[i];
                                }
                            }

                            // Same collection for the password: 20 pieces, 28 to 47 inclusive.
                            String pass = "";
                            for(int i = 0; i < lanArray.length; i ++)
                            {
                                if (i >= 28 && i <= 47 ){
                                    pass += lanArray[i];
                                }
                            }

                            // Decodes the collected hex into a byte array and passes it to
                            // getStringFromByte with 0 and the array's own length as the other
                            // arguments. The password on the next line is converted the same way.
                            String userName = Utils.getStringFromByte(Utils.hexStringToByteArray(user).length,0,Utils.hexStringToByteArray(user).length,Utils.hexStringToByteArray(user));
                            String password = Utils.getStringFromByte(Utils.hexStringToByteArray(pass).length,0,Utils.hexStringToByteArray(pass).length,Utils.hexStringToByteArray(pass));
                          ((Activity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The three values were computed on the callback thread and
                                    // are only assigned to the fields here, inside the posted
                                    // runnable.
                                    et_microhard_address.setText(ipAddr);
                                    et_microhard_user.setText(userName);
                                    et_microhard_pass.setText(password);

                                }
                            });

                          //MICROHARD setup parse neptune
                            APINeptuneManager.getManager(getContext()).get_rf_config_210(new ICallbacks() {
                                @Override
                                public void onResponse(String response, String command) {

                                    // This RF read is sent only from inside the LAN handler, and
                                    // only when the LAN reply passed its length check. A failed or
                                    // short LAN read therefore leaves the RF fields unchanged.
                                    String[] cfgArray = Utils.splitStringEvery(response, 2);

                                    // RF reply layout: 4 radio, 5 bandwidth, 6 channel, 7 TX
                                    // power, 8 to 11 distance, 12 TX antenna, 13 RX antenna, 14
                                    // operation mode, 15 TX rate index, and 16 to 25 network id
                                    // bytes.
                                    if (cfgArray.length > 10) {
                                        String radio = String.valueOf(Utils.hex2decimal(cfgArray[4]));
                                        String bandwidth = String.valueOf(Utils.hex2decimal(cfgArray[5]));


                                        String freq = String.valueOf(Utils.hex2decimal(cfgArray[6]));
                                        String txp = String.valueOf(Utils.hex2decimal(cfgArray[7]));

                                        // The four distance pieces are joined in reverse, so piece
                                        // 8 becomes the lowest-order part. Pieces 8 to 11 of "10",
                                        // "27", "00", "00" give the string "00002710" before
                                        // conversion.
                                        String wireDis = String.valueOf(Utils.hex2decimal(cfgArray[11] + cfgArray[10] + cfgArray[9] + cfgArray[8]));
                                        String txAntenna = String.valueOf(Utils.hex2decimal(cfgArray[12]));
                                        String rxAntenna = String.valueOf(Utils.hex2decimal(cfgArray[13]));
                                        String opM = String.valueOf(Utils.hex2decimal(cfgArray[14]));
                                        int txR = Utils.hex2decimal(cfgArray[15]);

                                        // Gathers the ten id pieces, 16 to 25 inclusive. A reply
                                        // that stops earlier gives a shorter id.
                                        String netID = "";
                                        for(int i = 0; i < cfgArray.length; i ++)
                                        {
                                            if( i >= 16 && i <= 25){
                                                netID += cfgArray[i];
                                            }
                                        }
                                        String id = Utils.getStringFromByte(Utils.hexStringToByteArray(netID).length,0,Utils.hexStringToByteArray(netID).length,Utils.hexStringToByteArray(netID));

                                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The channel is shown after a fixed "24"; a channel
                                                // value of 12 appears as "2412".
                                                et_ch_frequency.setText("24"+freq);
                                                et_tx_power.setText(txp);
                                                et_wirless_distance.setText(wireDis);
                                                // Radio uses its value directly as the child index.
                                                // Operation mode, TX antenna, RX antenna and
                                                // bandwidth add one, so a read never checks child 0
                                                // of those four groups; for opM 0 the second child
                                                // is checked. Case 6 of sendSaveParamPerButton
                                                // subtracts one to match, so changing either side
                                                // alone shifts every saved value by one.
                                                et_network_id.setText(id);

                                                ((RadioButton) radioGroupRadio.getChildAt(Integer.parseInt(radio))).setChecked(true);
                                                ((RadioButton) radioGroup_operation_mode.getChildAt(Integer.parseInt(opM) + 1)).setChecked(true);
                                                ((RadioButton) radioGroup_tx_antenna.getChildAt(Integer.parseInt(txAntenna) + 1)).setChecked(true);
                                                ((RadioButton) radioGroup_rx_antenna.getChildAt(Integer.parseInt(rxAntenna) + 1)).setChecked(true);

                                                ((RadioButton) radioGroupBandwidth.getChildAt(Integer.parseInt(bandwidth) + 1)).setChecked(true);

                                                // Selects the TX rate by its raw converted value,
                                                // used as a zero-based index into the TX_RATE items.
                                                spinner_TxRate.setSelectedIndex(txR);

                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onError(String error, String command) {
                                }
                            });

                        }

                    }

                    @Override
                    public void onError(String error, String command) {
                    }
                });

                // Hidden after changeSelectViewState made it visible; the order of these two steps
                // decides the final state.
                linearLayoutSystemCfg.setVisibility(INVISIBLE);
                Utils.toggleViewVisibelityBoolArray(arraysViews, false);
                Utils.toggleViewVisibelityBool2(microhard_view, true);
                break;

            case R.id.network_lan_view_btn:
                // Switches the Microhard sub-panel and moves the activated mark. That mark is what
                // Save reads to choose the LAN write. If neither sub-tab has been activated, case
                // 6 sends nothing.
                view_network_lan.setVisibility(VISIBLE);
                view_rf_cfg.setVisibility(GONE);
                network_lan_view_btn.setActivated(true);
                rf_cfg_view_btn.setActivated(false);
                rf_status_view_btn.setActivated(false);
                break;

            case R.id.rf_cfg_view_btn:
                // Mirror of the LAN case: shows the RF panel and activates only rf_cfg_view_btn,
                // so Save sends setup_rf_config_209.
                view_network_lan.setVisibility(GONE);
                view_rf_cfg.setVisibility(VISIBLE);
                network_lan_view_btn.setActivated(false);
                rf_cfg_view_btn.setActivated(true);
                rf_status_view_btn.setActivated(false);
                break;

            case R.id.network_view_btn:

                changeSelectViewState(v);
                Utils.toggleViewVisibelityBoolArray(arraysViews, false);

                // Always reads interface "0"; no other interface index is requested from this
                // panel.
                APINeptuneManager.getManager(getContext()).get_network_interface_28("0", new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                String[] networkArray = Utils.splitStringEvery(response, 2);
                                // Two reply layouts, chosen by the stored board type. Board "8"
                                // reads the mode from piece 13 and addresses from piece 14 on,
                                // with subnet and both range fields in reversed piece order. Other
                                // boards read the mode from piece 7 and addresses from piece 8 on,
                                // in forward order.
                                if (new LocalManagerNeptune(getContext()).getBoardType().equals("8")) {
                                    ((RadioButton) (radioGroupNetworkInterface.getChildAt(Utils.hex2decimal(networkArray[4])))).setChecked(true);
                                    ((RadioButton) (radioGroupType.getChildAt(Utils.hex2decimal(networkArray[5])))).setChecked(true);
                                    ((RadioButton) (radioGroupEnabled.getChildAt(Utils.hex2decimal(networkArray[6])))).setChecked(true);
                                    String macAddress = networkArray[7] + ":" + networkArray[8] + ":" + networkArray[9] + networkArray[10] + ":" + networkArray[11] + ":" + networkArray[12];
                                    ((RadioButton) (radioGroupMode.getChildAt(Utils.hex2decimal(networkArray[13])))).setChecked(true);
                                    // Forward order. If pieces 14 to 17 convert to 192, 168, 1 and
                                    // 10, the field shows 192.168.1.10.
                                    String ipAddress = Utils.hex2decimal(networkArray[14]) + "." + Utils.hex2decimal(networkArray[15]) + "." + Utils.hex2decimal(networkArray[16]) + "." + Utils.hex2decimal(networkArray[17]);
                                    String maskAddress = Utils.hex2decimal(networkArray[18]) + "." + Utils.hex2decimal(networkArray[19]) + "." + Utils.hex2decimal(networkArray[20]) + "." + Utils.hex2decimal(networkArray[21]);
                                    String gwAddress = Utils.hex2decimal(networkArray[22]) + "." + Utils.hex2decimal(networkArray[23]) + "." + Utils.hex2decimal(networkArray[24]) + "." + Utils.hex2decimal(networkArray[25]);
                                    String subnetAddress = Utils.hex2decimal(networkArray[29]) + "." + Utils.hex2decimal(networkArray[28]) + "." + Utils.hex2decimal(networkArray[27]) + "." + Utils.hex2decimal(networkArray[26]);
                                    String rangeMin = Utils.hex2decimal(networkArray[33]) + "." + Utils.hex2decimal(networkArray[32]) + "." + Utils.hex2decimal(networkArray[31]) + "." + Utils.hex2decimal(networkArray[30]);
                                    String rangeMax = Utils.hex2decimal(networkArray[37]) + "." + Utils.hex2decimal(networkArray[36]) + "." + Utils.hex2decimal(networkArray[35]) + "." + Utils.hex2decimal(networkArray[34]);


                                    et_ipAddress.setText(ipAddress);
                                    et_maskAddress.setText(maskAddress);
                                    et_gw_address.setText(gwAddress);
                                    et_subnet.setText(subnetAddress);
                                    et_rangeMin.setText(rangeMin);
                                    et_range_max.setText(rangeMax);
                                } else {

                                    ((RadioButton) (radioGroupNetworkInterface.getChildAt(Utils.hex2decimal(networkArray[4])))).setChecked(true);
                                    ((RadioButton) (radioGroupType.getChildAt(Utils.hex2decimal(networkArray[5])))).setChecked(true);
                                    ((RadioButton) (radioGroupEnabled.getChildAt(Utils.hex2decimal(networkArray[6])))).setChecked(true);

                                    // On other boards, the mode button and both range fields are
                                    // filled only when systemInfoModel.ldvc is non-null and does
                                    // not start with "2.3.8". Otherwise they keep what they showed
                                    // before, while pieces 8 to 23 are read in either case.
                                    if (AppApiN.getInstance().systemInfoModel.ldvc != null) {
                                        if (!AppApiN.getInstance().systemInfoModel.ldvc.startsWith("2.3.8")) {
                                            ((RadioButton) (radioGroupMode.getChildAt(Utils.hex2decimal(networkArray[7])))).setChecked(true);
                                            String rangeMin = Utils.hex2decimal(networkArray[24]) + "." + Utils.hex2decimal(networkArray[25]) + "." + Utils.hex2decimal(networkArray[26]) + "." + Utils.hex2decimal(networkArray[27]);
                                            et_rangeMin.setText(rangeMin);
                                            String rangeMax = Utils.hex2decimal(networkArray[28]) + "." + Utils.hex2decimal(networkArray[29]) + "." + Utils.hex2decimal(networkArray[30]) + "." + Utils.hex2decimal(networkArray[31]);
                                            et_range_max.setText(rangeMax);
                                        }

                                    }
                                    // The fixed address block for non-"8" boards: four pieces each
                                    // for address, mask, gateway and subnet, in pieces 8 to 23.
                                    String ipAddress = Utils.hex2decimal(networkArray[8]) + "." + Utils.hex2decimal(networkArray[9]) + "." + Utils.hex2decimal(networkArray[10]) + "." + Utils.hex2decimal(networkArray[11]);
                                    String maskAddress = Utils.hex2decimal(networkArray[12]) + "." + Utils.hex2decimal(networkArray[13]) + "." + Utils.hex2decimal(networkArray[14]) + "." + Utils.hex2decimal(networkArray[15]);
                                    String gwAddress = Utils.hex2decimal(networkArray[16]) + "." + Utils.hex2decimal(networkArray[17]) + "." + Utils.hex2decimal(networkArray[18]) + "." + Utils.hex2decimal(networkArray[19]);
                                    String subnetAddress = Utils.hex2decimal(networkArray[20]) + "." + Utils.hex2decimal(networkArray[21]) + "." + Utils.hex2decimal(networkArray[22]) + "." + Utils.hex2decimal(networkArray[23]);

                                    et_ipAddress.setText(ipAddress);
                                    et_maskAddress.setText(maskAddress);
                                    et_gw_address.setText(gwAddress);
                                    et_subnet.setText(subnetAddress);
                                }

                            }
                        });

                    }

                    @Override
                    public void onError(String error, String command) {
                    }
                });
                Utils.toggleViewVisibelityBool2(networkView, true);
                break;

            case R.id.power_off_image:
                // Power off shows the bar while waiting, and both outcomes stop it. Unlike reboot,
                // there is no move to another fragment.
                expandedProgressBar.start();

                APINeptuneManager.getManager(getContext()).set_power_off_1(new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                        expandedProgressBar.stop();
                    }

                    @Override
                    public void onError(String error, String command) {
                        expandedProgressBar.stop();
                        Utils.DisplayData("power off failed: " + error, getContext());
                    }
                });


                break;


            case R.id.reboot_image:
                // Same pattern as factory reset: success waits in moveToHomeFragment with the bar
                // still running, and failure stops it and shows the error.
                expandedProgressBar.start();
                APINeptuneManager.getManager(getContext()).reboot_system_15(new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                       moveToHomeFragment();
                    }

                    @Override
                    public void onError(String error, String command) {
                        expandedProgressBar.stop();
                        Utils.DisplayData("reboot failed: " + error, getContext());
                    }
                });


                break;


            case R.id.save_system_setup:

                // Writes only the section of the last tab clicked, not the panel currently on
                // screen if it was opened some other way.
                sendSaveParamPerButton(btnSystemSelected);

                break;

            case R.id.uart_view_btn:
                changeSelectViewState(v);
                Utils.toggleViewVisibelityBoolArray(arraysViews, false);

                //Uart Request
                APINeptuneManager.getManager(getContext()).get_uart_device_103("" + uartSpinner.getSelectedIndex(), new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                        String[] arrayRes = Utils.splitStringEvery(response, 2);
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // UART reply layout: 4 UART index, 5 state, 6 to 9 source address,
                                // 10 and 11 source port, 12 delay, 13 baud index, 14 flow control,
                                // 15 parity index, 16 data size, 17 to 20 destination address, 21
                                // and 22 destination port, 23 protocol.
                                uartSpinner.setSelectedIndex(Utils.hex2decimal(arrayRes[4]));
                                ((RadioButton)radioGroupUartState.getChildAt(Utils.hex2decimal(arrayRes[5]))).setChecked(true);
                                String addr = "";
                                addr = Utils.hex2decimal(arrayRes[6]) + "." +  Utils.hex2decimal(arrayRes[7])+"." + Utils.hex2decimal(arrayRes[8]) +"." + Utils.hex2decimal(arrayRes[9]);

                                et_source_multicast_ip.setText(addr);
                                // The two port pieces are joined before conversion with piece 10
                                // first, making it the high-order part. Pieces "12" and "34" give
                                // the string "1234".
                                et_sorce_port.setText("" + Utils.hex2decimal(arrayRes[10] + arrayRes[11]));
                                et_uart_delay.setText("" + Utils.hex2decimal(arrayRes[12]));


                                buadSpinner.setSelectedIndex(Utils.hex2decimal(arrayRes[13]));

                                ((RadioButton)radioGroupUartFlowControl.getChildAt(Utils.hex2decimal(arrayRes[14]))).setChecked(true);

                                // Only a data size of 8 selects the second child; any other value
                                // selects the first. Save sends the child position, 0 or 1, not
                                // the bit count.
                                int bit = 0;
                                if(Utils.hex2decimal(arrayRes[16]) == 8)
                                    bit = 1;

                                // Parity and data size are set in this order, but each touches a
                                // separate widget, so the order between them does not matter.
                                paritySpinner.setSelectedIndex(Utils.hex2decimal(arrayRes[15]));
                                ((RadioButton)radioGroupUartSize.getChildAt(bit)).setChecked(true);

                                //Read destination address
                                String addrDes = Utils.hex2decimal(arrayRes[17]) + "." +  Utils.hex2decimal(arrayRes[18])+"." + Utils.hex2decimal(arrayRes[19]) +"." + Utils.hex2decimal(arrayRes[20]);
                                // Same join rule as the source port: piece 21 is the high-order
                                // part of the destination port.
                                et_destination_ip.setText(addrDes);
                                et_destination_port.setText("" + Utils.hex2decimal(arrayRes[21] + arrayRes[22]));


                                // The protocol button is set only under the same ldvc condition as
                                // the network mode. Otherwise the group keeps its previous state,
                                // and Save falls back to "1" if nothing is checked.
                                if(AppApiN.getInstance().systemInfoModel.ldvc != null)
                                {
                                    if(!AppApiN.getInstance().systemInfoModel.ldvc.startsWith("2.3.8")){
                                        ((RadioButton)radioGroupUartProtocol.getChildAt(Utils.hex2decimal(arrayRes[23]))).setChecked(true);
                                    }

                                }


                            }
                        });

                    }

                    @Override
                    public void onError(String error, String command) {
                    }
                });
                // Shown right after the request call returns, like the other tabs; its fields fill
                // in later, when the handler posts its update.
                Utils.toggleViewVisibelityBool2(uartView, true);
                break;

            default:

                break;
        }
    }




    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }



    /**
     * Shared tab setup: closes the format row, shows the system config row, clears the activated
     * mark on all six tab buttons and sets it on the clicked one.
     */
    private void changeSelectViewState(View v) {
        //Hide the format menu if open.
        Utils.toggleViewVisibelityBool2(linearLayoutFormatExtraParam, false);

        // Made visible for every tab. The control, fast-encoding and Microhard cases then set it
        // back to INVISIBLE.
        linearLayoutSystemCfg.setVisibility(VISIBLE);

        cameraCSI.setActivated(false);
        networkBtn.setActivated(false);
        uartBtn.setActivated(false);
        fastEncodeingBtn.setActivated(false);
        controlBtn.setActivated(false);
        microhardBtn.setActivated(false);

        // Only the clicked button stays activated, because all six were cleared first.
        v.setActivated(true);
        // Each tab button needs an integer tag. A missing tag turns into the string "null", and
        // parseInt then throws NumberFormatException before the section loads.
        btnSystemSelected = Integer.parseInt(String.valueOf(v.getTag()));
    }

    /**
     * Sends the values on screen for the section coded by btnIdx. Radio choices are sent as child
     * positions, spinners as selected indexes, and text fields as typed, with no checks on them in
     * this class.
     */
    private void sendSaveParamPerButton(int btnIdx)
    {
        switch (btnIdx) {
            case 1:  // TAB CSI
                // Position of the checked CSI option in each group. As in the format case, an
                // empty group yields "-1".
                int radioBtnCsi1 = radioGroupCSI1.getCheckedRadioButtonId();
                View radioCsi1 = radioGroupCSI1.findViewById(radioBtnCsi1);
                String positionCsi1 = String.valueOf(radioGroupCSI1.indexOfChild(radioCsi1));

                int radioBtnCsi2 = radioGroupCSI2.getCheckedRadioButtonId();
                View radioCsi2 = radioGroupCSI2.findViewById(radioBtnCsi2);
                String positionCsi2 = String.valueOf(radioGroupCSI2.indexOfChild(radioCsi2));


                APINeptuneManager.getManager(getContext()).set_csi_config_16(positionCsi1, positionCsi2, new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                    }

                    @Override
                    public void onError(String error, String command) {
                    }
                });
                break;
            case 2:  // NETWORK VIEW

                // The progress bar is left running. After a successful write, the device is
                // rebooted and moveToHomeFragment stops the bar after its delay; a failure stops it.
                expandedProgressBar.start();

                // Collects four positions: interface, type, enabled and mode. Each becomes "-1" if
                // its group has nothing checked.
                int radioBtnNetName = radioGroupNetworkInterface.getCheckedRadioButtonId();
                View radioNetName = radioGroupNetworkInterface.findViewById(radioBtnNetName);
                String positionNetName = String.valueOf(radioGroupNetworkInterface.indexOfChild(radioNetName));

                int radioBtnType = radioGroupType.getCheckedRadioButtonId();
                View radioType = radioGroupType.findViewById(radioBtnType);
                String positionType = String.valueOf(radioGroupType.indexOfChild(radioType));

                int radioBtnEnabled = radioGroupEnabled.getCheckedRadioButtonId();
                View radioEnabled = radioGroupEnabled.findViewById(radioBtnEnabled);
                String positionEnabled = String.valueOf(radioGroupEnabled.indexOfChild(radioEnabled));

                int radioBtnMode = radioGroupMode.getCheckedRadioButtonId();
                View radioMode = radioGroupMode.findViewById(radioBtnMode);
                String positionMode = String.valueOf(radioGroupMode.indexOfChild(radioMode));

                // Sends the four positions and six address fields as typed. On success, a reboot
                // follows, and moveToHomeFragment runs only after the reboot succeeds. Both
                // failure paths stop the bar and report the error.
                APINeptuneManager.getManager(getContext()).set_network_interface_27(positionNetName, positionType, positionEnabled, positionMode, et_ipAddress.getText().toString(), et_maskAddress.getText().toString(), et_gw_address.getText().toString(), et_subnet.getText().toString(), et_rangeMin.getText().toString(), et_range_max.getText().toString(), new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {

                        // Reboot to apply the new network settings
                        APINeptuneManager.getManager(getContext()).reboot_system_15(new ICallbacks() {
                            @Override
                            public void onResponse(String response, String command) {
                                moveToHomeFragment();
                            }

                            @Override
                            public void onError(String error, String command) {
                                expandedProgressBar.stop();
                                Utils.DisplayData("reboot failed: " + error, getContext());
                            }
                        });
                    }

                    @Override
                    public void onError(String error, String command) {
                        expandedProgressBar.stop();
                        Utils.DisplayData("network settings not saved: " + error, getContext());
                    }
                });

                break;

            case 3:  //UART VIEW
                int radioBtnProtocol = radioGroupUartProtocol.getCheckedRadioButtonId();
                View radioProtocol = radioGroupUartProtocol.findViewById(radioBtnProtocol);
                String positionProtocol = String.valueOf(radioGroupUartProtocol.indexOfChild(radioProtocol));

                // A UART protocol group with nothing checked, which can happen when the read
                // skipped it because of the ldvc check, is sent as "1" rather than "-1".
                if (positionProtocol.equals("-1"))
                    positionProtocol = "1";

                int radioBtnSize = radioGroupUartSize.getCheckedRadioButtonId();
                View radioSize = radioGroupUartSize.findViewById(radioBtnSize);
                // Data size is sent as position 0 or 1 of its group, matching how the read maps a
                // value of 8 to child 1.
                String positionSize = String.valueOf(radioGroupUartSize.indexOfChild(radioSize));

                int radioBtnFlow = radioGroupUartFlowControl.getCheckedRadioButtonId();
                View radioFlow = radioGroupUartFlowControl.findViewById(radioBtnFlow);
                String positionFlow = String.valueOf(radioGroupUartFlowControl.indexOfChild(radioFlow));

                int radioBtnState = radioGroupUartState.getCheckedRadioButtonId();
                View radioState = radioGroupUartState.findViewById(radioBtnState);
                String positionState = String.valueOf(radioGroupUartState.indexOfChild(radioState));

                // Sends twelve values in this order: UART index, state, source address, source
                // port, delay, baud index, flow control, parity index, size position, destination
                // address, destination port and protocol. The response is ignored.
                APINeptuneManager.getManager(getContext()).set_uart_device_102("" + uartSpinner.getSelectedIndex(), positionState, et_source_multicast_ip.getText().toString(), et_sorce_port.getText().toString(), et_uart_delay.getText().toString(), "" + buadSpinner.getSelectedIndex(), positionFlow, "" + paritySpinner.getSelectedIndex(), positionSize, et_destination_ip.getText().toString(),et_destination_port.getText().toString(), positionProtocol, new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                    }

                    @Override
                    public void onError(String error, String command) {
                    }
                });

                break;


            case 6:


                // Decides by which sub-tab is activated, not by which sub-panel is visible. Only
                // onClick changes these activated marks.
                if (network_lan_view_btn.isActivated()) {

                    // Sends the address, user name and password text as typed; the result is not
                    // reported.
                    APINeptuneManager.getManager(getContext()).set_microhard_network_lan_211(et_microhard_address.getText().toString(), et_microhard_user.getText().toString(), et_microhard_pass.getText().toString(), new ICallbacks() {
                        @Override
                        public void onResponse(String response, String command) {
                        }

                        @Override
                        public void onError(String error, String command) {

                        }
                    });
                }
                else if (rf_cfg_view_btn.isActivated()) {

                    int radioBtnRadio = radioGroupRadio.getCheckedRadioButtonId();
                    View radio = radioGroupRadio.findViewById(radioBtnRadio);
                    String radioIDX = String.valueOf(radioGroupRadio.indexOfChild(radio));

                    int radioBtnBand = radioGroupBandwidth.getCheckedRadioButtonId();
                    View band = radioGroupBandwidth.findViewById(radioBtnBand);
                    // Subtracts one to undo the +1 used when reading, so the second child is sent
                    // as "0". With nothing checked, indexOfChild gives -1 and the value sent
                    // becomes "-2". The three groups below follow the same rule.
                    String radioBand = String.valueOf(radioGroupBandwidth.indexOfChild(band) - 1);

                    int radioBtntxA = radioGroup_tx_antenna.getCheckedRadioButtonId();
                    View txA = radioGroup_tx_antenna.findViewById(radioBtntxA);
                    String radioTXA = String.valueOf(radioGroup_tx_antenna.indexOfChild(txA) - 1);

                    int radioBtnrxA = radioGroup_rx_antenna.getCheckedRadioButtonId();
                    View rxA = radioGroup_rx_antenna.findViewById(radioBtnrxA);
                    String radioRxA = String.valueOf(radioGroup_rx_antenna.indexOfChild(rxA) - 1);

                    int radioBtnOPM = radioGroup_operation_mode.getCheckedRadioButtonId();
                    View opm = radioGroup_operation_mode.findViewById(radioBtnOPM);
                    String radioOPM = String.valueOf(radioGroup_operation_mode.indexOfChild(opm) - 1);

                    // The RF read shows the channel after the prefix "24": drop it to send the channel.
                    String channel = new StringBuilder(et_ch_frequency.getText().toString()).delete(0, 2).toString();




                    // Sends ten values in order. The ninth is the fixed string "0", and the
                    // network id is sent as typed text.
                    APINeptuneManager.getManager(getContext()).setup_rf_config_209(
                            radioIDX,
                            radioBand,
                            channel,
                            et_tx_power.getText().toString(),
                            et_wirless_distance.getText().toString(),
                            radioTXA,
                            radioRxA,
                            radioOPM,
                            "0",
                            et_network_id.getText().toString(),
                            new ICallbacks() {
                          @Override
                          public void onResponse(String response, String command) {
                          }

                          @Override
                          public void onError(String error, String command) {

                          }
                      });
                }

                break;

            default:

                break;
        }
    }

    /**
     * After a fixed delay of 23 * 1000 = 23 000 ms, this stops the progress bar and replaces
     * nav_host_fragment with a new JupiterConfigurationFragment when the board type is "8", else
     * with a new NeptuneConfigurationFragment. It is used after reboot, factory
     * reset and network save. The context must be a FragmentActivity. The handler already posts to
     * the main looper, so runOnUiThread runs the body at once.
     */
    public void moveToHomeFragment() {
        // The handler posts to the main looper. The runnable keeps this view and its context
        // referenced until it runs 23 seconds later, even if the view is detached in the meantime.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        expandedProgressBar.stop();
                        Fragment nextFrag = new LocalManagerNeptune(getContext()).getBoardType().equals("8")
                                ? new JupiterConfigurationFragment() : new NeptuneConfigurationFragment();

                        ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction()
                                .replace(R.id.nav_host_fragment, nextFrag)
                                .commit();

                    }
                });

            }
        }, 23 * 1000);
    }


    /**
     * This opens a new NeptuneConfigurationFragment as moveToHomeFragment does, but with no delay.
     * The context must be a FragmentActivity here as well.
     */
    public void moveToHomeFragmentWithoutDelay() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                expandedProgressBar.stop();
                // There is no board-type check on this path, so JupiterConfigurationFragment is
                // never chosen here, unlike in moveToHomeFragment.
                NeptuneConfigurationFragment nextFrag = new NeptuneConfigurationFragment();
                ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.nav_host_fragment, nextFrag)
                        .commit();

            }
        });


    }
}
