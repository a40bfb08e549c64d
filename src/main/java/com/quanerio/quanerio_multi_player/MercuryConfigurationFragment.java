/*
 * Configuration screen for a two-channel streaming board, with channels 11 and 12. On creation it
 * broadcasts a discovery command over UDP, lists the returned board addresses in a spinner and
 * stores the first one. It then asks the board for its configuration and copies that model into
 * the form through setData. Tab views show one settings panel at a time. Each save button chains
 * APIMercuryManager setters, where every call is made only from the previous call's onResponse,
 * and most chains end with Save_Configuration. The fields mercuryParametersModel, searchTimer and
 * localManager are shared by these paths, and initTools must run before initControllers. JSch
 * helpers at the end copy a recorded file from the board into the app's Movies directory over SSH.
 */
package com.quanerio.quanerio_multi_player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

/**
 * The fragment is itself the click listener for most widgets, which onClick tells apart by view
 * id. It is also the checked-change listener for the two assembly radio groups, and its own
 * ICallbacks methods only show toasts.
 */
public class MercuryConfigurationFragment extends Fragment implements ICallbacks, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Each widget field ending in 11 belongs to the first channel and is sent through the Sensor_1
     * or Rec11 calls. Each field ending in 12 belongs to the second channel and goes through
     * Sensor_2 or Rec12.
     */
    EditText et_bitrate_11,
            et_bitrate_12,
            et_gop_11,
            et_gop_12,
            et_fps_11,
            et_fps_12, et_my_ip, et_mercury_ip, et_source_port, et_des_port;
    RadioButton radioButton_cbr_11,
            radioButton_cbr_12,
            radioButton_vbr_11,
            radioButton_vbr_12,
            radioButton_h264_11,
            radioButton_h264_12,
            radioButton_h265_11,
            radioButton_h265_12,
            hd_sdi11,
            hd_sdi12,
            analog11,
            analog12,
            hdmi11,
            hdmi12,
            none11,
            none12, rdbtn_udp, rdbtn_rs232, rdbtn_fixed, rdbtn_moving;

    /**
     * Set from getActivity() in onCreateView.
     */
    private Activity MercuryConfigurationFragmentActivity;
    /**
     * Panels that the tab handlers in onClick show and hide through
     * Utils.toggleViewVisibelityBool.
     */
    ConstraintLayout advanceMenu, udpConfiguration,
            ch11_inside_view,
            ch12_inside_view, autodetect, recording_inside_view, assembly_inside_view, setting_inside_view, network_inside_view;
    Button reboot_config_btn, save_net_udp_config, save_assembly_config, send_11, send_12;
    Button auto_assembly, start_stream_btn, save_assembly, stop_stream_btn, save_network_configuration, save_config_btn, save_config_network, factory_default_config_btn, read_config_btn, save_udp_config, save_recording_config;
    /**
     * The stream and recording resolution spinners hold the "WIDTHxHEIGHT" strings of
     * DataManagerMercury.STREAM_RESOLUTION. The save handlers index that array with the selected
     * position and split the entry on "x".
     */
    MaterialSpinner sensor_input_11,
            sensor_input_12,
            stream_res_11,
            stream_res_12,
            spinner_res_ch12, spinner_res_ch11, spinner_auto_rtsp, mercury_spinner_ip;
    /**
     * Together, the two record boxes encode one recording selection: neither is 0, only 11 is 1,
     * only 12 is 2, and both is 3.
     */
    CheckBox checkBox_audio_11, checkBox_audio_12, checkBox_osd_11, checkBox_osd_12, chk_auto_start, chk_auto_udprs_mode, chk_auto_lad, checkBox_record_11, checkBox_record_12;
    RadioGroup radioGroupCamera, radioGroupFec, radioGroupinterface, radioGroup_assembly, radioGroup_assembly11;
    EditText et_connection_mercury_ip, et_network_gw_ip, et_des_udprs_ip, et_fec_precent, et_mtu, et_mercury_static_ip, et_fec_l, et_fec_d, et_bitrate_recording11, et_bitrate_recording12, et_fps_rec11, et_fps_rec12, et_gop_rec11, et_gop_rec12, et_save_network_gw_ip;
    public UDPConnection udpClient;
    Thread udpThread;
    /**
     * Persists the assembly input type of each channel; initControllers reads it back to fill the
     * sensor input spinners.
     */
    private LocalManagerMercury localManager;

    FloatingActionButton fab, fab1, fab2, fab3;
    boolean isFABOpen;
    /**
     * A 30-second discovery timeout. It is cancelled when a configuration arrives and again in
     * onDestroyView.
     */
    CountDownTimer searchTimer;

    /**
     * The last configuration received from the board. It is null until the first getConfiguration
     * response and is replaced by every later response.
     */
    MercuryParametersModel mercuryParametersModel;
    int x = 1;
    TextView tvExitX;
    int state;
    boolean isStillLive;
    /**
     * Started at creation and by auto detect. It is stopped by the timer's end, by a configuration
     * response, by setAssemblyData and at the end of the network save chain.
     */
    ExpandingProgressBar expandedProgressBar;
    /**
     * Tab headers; changeSelectViewState leaves at most one of them activated.
     */
    LinearLayout ch11_view, ch12_view, setting_view, network_view, assembly_view, recording_view;
    View transpert_background, view_transpert;
    private Context mContext;
    protected FragmentActivity mActivity;
    TextView firmawareText;
    CardView conncet_dot;
    ICallbacks callbacks;
    /**
     * Filled with Base64 text by createKeyTest.
     */
    String publicKey,
            private_key;
    boolean isConnected;
    int port;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Locks the host activity to landscape for as long as this screen is built.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        MercuryConfigurationFragmentActivity = getActivity();
        View v = inflater.inflate(R.layout.fragment_mercury2_home, container, false);


        expandedProgressBar = v.findViewById(R.id.epbMercury);
        expandedProgressBar.start();
        // Created before initControllers, which reads the stored assembly inputs through it.
        localManager = new LocalManagerMercury(getContext());
        // Both UDP helpers receive the context through static fields, so these must be set before
        // the broadcast below is sent.
        UDPBroadcastIP.mContext = getContext();
        UDPConnection.mContext = getContext();
        // Binding comes before wiring, because initControllers dereferences the fields that
        // initTools assigns.
        initTools(v);
        initControllers();

        // If no configuration arrives within 30000 ms, onFinish stops the progress bar and clicks
        // the network tab, so the address panel is shown. Ticks every 1000 ms do nothing.
        searchTimer = new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                expandedProgressBar.stop();
                network_view.performClick();
            }
        }.start();
        // Discovery broadcast. The reply is a bracketed, comma-separated list: "[a, b]" loses its
        // brackets and spaces and becomes {"a", "b"}.
        UDPBroadcastIP.sendBroadcast("A50213", new ICallbacks() {
            @Override
            public void onResponse(String response, String command) {
                String[] address = response.replace("[", "").replace("]", "").replace(" ", "").split(",");
                // Widgets are only touched inside runOnUiThread, so the reply can be handled
                // whatever thread delivers it.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mercury_spinner_ip.setItems(address);
                        new LocalManagerNeptune(getContext()).setBoardType("1");
                        // The first address is taken as the board; the spinner holds the rest for
                        // manual choice. An empty reply still gives one element, an empty string.
                        et_mercury_ip.setText(address[0]);
                        new LocalManagerMercury(getContext()).setIPFromBroadcast(address[0]);
                        // The configuration is requested only after setIPFromBroadcast has stored
                        // the discovered address.
                        APIMercuryManager.getManager(getContext()).getConfiguration(new ConfigurationCallBack() {
                            @Override
                            public void onResponse(MercuryParametersModel response, String command) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Cancelling here keeps onFinish from switching to the
                                        // network tab after a board has answered.
                                        searchTimer.cancel();
                                        expandedProgressBar.stop();
                                        mercuryParametersModel = response;
                                        DataManagerMercury.parametersModel = response;
                                        setData();
                                        new LocalManagerNeptune(getContext()).setBoardType("1");
                                        // Selects the channel 12 tab. Its handler calls getconfig,
                                        // so the configuration is fetched a second time.
                                        ch12_view.performClick();
                                        et_fps_rec11.setText(mercuryParametersModel.rec1_fps);
                                        et_bitrate_recording11.setText(mercuryParametersModel.rec1_bitrate);
                                        et_gop_rec11.setText(mercuryParametersModel.rec1_gop);
                                        et_fps_rec12.setText(mercuryParametersModel.rec2_fps);
                                        et_bitrate_recording12.setText(mercuryParametersModel.rec2_bitrate);
                                        et_gop_rec12.setText(mercuryParametersModel.rec2_gop);
                                        // The key to look up is width plus "x" plus height, for
                                        // example 1920 and 1080 give "1920x1080". getIndex falls
                                        // back to index 0 when the key is not in the list.
                                        spinner_res_ch11.setSelectedIndex(getIndex(spinner_res_ch11, mercuryParametersModel.rec1_width + "x" + mercuryParametersModel.rec1_height));

                                        spinner_res_ch12.setSelectedIndex(getIndex(spinner_res_ch12, mercuryParametersModel.rec2_width + "x" + mercuryParametersModel.rec2_height));
                                        // The firmware version goes into firmawareText once the
                                        // form is filled.
                                        APIMercuryManager.getManager(getContext()).Get_Firmware_Version(new ICallbacks() {
                                            @Override
                                            public void onResponse(String response, String command) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        firmawareText.setText(response);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onError(String error, String command) {

                                            }
                                        });
                                    }
                                });

                            }
                        });

                    }
                });
            }


            @Override
            public void onError(String error, String command) {

            }
        });

        // Every attached USB device is logged and shown in a toast. A device whose vendor id,
        // compared as decimal text, equals "3034" makes the process prefer an unmetered Ethernet
        // network.
        UsbManager usbManager = (UsbManager) getContext().getSystemService(Context.USB_SERVICE);
        if (usbManager != null) {
            HashMap<String, UsbDevice> devices = usbManager.getDeviceList();

            for (String key : devices.keySet()) {
                Log.d("XXX", "Device Name: " + devices.get(key).getDeviceName());
                Log.d("XXX", "Manufacturer Name: " + devices.get(key).getManufacturerName());
                Log.d("XXX", "Product Name: " + devices.get(key).getProductName());
                Log.d("XXX", "Product ID: " + devices.get(key).getProductId());
                Toast.makeText(getContext(), "Key: " + key + "-" + "ID:" + devices.get(key).getVendorId() + " -Name: " + devices.get(key).getProductName() + "--" + devices.get(key).getDeviceName() + "--" + devices.get(key).getManufacturerName(), Toast.LENGTH_LONG).show();
                if (String.valueOf(devices.get(key).getVendorId()).equals("3034")) {
                    int[] capabilities = {NetworkCapabilities.NET_CAPABILITY_NOT_METERED};
                    int[] transportTypes = {NetworkCapabilities.TRANSPORT_ETHERNET};
                    alwaysPreferNetworksWith(capabilities, transportTypes);
                }
            }
        }
        // Shows the phone's own address. setData later writes GW_IP into the same field.
        et_my_ip.setText(Utils.getLocalIpAddress());
        // A separate manager instance, created with new rather than getManager, reports keep-alive
        // changes to changeColorDot.
        APIMercuryManager keepLiveManager = new APIMercuryManager(getContext());
        keepLiveManager.setOnKeepLiveChangeListener(new OnKeepLiveChangeListener() {
            @Override
            public void onKeepLiveChanged(boolean isLive) {
                changeColorDot(isLive);
            }
        });
        // Choosing a channel 12 resolution sends it at once. The width goes first, the height is
        // sent only after the width is acknowledged, and the height's answer is ignored (null
        // callback).
        stream_res_12.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // For the item "1280x720", items[0] is "1280" and items[1] is "720".
                String[] items = item.toString().split("x");
                APIMercuryManager.getManager(getContext()).Set_Sensor_2_Width(items[0], new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                        APIMercuryManager.getManager(getContext()).Set_Sensor_2_Height(items[1], null);
                    }

                    @Override
                    public void onError(String error, String command) {

                    }
                });
            }
        });


        return v;
    }

    /**
     * Keeps the context, and keeps the activity only when the context is an Activity; onDetach
     * clears mContext.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;

        if (context instanceof Activity) {
            mActivity = (FragmentActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mContext = null;
    }

    private void changeColorDot(boolean isLive) {

    }

    /**
     * Wires listeners and fills the spinners after initTools has bound every field used here. The
     * spinner and checkbox listeners each send one setting to the board as soon as it changes.
     */
    private void initControllers() {
        tvExitX.setOnClickListener(this);
        send_11.setOnClickListener(this);
        send_12.setOnClickListener(this);
        factory_default_config_btn.setOnClickListener(this);
        radioButton_cbr_11.setOnClickListener(this);
        radioButton_cbr_12.setOnClickListener(this);
        radioButton_vbr_11.setOnClickListener(this);
        radioButton_vbr_12.setOnClickListener(this);

        radioButton_h264_11.setOnClickListener(this);
        radioButton_h264_12.setOnClickListener(this);
        radioButton_h265_12.setOnClickListener(this);
        radioButton_h265_11.setOnClickListener(this);
        hd_sdi11.setOnClickListener(this);
        hd_sdi12.setOnClickListener(this);
        analog11.setOnClickListener(this);
        analog12.setOnClickListener(this);
        hdmi11.setOnClickListener(this);
        hdmi12.setOnClickListener(this);
        none11.setOnClickListener(this);
        none12.setOnClickListener(this);
        auto_assembly.setOnClickListener(this);
        save_assembly.setOnClickListener(this);
        save_net_udp_config.setOnClickListener(this);
        save_network_configuration.setOnClickListener(this);
        read_config_btn.setOnClickListener(this);
        save_config_btn.setOnClickListener(this);
        stop_stream_btn.setOnClickListener(this);
        checkBox_audio_11.setOnClickListener(this);
        checkBox_audio_12.setOnClickListener(this);
        checkBox_record_11.setOnClickListener(this);
        checkBox_record_12.setOnClickListener(this);
        checkBox_osd_11.setOnClickListener(this);
        checkBox_osd_12.setOnClickListener(this);

        reboot_config_btn.setOnClickListener(this);
        radioGroup_assembly.setOnCheckedChangeListener(this);
        radioGroup_assembly11.setOnCheckedChangeListener(this);
        ch11_view.setOnClickListener(this);
        ch12_view.setOnClickListener(this);
        setting_view.setOnClickListener(this);
        network_view.setOnClickListener(this);
        assembly_view.setOnClickListener(this);
        recording_view.setOnClickListener(this);
        save_recording_config.setOnClickListener(this);
        start_stream_btn.setOnClickListener(this);
        save_assembly_config.setOnClickListener(this);
        // The sensor input choices come from the input type stored for each channel by earlier
        // assembly choices.
        sensor_input_11.setItems(DataManagerMercury.getManager().getValue(localManager.getAssemblyInput11()));
        sensor_input_12.setItems(DataManagerMercury.getManager().getValue(localManager.getAssemblyInput12()));
        stream_res_11.setItems(DataManagerMercury.STREAM_RESOLUTION);
        stream_res_12.setItems(DataManagerMercury.STREAM_RESOLUTION);
        spinner_auto_rtsp.setItems(DataManagerMercury.AUTO_RTSP);
        // Spinner positions 0 to 5 map to "S", "R", "A", "B", "C", "D". Any other position keeps
        // the default "S".
        spinner_auto_rtsp.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                String mode = "S";
                switch (position) {
                    case 0:
                        mode = "S";
                        break;
                    case 1:
                        mode = "R";
                        break;
                    case 2:
                        mode = "A";
                        break;
                    case 3:
                        mode = "B";
                        break;
                    case 4:
                        mode = "C";
                        break;
                    case 5:
                        mode = "D";
                        break;
                }
                APIMercuryManager.getManager(getContext()).Select_RTSP_RTP_Streaming_Mode(mode, new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {

                    }

                    @Override
                    public void onError(String error, String command) {

                    }
                });
            }
        });

        // Picking another discovered address updates both the field and the stored board address.
        mercury_spinner_ip.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                et_mercury_ip.setText(item.toString());
                new LocalManagerMercury(getContext()).setIPFromBroadcast(item.toString());
            }
        });
        // Checking rs232 sends "1" and checking udp sends "0". Any other id also sends "0".
        radioGroupinterface.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String communicationInterface = "0";
                switch (checkedId) {
                    case R.id.rdbtn_rs232:
                        communicationInterface = "1";
                        break;
                    case R.id.rdbtn_udp:
                        communicationInterface = "0";
                        break;
                }
                APIMercuryManager.getManager(getContext()).Select_Communication_Interface(communicationInterface, new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                    }

                    @Override
                    public void onError(String error, String command) {

                    }
                });
            }
        });


        // Fixed sends "1" and moving sends "2"; any other id keeps "1".
        radioGroupCamera.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String encodingMode = "1";
                switch (checkedId) {
                    case R.id.rdbtn_fixed:
                        encodingMode = "1";
                        break;
                    case R.id.rdbtn_moving:
                        encodingMode = "2";
                        break;
                }
                APIMercuryManager.getManager(getContext()).Encoding_Mode(encodingMode, new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                    }

                    @Override
                    public void onError(String error, String command) {

                    }
                });
            }
        });
        spinner_res_ch11.setItems(DataManagerMercury.STREAM_RESOLUTION);
        spinner_res_ch12.setItems(DataManagerMercury.STREAM_RESOLUTION);
        // Checked sends "2" and unchecked sends "1", the reverse of the chk_auto_lad mapping
        // below.
        chk_auto_start.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String auto = "1";
                if (isChecked) {
                    auto = "2";
                }
                APIMercuryManager.getManager(getContext()).Set_Automatic_Start(auto, new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                    }

                    @Override
                    public void onError(String error, String command) {

                    }
                });

            }
        });


        // The flag is sent as "Y" or "N".
        chk_auto_udprs_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String udprs = "N";
                if (isChecked) {
                    udprs = "Y";
                }
                APIMercuryManager.getManager(getContext()).Select_Auto_UDPRS_Mode(udprs, new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {

                    }

                    @Override
                    public void onError(String error, String command) {

                    }
                });
            }
        });


        // Checked sends "1" and unchecked sends "2".
        chk_auto_lad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String auto = "2";
                if (isChecked) {
                    auto = "1";
                }
                APIMercuryManager.getManager(getContext()).Set_Automatic_Input_Detection(auto, new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                    }

                    @Override
                    public void onError(String error, String command) {

                    }
                });

            }
        });
    }

    /**
     * Looks up each widget by id in the inflated layout and assigns it to its field. Handlers that
     * run later depend on these assignments.
     */
    private void initTools(View v) {
        firmawareText = v.findViewById(R.id.firmawareText);
        et_network_gw_ip = v.findViewById(R.id.et_network_gw_ip);
        et_des_udprs_ip = v.findViewById(R.id.et_udprs_destination_ip);

        et_connection_mercury_ip = v.findViewById(R.id.et_connection_mercury_ip);
        et_fec_l = v.findViewById(R.id.et_fec_l);
        et_fec_d = v.findViewById(R.id.et_fec_d);
        et_fec_precent = v.findViewById(R.id.et_fec_precent);
        radioGroupFec = v.findViewById(R.id.radioGroupFec);
        radioGroupCamera = v.findViewById(R.id.radioGroupCamera);
        reboot_config_btn = v.findViewById(R.id.reboot_config_btn);

        et_bitrate_recording11 = v.findViewById(R.id.et_recording_bitrate11);
        et_bitrate_recording12 = v.findViewById(R.id.et_recording_bitrate12);
        et_gop_rec11 = v.findViewById(R.id.et_recording_gop11);
        et_gop_rec12 = v.findViewById(R.id.et_recording_gop12);
        et_fps_rec11 = v.findViewById(R.id.et_recording_frame_rate11);
        et_fps_rec12 = v.findViewById(R.id.et_recording_frame_rate12);

        radioGroupinterface = v.findViewById(R.id.radioGroupinterface);
        save_recording_config = v.findViewById(R.id.save_recording_config);

        spinner_res_ch11 = v.findViewById(R.id.spinner_res_ch11);
        spinner_res_ch12 = v.findViewById(R.id.spinner_res_ch12);
        ch11_inside_view = v.findViewById(R.id.ch_11_inside_view);
        ch12_inside_view = v.findViewById(R.id.ch_12_inside_view);
        tvExitX = v.findViewById(R.id.tvExitX);
        chk_auto_start = v.findViewById(R.id.chk_auto_start);
        chk_auto_udprs_mode = v.findViewById(R.id.chk_auto_udprs_mode);
        chk_auto_lad = v.findViewById(R.id.chk_auto_lad);
        rdbtn_udp = v.findViewById(R.id.rdbtn_udp);

        mercury_spinner_ip = v.findViewById(R.id.mercury_board_ip_spinner);
        advanceMenu = v.findViewById(R.id.network_conncection_view);
        udpConfiguration = v.findViewById(R.id.udp_config_view);
        autodetect = v.findViewById(R.id.auto_detect_view);
        start_stream_btn = v.findViewById(R.id.start_stream_btn);
        send_11 = v.findViewById(R.id.btn_save11);
        send_12 = v.findViewById(R.id.btn_save12);
        sensor_input_11 = v.findViewById(R.id.spinner_sensor_input11);
        sensor_input_12 = v.findViewById(R.id.spinner_sensor_input12);
        stream_res_11 = v.findViewById(R.id.spinner_stream_res11);
        stream_res_12 = v.findViewById(R.id.spinner_stream_res12);
        spinner_auto_rtsp = v.findViewById(R.id.spinner_auto_rtsp);
        stop_stream_btn = v.findViewById(R.id.stop_stream_btn);
        read_config_btn = v.findViewById(R.id.read_config_btn);
        save_config_btn = v.findViewById(R.id.save_config_btn);
        et_bitrate_11 = v.findViewById(R.id.et_bitrate_11);
        et_bitrate_12 = v.findViewById(R.id.et_bitrate_12);
        et_gop_11 = v.findViewById(R.id.et_gop_11);
        et_gop_12 = v.findViewById(R.id.et_gop_12);
        et_fps_11 = v.findViewById(R.id.et_framerate_11);
        et_fps_12 = v.findViewById(R.id.et_framerate_12);
        radioButton_cbr_11 = v.findViewById(R.id.rdbtn_cbr11);
        radioButton_cbr_12 = v.findViewById(R.id.rdbtn_cbr12);
        radioButton_vbr_11 = v.findViewById(R.id.rdbtn_vbr11);
        radioButton_vbr_12 = v.findViewById(R.id.rdbtn_vbr12);
        radioButton_h264_11 = v.findViewById(R.id.rdbtn_h26411);
        radioButton_h264_12 = v.findViewById(R.id.rdbtn_h26412);
        radioButton_h265_11 = v.findViewById(R.id.rdbtn_h26511);
        radioButton_h265_12 = v.findViewById(R.id.rdbtn_h26512);
        radioGroup_assembly = v.findViewById(R.id.radioGroup_assembly);
        radioGroup_assembly11 = v.findViewById(R.id.radioGroup_assembly11);

        hd_sdi11 = v.findViewById(R.id.hd_sdi11);
        hd_sdi12 = v.findViewById(R.id.hd_sdi12);
        analog11 = v.findViewById(R.id.analog11);
        analog12 = v.findViewById(R.id.analog12);
        hdmi11 = v.findViewById(R.id.hdmi11);
        hdmi12 = v.findViewById(R.id.hdmi12);
        none11 = v.findViewById(R.id.none11);
        none12 = v.findViewById(R.id.none12);
        auto_assembly = v.findViewById(R.id.auto_detect_btn);
        save_assembly = v.findViewById(R.id.save_assemblt_config_btn);
        factory_default_config_btn = v.findViewById(R.id.factory_default_config_btn);
        et_my_ip = v.findViewById(R.id.et_my_ip);
        et_mercury_ip = v.findViewById(R.id.et_mercury_ip);
        et_source_port = v.findViewById(R.id.et_source_port);
        et_des_port = v.findViewById(R.id.et_des_port);
        save_net_udp_config = v.findViewById(R.id.save_net_udp_config);
        save_assembly_config = v.findViewById(R.id.save_assembly_config);
        save_network_configuration = v.findViewById(R.id.save_network_udp_config);


        checkBox_audio_11 = v.findViewById(R.id.chk_audio11);
        checkBox_audio_12 = v.findViewById(R.id.chk_audio12);
        checkBox_record_11 = v.findViewById(R.id.chk_record11);
        checkBox_record_12 = v.findViewById(R.id.chk_record12);
        checkBox_osd_11 = v.findViewById(R.id.chk_osd11);
        checkBox_osd_12 = v.findViewById(R.id.chk_osd12);

        ch11_view = v.findViewById(R.id.mercury_ch11_view);
        ch12_view = v.findViewById(R.id.mercury_ch12_view);
        setting_view = v.findViewById(R.id.mercury_setting_view);
        network_view = v.findViewById(R.id.mercury_network_view);
        assembly_view = v.findViewById(R.id.mercury_assembly_view);
        recording_view = v.findViewById(R.id.mercury_recording_view);


        recording_inside_view = v.findViewById(R.id.recording_inside_view);

    }


    /**
     * Toggles a panel between VISIBLE and GONE. The panel slides in from the bottom while
     * transpert_background fades, both together over 600 ms. A panel that is INVISIBLE counts as
     * hidden, so it becomes VISIBLE.
     */
    private void toggleView1Visibility(ConstraintLayout view) {
        final Boolean isView1Appearing;
        isView1Appearing = view.getVisibility() != View.VISIBLE;

        final Transition transition = new Slide(Gravity.BOTTOM);
        transition.setDuration(600);
        transition.addTarget(view);

        Transition transition2 = new Fade();
        transition2.setDuration(600);
        transition2.addTarget(transpert_background);

        TransitionSet transitionSet = new TransitionSet();
        transitionSet.setOrdering(TransitionSet.ORDERING_TOGETHER);
        transitionSet.addTransition(transition2).addTransition(transition);


        // The transition is started on the parent of the fragment's root, so the visibility change
        // on the next line is animated.
        TransitionManager.beginDelayedTransition((ViewGroup) getView().getParent(), transitionSet);
        view.setVisibility(isView1Appearing ? View.VISIBLE : View.GONE);
    }

    /**
     * Toggles the UDP configuration panel and the backdrop with two separate delayed transitions.
     * It hides the four floating buttons while the panel is shown, shows them again when it hides,
     * and then collapses the floating menu.
     */
    private void toggleUdpConfigVisibility() {
        final Boolean isView1Appearing;
        isView1Appearing = udpConfiguration.getVisibility() != View.VISIBLE;

        final Transition transition = new Slide(Gravity.BOTTOM);
        transition.setDuration(600);
        transition.addTarget(udpConfiguration);

        Transition transition2 = new Fade();
        transition2.setDuration(600);
        transition2.addTarget(transpert_background);


        TransitionManager.beginDelayedTransition((ViewGroup) getView().getParent(), transition);
        udpConfiguration.setVisibility(isView1Appearing ? View.VISIBLE : View.GONE);

        TransitionManager.beginDelayedTransition((ViewGroup) getView().getParent(), transition2);

        transpert_background.setVisibility(isView1Appearing ? View.VISIBLE : View.GONE);
        fab.setVisibility(isView1Appearing ? View.GONE : View.VISIBLE);
        fab1.setVisibility(isView1Appearing ? View.GONE : View.VISIBLE);
        fab2.setVisibility(isView1Appearing ? View.GONE : View.VISIBLE);
        fab3.setVisibility(isView1Appearing ? View.GONE : View.VISIBLE);

        closeFABMenu();
    }


    /**
     * Hides the support action bar while the screen is shown; onStop shows it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /** A screen left while it searches stops its search timer. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        searchTimer.cancel();
        // Unregisters only when alwaysPreferNetworksWith has stored a callback, that is, only when
        // a matching USB device was found.
        if (networkCallback != null) ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

    /**
     * Marks the floating menu closed and animates the three small buttons back to zero
     * translation.
     */
    private void closeFABMenu() {
        isFABOpen = false;
        fab1.animate().translationY(0);
        fab2.animate().translationY(0);
        fab3.animate().translationY(0);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Any id without a case does nothing.
        switch (v.getId()) {
            case R.id.tvExitX:
                // Passing null deactivates every tab before the advanced menu is toggled.
                changeSelectViewState(null);
                Utils.toggleView1Visibility(advanceMenu, getActivity());
                break;
            case R.id.rdbtn_h26411:
                // The encoder format is "1" for the H.264 buttons and "2" for the H.265 buttons,
                // the same mapping getRadioButtonBoolean decodes. The answer is ignored.
                APIMercuryManager.getManager(getContext()).Set_Sensor_1_Encoder_Format("1", null);
                break;
            case R.id.rdbtn_h26511:
                APIMercuryManager.getManager(getContext()).Set_Sensor_1_Encoder_Format("2", null);
                break;
            case R.id.rdbtn_h26412:
                APIMercuryManager.getManager(getContext()).Set_Sensor_2_Encoder_Format("1", null);
                break;
            case R.id.rdbtn_h26512:
                APIMercuryManager.getManager(getContext()).Set_Sensor_2_Encoder_Format("2", null);
                break;
            case R.id.chk_audio11:
            case R.id.chk_audio12:
                // Both audio states go in one call whichever box was clicked. For example, 11
                // checked and 12 unchecked send "1" and "0".
                APIMercuryManager.getManager(getContext()).Enable_Audio_in_Stream(checkBox_audio_11.isChecked() ? "1" : "0", checkBox_audio_12.isChecked() ? "1" : "0", new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {

                    }

                    @Override
                    public void onError(String error, String command) {

                    }
                });
                break;
            case R.id.chronometer:
                // Encodes the record boxes: both checked gives "3", neither gives "0", only 11
                // gives "1", only 12 gives "2".
                String channelRec = "0";
                if (checkBox_record_11.isChecked() && checkBox_record_12.isChecked()) {
                    channelRec = "3";
                } else if (!checkBox_record_11.isChecked() && !checkBox_record_12.isChecked()) {
                    channelRec = "0";
                } else if (checkBox_record_11.isChecked()) {
                    channelRec = "1";
                } else if (checkBox_record_12.isChecked()) {
                    channelRec = "2";
                }
                APIMercuryManager.getManager(getContext()).Set_Recording(channelRec, new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {

                    }

                    @Override
                    public void onError(String error, String command) {

                    }
                });
                break;
            case R.id.mercury_ch11_view:
                // Channel tab: shows this channel's panel, hides the other four panels, then
                // reloads the board configuration into the form.
                changeSelectViewState(ch11_view);
                Utils.toggleViewVisibelityBool(ch11_inside_view, true, getActivity());
                Utils.toggleViewVisibelityBool(ch12_inside_view, false, getActivity());
                Utils.toggleViewVisibelityBool(autodetect, false, getActivity());
                Utils.toggleViewVisibelityBool(udpConfiguration, false, getActivity());
                Utils.toggleViewVisibelityBool(recording_inside_view, false, getActivity());
                getconfig();
                break;
            case R.id.reboot_config_btn:
                APIMercuryManager.getManager(getContext()).Reboot_Board(new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                    }

                    @Override
                    public void onError(String error, String command) {

                    }
                });

                break;
            case R.id.mercury_ch12_view:

                changeSelectViewState(ch12_view);
                Utils.toggleViewVisibelityBool(ch12_inside_view, true, getActivity());
                Utils.toggleViewVisibelityBool(ch11_inside_view, false, getActivity());
                Utils.toggleViewVisibelityBool(autodetect, false, getActivity());
                Utils.toggleViewVisibelityBool(udpConfiguration, false, getActivity());
                Utils.toggleViewVisibelityBool(recording_inside_view, false, getActivity());
                getconfig();
                break;
            case R.id.save_assemblt_config_btn:
            // Both buttons only ask the board to save its current configuration.
            case R.id.save_config_btn:
                APIMercuryManager.getManager(getContext()).Save_Configuration(new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {

                    }

                    @Override
                    public void onError(String error, String command) {

                    }
                });
                break;
            case R.id.start_stream_btn:
                // Reads the board state before starting. If stream_state is not "S" it starts the
                // RTSP stream and opens the player once that is acknowledged; otherwise it shows a
                // notice and opens the player at once. Either way the player replaces this
                // fragment and is added to the back stack.
                APIMercuryManager.getManager(getContext()).getConfiguration(new ConfigurationCallBack() {
                    @Override
                    public void onResponse(MercuryParametersModel response, String command) {
                        mercuryParametersModel = response;
                        if (!mercuryParametersModel.stream_state.equals("S")) {
                            APIMercuryManager.getManager(getContext()).Start_RTSP_Stream(new ICallbacks() {
                                @Override
                                public void onResponse(String response, String command) {

                                    PlayerMercuryFragment nextFrag = new PlayerMercuryFragment();
                                    getActivity().getSupportFragmentManager().beginTransaction()
                                            .replace(R.id.nav_host_fragment, nextFrag, null)
                                            .addToBackStack(null)
                                            .commit();
                                }

                                @Override
                                public void onError(String error, String command) {

                                }
                            });
                        } else {
                            Utils.DisplayData("Stream already on", getContext());
                            PlayerMercuryFragment nextFrag = new PlayerMercuryFragment();
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.nav_host_fragment, nextFrag, null)
                                    .addToBackStack(null)
                                    .commit();
                        }
                    }

                });

                break;
            case R.id.auto_detect_btn:
                // The progress bar stays on until setAssemblyData has applied the board's answer.
                expandedProgressBar.start();
                APIMercuryManager.getManager(getContext()).Get_Assembly_Option(new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                        setAssemblyData(response);
                    }

                    @Override
                    public void onError(String error, String command) {

                    }
                });
                break;

            case R.id.factory_default_config_btn:
                APIMercuryManager.getManager(getContext()).Create_Default_Configuration_File(new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {

                    }

                    @Override
                    public void onError(String error, String command) {

                    }
                });
                break;

            case R.id.save_recording_config:

                // Both channels' resolutions are read by spinner position from STREAM_RESOLUTION,
                // the same array initControllers loaded into these spinners.
                String[] recordingResArray11 = DataManagerMercury.STREAM_RESOLUTION[spinner_res_ch11.getSelectedIndex()].split("x");
                String[] recordingResArray12 = DataManagerMercury.STREAM_RESOLUTION[spinner_res_ch12.getSelectedIndex()].split("x");
                // Recording settings are sent strictly one after another: rec11 height, width,
                // bitrate, GOP and frame rate, then the same five for rec12, then
                // Save_Configuration. Each onError is empty, so a failure at any step stops the
                // chain and nothing after it is sent or saved.
                APIMercuryManager.getManager(getContext()).Set_Rec11_Height(recordingResArray11[1], new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                        APIMercuryManager.getManager(getContext()).Set_Rec11_Width(recordingResArray11[0], new ICallbacks() {
                            @Override
                            public void onResponse(String response, String command) {
                                APIMercuryManager.getManager(getContext()).Set_Rec11_BitRate(et_bitrate_recording11.getText().toString(), new ICallbacks() {
                                    @Override
                                    public void onResponse(String response, String command) {
                                        APIMercuryManager.getManager(getContext()).Set_Rec11_GOP(et_gop_rec11.getText().toString(), new ICallbacks() {
                                            @Override
                                            public void onResponse(String response, String command) {
                                                APIMercuryManager.getManager(getContext()).Set_Rec11_FrameRate(et_fps_rec11.getText().toString(), new ICallbacks() {
                                                    @Override
                                                    public void onResponse(String response, String command) {
                                                        APIMercuryManager.getManager(getContext()).Set_Rec12_Height(recordingResArray12[1], new ICallbacks() {
                                                            @Override
                                                            public void onResponse(String response, String command) {
                                                                APIMercuryManager.getManager(getContext()).Set_Rec12_Width(recordingResArray12[0], new ICallbacks() {
                                                                    @Override
                                                                    public void onResponse(String response, String command) {
                                                                        APIMercuryManager.getManager(getContext()).Set_Rec12_BitRate(et_bitrate_recording12.getText().toString(), new ICallbacks() {
                                                                            @Override
                                                                            public void onResponse(String response, String command) {
                                                                                APIMercuryManager.getManager(getContext()).Set_Rec12_GOP(et_gop_rec12.getText().toString(), new ICallbacks() {
                                                                                    @Override
                                                                                    public void onResponse(String response, String command) {
                                                                                        APIMercuryManager.getManager(getContext()).Set_Rec12_FrameRate(et_fps_rec12.getText().toString(), new ICallbacks() {
                                                                                            @Override
                                                                                            public void onResponse(String response, String command) {
                                                                                                APIMercuryManager.getManager(getContext()).Save_Configuration(new ICallbacks() {
                                                                                                    @Override
                                                                                                    public void onResponse(String response, String command) {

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

                    @Override
                    public void onError(String error, String command) {

                    }
                });
                break;
            case R.id.save_net_udp_config:
                expandedProgressBar.start();
                UDPBroadcastIP.mContext = getContext();
                // The network update is three broadcasts in order. First the command is sent with
                // this phone's address appended.
                UDPBroadcastIP.sendBroadcast("A51742" + et_my_ip.getText().toString(), new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                        // Waits 2000 ms after the first reply before sending the board address.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                            @Override

                            public void run() {
                                // The command is "A5", then the decimal length of the address
                                // text, then "23", the address and "#13". An address text of 11
                                // characters gives "A5" + "11" + "23" + text + "#13". A text of
                                // fewer than 10 characters gives a one-digit length, so the prefix
                                // changes width.
                                UDPBroadcastIP.sendBroadcast("A5" + et_mercury_ip.getText().toString().length() + "23" + et_mercury_ip.getText().toString() + "#13", new ICallbacks() {
                                    @Override
                                    public void onResponse(String response, String command) {
                                        UDPBroadcastIP.sendBroadcast("A50225", new ICallbacks() {
                                            @Override
                                            public void onResponse(String response, String command) {
                                                // One second after the third reply, the progress bar
                                                // stops and this screen is replaced by a new
                                                // instance, which runs discovery again.
                                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                                                    @Override

                                                    public void run() {
                                                        expandedProgressBar.stop();
                                                        MercuryConfigurationFragment nextFrag = new MercuryConfigurationFragment();
                                                        getActivity().getSupportFragmentManager().beginTransaction()
                                                                .replace(R.id.nav_host_fragment, nextFrag, null)
                                                                .addToBackStack(null)
                                                                .commit();
                                                    }
                                                }, 1000);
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
                        }, 2000);


                    }

                    @Override
                    public void onError(String error, String command) {

                    }
                });

                break;
            case R.id.save_assembly_config:
                // Repeats discovery and stores the first address returned, as onCreateView does.
                UDPBroadcastIP.sendBroadcast("A50213", new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                        String ip = response.replace("[", "").replace("]", "").replace(" ", "").split(",")[0];
                        et_mercury_ip.setText(ip);
                        new LocalManagerMercury(getContext()).setIPFromBroadcast(ip);
                    }

                    @Override
                    public void onError(String error, String command) {

                    }
                });
                break;
            case R.id.mercury_assembly_view:
                // Assembly tab: only the auto detect panel stays visible.
                changeSelectViewState(assembly_view);
                Utils.toggleViewVisibelityBool(autodetect, true, getActivity());
                Utils.toggleViewVisibelityBool(ch12_inside_view, false, getActivity());
                Utils.toggleViewVisibelityBool(ch11_inside_view, false, getActivity());
                Utils.toggleViewVisibelityBool(udpConfiguration, false, getActivity());
                Utils.toggleViewVisibelityBool(recording_inside_view, false, getActivity());
                break;
            case R.id.mercury_network_view:
                // Network tab: only the UDP configuration panel stays visible.
                changeSelectViewState(network_view);
                Utils.toggleViewVisibelityBool(autodetect, false, getActivity());
                Utils.toggleViewVisibelityBool(ch12_inside_view, false, getActivity());
                Utils.toggleViewVisibelityBool(ch11_inside_view, false, getActivity());
                Utils.toggleViewVisibelityBool(udpConfiguration, true, getActivity());
                Utils.toggleViewVisibelityBool(recording_inside_view, false, getActivity());
                break;
            case R.id.mercury_recording_view:
                // Recording tab: only the recording panel stays visible.
                changeSelectViewState(recording_view);
                Utils.toggleViewVisibelityBool(autodetect, false, getActivity());
                Utils.toggleViewVisibelityBool(ch12_inside_view, false, getActivity());
                Utils.toggleViewVisibelityBool(ch11_inside_view, false, getActivity());
                Utils.toggleViewVisibelityBool(udpConfiguration, false, getActivity());
                Utils.toggleViewVisibelityBool(recording_inside_view, true, getActivity());
                break;
            case R.id.mercury_setting_view:
                changeSelectViewState(setting_view);
                Utils.toggleView1Visibility(advanceMenu, getActivity());
                // Fields are prefilled only once a configuration has arrived. A leading "addr:" is
                // stripped, so "addr:X" shows as "X".
                if (mercuryParametersModel != null) {
                    et_network_gw_ip.setText(mercuryParametersModel.GW_IP);
                    String ipNet = mercuryParametersModel.ip_address;
                    if (mercuryParametersModel.ip_address.contains("addr:")) {
                        ipNet = ipNet.replace("addr:", "");
                    }
                    et_connection_mercury_ip.setText(ipNet);
                }
                break;
            case R.id.read_config_btn:
                APIMercuryManager.getManager(getContext()).Read_Configuration(null);
                break;
            case R.id.stop_stream_btn:
                // Re-reads the board state first, and stops only when stream_state is "S". After
                // the stop it requests the configuration again and ignores the answer.
                APIMercuryManager.getManager(getContext()).getConfiguration(new ConfigurationCallBack() {
                    @Override
                    public void onResponse(MercuryParametersModel response, String command) {
                        mercuryParametersModel = response;
                        if (mercuryParametersModel.stream_state.equals("S")) {
                            APIMercuryManager.getManager(getContext()).Stop_RTSP_Stream(new ICallbacks() {
                                @Override
                                public void onResponse(String response, String command) {
                                    APIMercuryManager.getManager(getContext()).getConfiguration(null);

                                }

                                @Override
                                public void onError(String error, String command) {

                                }
                            });
                        } else {
                            Utils.DisplayData("No streaming", getContext());
                        }
                    }
                });

                break;
            case R.id.btn_save11:
                // Channel 11 chain: width, height, bitrate, GOP, frame rate, then
                // Save_Configuration. Each call waits for the previous acknowledgement, and an
                // error silently ends the chain.
                String[] resArray = DataManagerMercury.STREAM_RESOLUTION[stream_res_11.getSelectedIndex()].split("x");
                APIMercuryManager.getManager(getContext()).Set_Sensor_1_Width(resArray[0], new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                        APIMercuryManager.getManager(getContext()).Set_Sensor_1_Height(resArray[1], new ICallbacks() {
                            @Override
                            public void onResponse(String response, String command) {
                                APIMercuryManager.getManager(getContext()).Set_Sensor_1_BitRate(et_bitrate_11.getText().toString(), new ICallbacks() {
                                    @Override
                                    public void onResponse(String response, String command) {
                                        APIMercuryManager.getManager(getContext()).Set_Sensor_1_GOP(et_gop_11.getText().toString(), new ICallbacks() {
                                            @Override
                                            public void onResponse(String response, String command) {
                                                APIMercuryManager.getManager(getContext()).Set_Sensor_1_FrameRate(et_fps_11.getText().toString(), new ICallbacks() {
                                                    @Override
                                                    public void onResponse(String response, String command) {
                                                        APIMercuryManager.getManager(getContext()).Save_Configuration(new ICallbacks() {
                                                            @Override
                                                            public void onResponse(String response, String command) {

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

                    @Override
                    public void onError(String error, String command) {

                    }
                });
                break;
            case R.id.btn_save12:

                // The channel 12 save first sends the recording selection, encoded from the two
                // record boxes as in the recording case above, and only then the stream
                // parameters.
                String channel = "0";
                if (checkBox_record_11.isChecked() && checkBox_record_12.isChecked()) {
                    channel = "3";
                } else if (!checkBox_record_11.isChecked() && !checkBox_record_12.isChecked()) {
                    channel = "0";
                } else if (checkBox_record_11.isChecked()) {
                    channel = "1";
                } else if (checkBox_record_12.isChecked()) {
                    channel = "2";
                }
                APIMercuryManager.getManager(getContext()).Set_Recording(channel, new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                        // The resolution is read when the recording acknowledgement arrives, not
                        // at click time.
                        String[] resArray12 = DataManagerMercury.STREAM_RESOLUTION[stream_res_12.getSelectedIndex()].split("x");
                        APIMercuryManager.getManager(getContext()).Set_Sensor_2_Width(resArray12[0], new ICallbacks() {
                            @Override
                            public void onResponse(String response, String command) {
                                APIMercuryManager.getManager(getContext()).Set_Sensor_2_Height(resArray12[1], new ICallbacks() {
                                    @Override
                                    public void onResponse(String response, String command) {
                                        APIMercuryManager.getManager(getContext()).Set_Sensor_2_BitRate(et_bitrate_12.getText().toString(), new ICallbacks() {
                                            @Override
                                            public void onResponse(String response, String command) {
                                                APIMercuryManager.getManager(getContext()).Set_Sensor_2_GOP(et_gop_12.getText().toString(), new ICallbacks() {
                                                    @Override
                                                    public void onResponse(String response, String command) {
                                                        APIMercuryManager.getManager(getContext()).Set_Sensor_2_FrameRate(et_fps_12.getText().toString(), new ICallbacks() {
                                                            @Override
                                                            public void onResponse(String response, String command) {
                                                                APIMercuryManager.getManager(getContext()).Save_Configuration(new ICallbacks() {
                                                                    @Override
                                                                    public void onResponse(String response, String command) {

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

                            @Override
                            public void onError(String error, String command) {

                            }
                        });
                    }

                    @Override
                    public void onError(String error, String command) {

                    }
                });

                break;
            case R.id.save_network_udp_config:
                // Network chain: gateway, board address and UDPRS destination, then FEC, each sent
                // after the previous acknowledgement.
                APIMercuryManager.getManager(getContext()).Set_GW_Address(et_network_gw_ip.getText().toString(), new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                        APIMercuryManager.getManager(getContext()).Set_IP(et_connection_mercury_ip.getText().toString(), new ICallbacks() {
                            @Override
                            public void onResponse(String response, String command) {
                                APIMercuryManager.getManager(getContext()).Set_UDPRS_IP_Address(et_des_udprs_ip.getText().toString(), new ICallbacks() {
                                    @Override
                                    public void onResponse(String response, String command) {
                                        String FECisEnable = "D";
                                        // FEC is enabled ("E") only when the first child of the
                                        // group is checked. With no button checked the id is -1,
                                        // no view is found, the index is -1 and "D" is sent.
                                        int radioBtnFecid = radioGroupFec.getCheckedRadioButtonId();
                                        View checkedFecButton = radioGroupFec.findViewById(radioBtnFecid);
                                        int positionFec = radioGroupFec.indexOfChild(checkedFecButton);
                                        if (positionFec == 0) {
                                            FECisEnable = "E";
                                        }
                                        // The three texts are joined with no separator, so L "4",
                                        // D "4" and percent "10" are sent as "4410".
                                        String fecParam = et_fec_l.getText().toString() + et_fec_d.getText().toString() + et_fec_precent.getText().toString();
                                        APIMercuryManager.getManager(getContext()).FEC_Enable_L_D(FECisEnable, fecParam, new ICallbacks() {
                                            @Override
                                            public void onResponse(String response, String command) {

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

                break;
        }

    }

    /**
     * Applies the board's assembly answer on the UI thread. The characters at index 2 and 4 are
     * read as single decimal digits: for channel 11 and for channel 12. For example, "xx1x3" gives
     * 1 and 3. Each digit selects the child at that index in its radio group and the enum constant
     * at that ordinal, whose name is stored. A shorter reply or a non-digit throws before the
     * progress bar is stopped.
     */
    private void setAssemblyData(String response) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                radioGroup_assembly11.setOrientation(LinearLayout.VERTICAL);
                radioGroup_assembly.setOrientation(LinearLayout.VERTICAL);
                int sensor11 = Integer.parseInt(Character.toString(response.charAt(2)));
                int sensor12 = Integer.parseInt(Character.toString(response.charAt(4)));
                ((RadioButton) radioGroup_assembly.getChildAt(sensor12)).setChecked(true);
                ((RadioButton) radioGroup_assembly11.getChildAt(sensor11)).setChecked(true);
                // Checking the buttons above can also fire onCheckedChanged, which stores an input
                // name and replaces the spinner items for the same channel.
                DataManagerMercury.Sensor_input[] sensorInputs = DataManagerMercury.Sensor_input.values();
                localManager.setAssemblyInput11(String.valueOf(sensorInputs[sensor11]));
                localManager.setAssemblyInput12(String.valueOf(sensorInputs[sensor12]));
                expandedProgressBar.stop();
            }
        });

    }

    /**
     * Copies mercuryParametersModel into the channel 11 widgets, then the channel 12 widgets, then
     * the address fields, all on the UI thread. It must be called only after the model is set,
     * because every line reads it.
     */
    private void setData() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stream_res_11.setSelectedIndex(getIndex(stream_res_11, mercuryParametersModel.sensor1_width + "x" + mercuryParametersModel.sensor1_height));
                // The spinner's item list is chosen from the sensor input number first, and the
                // selection index is set only after that list is loaded.
                sensor_input_11.setItems(DataManagerMercury.getManager().getValueFromNumber(mercuryParametersModel.sensor1_input));
                sensor_input_12.setItems(DataManagerMercury.getManager().getValueFromNumber(mercuryParametersModel.sensor2_input));
                sensor_input_11.setSelectedIndex(DataManagerMercury.getManager().getIndexFromNumber(mercuryParametersModel.sensor1_input));
                sensor_input_12.setSelectedIndex(DataManagerMercury.getManager().getIndexFromNumber(mercuryParametersModel.sensor2_input));

                et_bitrate_11.setText(mercuryParametersModel.sensor1_bitrate);
                et_gop_11.setText(mercuryParametersModel.sensor1_gop);
                et_fps_11.setText(mercuryParametersModel.sensor1_fps);

                radioButton_h264_11.setChecked(getRadioButtonBoolean(radioButton_h264_11, mercuryParametersModel.sensor1_encoding_format));
                radioButton_h265_11.setChecked(getRadioButtonBoolean(radioButton_h265_11, mercuryParametersModel.sensor1_encoding_format));
                // Passing null makes getRadioButtonBoolean return true only for "1".
                checkBox_audio_11.setChecked(getRadioButtonBoolean(null, mercuryParametersModel.sensor1_audio));
                // Both record boxes are decoded from the same rec_select value: "3" checks both,
                // "1" checks only 11, "2" checks only 12.
                checkBox_record_11.setChecked(getCheckedBtnBoolean(checkBox_record_11, mercuryParametersModel.rec_select));

                // The CBR buttons take the general branch of getRadioButtonBoolean, so they are
                // checked only for "1".
                radioButton_cbr_11.setChecked(getRadioButtonBoolean(radioButton_cbr_11, mercuryParametersModel.sensor1_cbr));
                radioButton_cbr_12.setChecked(getRadioButtonBoolean(radioButton_cbr_12, mercuryParametersModel.sensor2_cbr));
                stream_res_12.setSelectedIndex(getIndex(stream_res_12, mercuryParametersModel.sensor2_width + "x" + mercuryParametersModel.sensor2_height));
                et_bitrate_12.setText(mercuryParametersModel.sensor2_bitrate);
                et_gop_12.setText(mercuryParametersModel.sensor2_gop);
                et_fps_12.setText(mercuryParametersModel.sensor2_fps);

                radioButton_h264_12.setChecked(getRadioButtonBoolean(radioButton_h264_12, mercuryParametersModel.sensor2_encoding_format));
                radioButton_h265_12.setChecked(getRadioButtonBoolean(radioButton_h265_12, mercuryParametersModel.sensor2_encoding_format));
                checkBox_audio_12.setChecked(getRadioButtonBoolean(null, mercuryParametersModel.sensor2_audio));
                checkBox_record_12.setChecked(getCheckedBtnBoolean(checkBox_record_12, mercuryParametersModel.rec_select));
                et_my_ip.setText(mercuryParametersModel.GW_IP);
                // Drops the first five characters, the length of the "addr:" prefix that the
                // settings handler also removes.
                et_mercury_ip.setText(mercuryParametersModel.ip_address.substring(5, mercuryParametersModel.ip_address.length()));
                changeColorDot(true);
            }
        });

    }


    /**
     * Case-insensitive linear search over the spinner items. When nothing matches it returns 0, so
     * an unknown resolution selects the first item.
     */
    private int getIndex(MaterialSpinner spinner, String itemText) {
        for (int i = 0; i < spinner.getItems().size(); i++) {
            if (spinner.getItems().get(i).toString().equalsIgnoreCase(itemText)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Decodes the recording selection for one record box: chk_record12 is on for "2" or "3",
     * chk_record11 is on for "1" or "3", and a null box is off. Tracing "3" for chk_record11: the
     * first branch fails on the id, the second on the value, and the last returns true.
     */
    private boolean getCheckedBtnBoolean(CheckBox chkButton, String value) {
        if (chkButton != null) {

            if ((value.equals("2") || value.equals("3")) && chkButton.getId() == R.id.chk_record12) {
                return true;
            } else if (value.equals("0") && (chkButton.getId() == R.id.chk_record12 || chkButton.getId() == R.id.chk_record11)) {
                return false;
            } else {
                return (value.equals("1") || value.equals("3")) && chkButton.getId() == R.id.chk_record11;
            }
        } else {
            return false;
        }
    }

    /**
     * Decodes a flag for one button. The H.265 buttons are true only for "2", and every other
     * button, or null, is true only for "1". Tracing "2" for the channel 11 H.264 button: the
     * first four branches fail on id or value, and the last returns false because the value is not
     * "1".
     */
    private boolean getRadioButtonBoolean(RadioButton radioButton, String value) {
        if (radioButton != null) {
            if (value.equals("2") && radioButton.getId() == R.id.rdbtn_h26511) {
                return true;
            } else if (value.equals("2") && radioButton.getId() == R.id.rdbtn_h26512) {
                return true;
            } else if (value.equals("1") && radioButton.getId() == R.id.rdbtn_h26411) {
                return true;
            } else if (value.equals("1") && radioButton.getId() == R.id.rdbtn_h26412) {
                return true;
            } else {
                return value.equals("1") && radioButton.getId() != R.id.rdbtn_h26511 && radioButton.getId() != R.id.rdbtn_h26512;
            }
        } else {
            return value.equals("1");
        }
    }

    /**
     * Shows every response as a toast; the command cases below take no further action.
     */
    @Override
    public void onResponse(String response, String command) {
        Toast.makeText(getContext(), response, Toast.LENGTH_LONG).show();
        switch (command) {

            case "A50224":
                break;
            case "A50207":

                break;
        }

    }

    /**
     * Errors passed to this fragment are shown as a long toast.
     */
    @Override
    public void onError(String error, String command) {
        Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();

    }

    /**
     * Handles a change in either assembly group. It stores the chosen input type name for that
     * channel and loads the matching choices into that channel's sensor input spinner. Ids without
     * a case are ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.analog11:
                new LocalManagerMercury(getContext()).setAssemblyInput11("SENSOR_ANALOG");
                sensor_input_11.setItems(DataManagerMercury.SENSOR_ANALOG);
                break;
            case R.id.hdmi12:
                new LocalManagerMercury(getContext()).setAssemblyInput12("SENSOR_HDMI");
                sensor_input_12.setItems(DataManagerMercury.SENSOR_HDMI);
                break;
            case R.id.hdmi11:
                new LocalManagerMercury(getContext()).setAssemblyInput11("SENSOR_HDMI");
                sensor_input_11.setItems(DataManagerMercury.SENSOR_HDMI);
                break;
            case R.id.none11:
                new LocalManagerMercury(getContext()).setAssemblyInput11("NO_SENSOR");
                sensor_input_11.setItems(DataManagerMercury.NO_SENSOR);
                break;
            case R.id.none12:
                new LocalManagerMercury(getContext()).setAssemblyInput12("NO_SENSOR");
                sensor_input_12.setItems(DataManagerMercury.NO_SENSOR);
                break;
            case R.id.analog12:
                new LocalManagerMercury(getContext()).setAssemblyInput12("SENSOR_ANALOG");
                sensor_input_12.setItems(DataManagerMercury.SENSOR_ANALOG);
                break;
            case R.id.hd_sdi11:
                new LocalManagerMercury(getContext()).setAssemblyInput11("SENSOR_HD_SDI");
                sensor_input_11.setItems(DataManagerMercury.SENSOR_HD_SDI);
                break;
            case R.id.hd_sdi12:
                new LocalManagerMercury(getContext()).setAssemblyInput12("SENSOR_HD_SDI");
                sensor_input_12.setItems(DataManagerMercury.SENSOR_HD_SDI);
                break;
        }

    }

    /**
     * Deactivates all six tab headers and then activates the given one, with null leaving none
     * active. The work is posted to the UI thread, so it can be called from a board callback.
     */
    private void changeSelectViewState(LinearLayout linearLayout) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ch11_view.setActivated(false);
                ch12_view.setActivated(false);
                network_view.setActivated(false);
                recording_view.setActivated(false);
                assembly_view.setActivated(false);
                setting_view.setActivated(false);
                if (linearLayout != null) {
                    linearLayout.setActivated(true);
                }
            }
        });
    }


    /** The callback alwaysPreferNetworksWith registers; unregistered when the view goes. */
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Builds a request that needs every given capability and transport, then registers a callback.
     * When a matching network appears, the whole process is bound to it, so later sockets use that
     * network. The callback is kept in networkCallback so that onDestroyView can unregister it.
     */
    private void alwaysPreferNetworksWith(int[] capabilities, int[] transportTypes) {
        NetworkRequest.Builder request = new NetworkRequest.Builder();
        for (int cap : capabilities) {
            request.addCapability(cap);
        }
        for (int trans : transportTypes) {
            request.addTransportType(trans);
        }

        ConnectivityManager connectivityManager =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.registerNetworkCallback(request.build(), networkCallback = new ConnectivityManager.NetworkCallback() {

            @Override
            public void onAvailable(Network network) {
                try {
                    // Below API 23, the static setProcessDefaultNetwork does the binding; from 23
                    // on, bindProcessToNetwork is used.
                    if (Build.VERSION.SDK_INT < 23) {
                        ConnectivityManager.setProcessDefaultNetwork(network);
                    } else {
                        connectivityManager.bindProcessToNetwork(network);
                    }

                } catch (IllegalStateException e) {
                    Log.e("ConnectivityManager", "ConnectivityManager.NetworkCallback.onAvailable: ", e);
                }
            }
        });
    }

    /**
     * Opens a JSch session, connects an SFTP channel and downloads the remote file into the app's
     * external Movies directory. A failure of setKnownHosts is only printed, and the download is
     * still attempted. Connection and transfer errors are printed and not rethrown.
     */
    public void Downloader(String fileName, String user, String host, int portNum) {

        JSch jsch = new JSch();
        String knownHostsDir = "/home/root/";
        try {
            jsch.setKnownHosts(knownHostsDir);

        } catch (JSchException e) {
            e.printStackTrace();
        }

        Session session;
        try {
            session = jsch.getSession(user, host, portNum);

            session.setConfig("StrictHostKeyChecking", "no");
            session.setPassword("");
            session.connect();
            Channel channel = session.openChannel("sftp");
            channel.connect();
            ChannelSftp sftpChannel = (ChannelSftp) channel;
            sftpChannel.get(fileName, getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES).getPath());
            Log.d(fileName, " has been downloaded");
            sftpChannel.exit();
            session.disconnect();
        } catch (JSchException e) {
            e.printStackTrace();
        } catch (SftpException e) {
            e.printStackTrace();
        }
    }


    public void getListFiles() {

    }

    /**
     * Runs one command on the host over an exec channel and returns its standard output as text.
     * The command copies a fixed remote recording into the app's Movies directory, which is
     * created first. It polls every 100 ms until the channel closes and only then returns the
     * captured output.
     */
    public String executeRemoteCommand(String username, String password, String hostname, int port)
            throws Exception {
        JSch jsch = new JSch();
        Session session = jsch.getSession(username, hostname, port);
        session.setPassword(password);

        // Avoid asking for key confirmation
        Properties prop = new Properties();
        prop.put("StrictHostKeyChecking", "no");
        session.setConfig(prop);
        session.connect();

        Log.d("", " has been downloaded");

        // SSH Channel
        ChannelExec channelssh = (ChannelExec)
                session.openChannel("exec");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        channelssh.setOutputStream(baos);
        // Execute command
        StringBuilder path = new StringBuilder();
        path.append("MXVM/VIDS");
        File file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES) + "");
        file.mkdirs();
        channelssh.setCommand("scp root@192.168.0.245:/tmp/DCIM/100HSCAM/L0010001.mp4 " + getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES) + File.separator);
        Log.d("", "scp root@192.168.0.245:/tmp/DCIM/100HSCAM/L0010001.MP4 " + getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES));
        channelssh.connect();
        while (!channelssh.isClosed()) Thread.sleep(100); // the command runs to its end
        session.disconnect();
        channelssh.disconnect();
        Log.d("VVVV", baos.toString());
        return baos.toString();
    }


    /**
     * Creates MXVM/VIDS under the external storage root when it is missing and returns its
     * absolute path. The result of mkdirs is not checked.
     */
    public static String getVideoRootFolder() {
        // External storage path
        StringBuilder path = new StringBuilder();
        path.append("MXVM/VIDS");
        File file = new File(Environment.getExternalStorageDirectory() + File.separator, path.toString());
        file.mkdirs();
        // Absolute path
        return file.getAbsolutePath();
    }

    /**
     * Reads one scp status byte. It returns 0 for success and -1 at end of stream. For 1 (error)
     * or 2 (fatal error), it first reads and prints the message up to the newline. Any other byte
     * is returned unchanged, which lets getRemoteFile receive the 'C' that starts a file header.
     */
    static int checkAck(InputStream in) throws IOException {
        int b = in.read();
        // b may be 0 for success,
        //          1 for error,
        //          2 for fatal error,
        //          -1
        if (b == 0) return b;
        if (b == -1) return b;

        if (b == 1 || b == 2) {
            StringBuffer sb = new StringBuffer();
            int c;
            do {
                c = in.read();
                sb.append((char) c);
            }
            while (c != '\n');
            if (b == 1) { // error
                System.out.print(sb.toString());
            }
            if (b == 2) { // fatal error
                System.out.print(sb.toString());
            }
        }
        return b;
    }

    /**
     * Generates a 2048-bit RSA key pair and stores both encoded keys as Base64 text in private_key
     * and publicKey. The public key is logged; only the fact that the private key was generated is
     * logged.
     */
    private void createKeyTest() {
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            kpg.initialize(2048);
            KeyPair keyPair = kpg.genKeyPair();
            byte[] pri = keyPair.getPrivate().getEncoded();
            byte[] pub = keyPair.getPublic().getEncoded();
            private_key = Base64.encodeToString(pri, Base64.DEFAULT);
            publicKey = Base64.encodeToString(pub, Base64.DEFAULT);
            Log.d("SSHKeyManager", "Private Key generated");
            Log.d("SSHLeyManager", "Public Key: " + publicKey);
        } catch (NoSuchAlgorithmException ex) {
            Log.e("SSHKeyManager", ex.toString());
        }
    }

    /**
     * Runs a fixed scp command over an exec channel as root. It prints standard output in chunks
     * of up to 1024 bytes while bytes are available, and prints the exit status once the channel
     * closes. It polls once a second, and any exception is printed.
     */
    public void sshCommand() {
        JSch jsch = new JSch();
        try {
            Session session = jsch.getSession("root", "192.168.0.245", 22);
            session.setPassword("");
            final java.util.Properties config = new java.util.Properties();
            config.put("StrictHostKeyChecking", "no");
            config.put("PreferredAuthentications",
                    "publickey,password");

            session.setConfig(config);
            session.connect();

            String command = "scp root@192.168.0.245:/tmp/DCIM/100HSCAM/L0010001.mp4 " + getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES) + File.separator;
            Log.d("scp", command);
            Channel channel = session.openChannel("exec");
            ((ChannelExec) channel).setCommand(command);
            channel.setInputStream(null);
            ((ChannelExec) channel).setErrStream(System.err);
            InputStream in = channel.getInputStream();
            channel.connect();
            byte[] tmp = new byte[1024];
            while (true) {
                while (in.available() > 0) {
                    int i = in.read(tmp, 0, 1024);
                    if (i < 0) break;
                    System.out.print(new String(tmp, 0, i));
                }
                if (channel.isClosed()) {
                    System.out.println("exit-status: " + channel.getExitStatus());
                    break;
                }
                try {
                    Thread.sleep(1000);
                } catch (Exception ee) {
                }
            }
            channel.disconnect();
            session.disconnect();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Fetches the configuration and fills the stream and recording fields, then the firmware text,
     * the same way as the discovery path in onCreateView. Unlike that path it clicks no tab, since
     * the channel tab handlers call this method and a click here would call it again.
     */
    public void getconfig() {
        APIMercuryManager.getManager(getContext()).getConfiguration(new ConfigurationCallBack() {
            @Override
            public void onResponse(final MercuryParametersModel response, String command) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        searchTimer.cancel();
                        expandedProgressBar.stop();
                        mercuryParametersModel = response;
                        DataManagerMercury.parametersModel = response;
                        setData();
                        new LocalManagerNeptune(getContext()).setBoardType("1");
                        et_fps_rec11.setText(mercuryParametersModel.rec1_fps);
                        et_bitrate_recording11.setText(mercuryParametersModel.rec1_bitrate);
                        et_gop_rec11.setText(mercuryParametersModel.rec1_gop);
                        et_fps_rec12.setText(mercuryParametersModel.rec2_fps);
                        et_bitrate_recording12.setText(mercuryParametersModel.rec2_bitrate);
                        et_gop_rec12.setText(mercuryParametersModel.rec2_gop);
                        spinner_res_ch11.setSelectedIndex(getIndex(spinner_res_ch11, mercuryParametersModel.rec1_width + "x" + mercuryParametersModel.rec1_height));

                        spinner_res_ch12.setSelectedIndex(getIndex(spinner_res_ch12, mercuryParametersModel.rec2_width + "x" + mercuryParametersModel.rec2_height));
                        APIMercuryManager.getManager(getContext()).Get_Firmware_Version(new ICallbacks() {
                            @Override
                            public void onResponse(String response, String command) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        firmawareText.setText(response);
                                    }
                                });
                            }

                            @Override
                            public void onError(String error, String command) {

                            }
                        });
                    }
                });


            }
        });
    }

    /**
     * Returns dir/name only when its canonical path lies strictly inside dir, and otherwise
     * throws. For example, "../x" resolves outside and is rejected. A name of "." resolves to dir
     * itself, which lacks the trailing separator, and is rejected too.
     */
    private static File resolveInside(File dir, String name) throws IOException {
        File target = new File(dir, name);
        String base = dir.getCanonicalPath();
        String path = target.getCanonicalPath();
        if (!path.startsWith(base + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    /**
     * Receives one or more files with the sink side of the scp protocol. It creates an empty
     * timestamped .mp4 temp file in the public Pictures directory, splits the "user@host:path"
     * source into user, host and remote path, runs "scp -f" and saves each file into the app's
     * Movies directory. Any exception closes the open output file and is rethrown.
     */
    public void getRemoteFile() throws Exception {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String videoFileName = "MP4_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File.createTempFile(videoFileName, ".mp4", storageDir);
        File moviesDir = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES) + File.separator);
        String[] arg = new String[]{"root@192.168.0.245:/tmp/DCIM/100HSCAM/L0010001.mp4",moviesDir.getAbsolutePath()};
        FileOutputStream fos = null;
        try {
            // The user is the text before '@', the host the text between '@' and ':', and the
            // remote path the text after ':'.
            String user = arg[0].substring(0, arg[0].indexOf('@'));
            arg[0] = arg[0].substring(arg[0].indexOf('@') + 1);
            String host = arg[0].substring(0, arg[0].indexOf(':'));
            String rfile = arg[0].substring(arg[0].indexOf(':') + 1);
            String lfile = arg[1];

            String prefix = null;
            // When the local target is a directory, prefix is set, and each name sent by the
            // remote side is resolved inside it through resolveInside.
            if (new File(lfile).isDirectory()) {
                prefix = lfile + File.separator;
            }

            JSch jsch = new JSch();
            Session session = jsch.getSession(user, host, 22);

            session.setPassword("");
            session.setConfig("StrictHostKeyChecking", "no");
            session.connect();

            String command = "scp -f " + rfile;
            Channel channel = session.openChannel("exec");
            ((ChannelExec) channel).setCommand(command);

            // get I/O streams for remote scp
            OutputStream out = channel.getOutputStream();
            InputStream in = channel.getInputStream();

            channel.connect();

            byte[] buf = new byte[1024];

            // send '\0'
            buf[0] = 0;
            // A zero byte tells the remote scp to start sending.
            out.write(buf, 0, 1);
            out.flush();

            while (true) {
                int c = checkAck(in);
                // Each file begins with a 'C' header. Any other status, including 0 or end of
                // stream, ends the loop.
                if (c != 'C') {
                    break;
                }


                // read '0644 '
                in.read(buf, 0, 5);

                long filesize = 0L;
                while (true) {
                    if (in.read(buf, 0, 1) < 0) {
                        // error
                        break;
                    }
                    if (buf[0] == ' ') break;
                    // Builds the size from decimal digits up to the space: "2500 " gives 2, 25,
                    // 250, 2500.
                    filesize = filesize * 10L + (buf[0] - '0');
                }

                String file = null;

                for (int i = 0; ; i++) {
                    in.read(buf, i, 1);
                    // The name is read byte by byte until a newline byte (0x0a).
                    if (buf[i] == 0x0a) {
                        file = new String(buf, 0, i);
                        break;
                    }
                }

                // send '\0'
                buf[0] = 0;
                // A zero byte acknowledges the header, after which the remote side sends the
                // content.
                out.write(buf, 0, 1);
                out.flush();

                // read a content of lfile
                fos = new FileOutputStream(prefix == null ? new File(lfile) : resolveInside(new File(lfile), file));
                int readLength;
                while (true) {
                    // Each read asks for at most the buffer size or the bytes still due, whichever
                    // is smaller. A size of 2500 reads 1024, 1024, then 452.
                    if (buf.length < filesize) readLength = buf.length;
                    else readLength = (int) filesize;
                    readLength = in.read(buf, 0, readLength);
                    if (readLength < 0) {
                        // error
                        break;
                    }
                    fos.write(buf, 0, readLength);
                    filesize -= readLength;
                    if (filesize == 0L) break;
                }
                fos.close();
                fos = null;

                // After the content, the remote side must report success; any other status aborts
                // with an exception.
                if (checkAck(in) != 0) {
                    throw new Exception("error checkAck is not 0");
                }

                // send '\0'
                buf[0] = 0;
                // Acknowledges the finished file so the remote side can send the next header.
                out.write(buf, 0, 1);
                out.flush();
            }

            session.disconnect();
        } catch (Exception e) {
            try {
                if (fos != null) fos.close();
            } catch (Exception ee) {
            }
            throw e;
        }
    }

}
