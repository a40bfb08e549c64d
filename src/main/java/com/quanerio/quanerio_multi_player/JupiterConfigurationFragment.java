/*
 * Drives a landscape configuration screen for a board found on the local network. On creation it
 * starts a multicast search every 2.5 s for up to 30 s, fills the IP spinner with the returned
 * addresses, stores the first one and asks APINeptuneManager for every channel's status. That
 * request reports back through allDone, which opens the system-info panel and reads the active mux
 * states to show or hide the play button. Tab clicks in onClick switch the side panels and chain
 * board requests, each sent from the previous one's response. setMuxSettingData fills the
 * streaming form from the streaming panel's models, and the save button sends the form back to the
 * board.
 */
package com.quanerio.quanerio_multi_player;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.materialspinner.MaterialSpinner;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen controller for one board. It is the click listener for every tab and button, the StreamOn
 * target of the streaming panel, the AllChannelDone receiver for the startup status request, and
 * the row listener handed to the recording-file adapter.
 */
public class JupiterConfigurationFragment extends Fragment implements View.OnClickListener , StreamOn, AllChannelDone, MainActivityRecordingFilesRecyclerDeviceClickedListener {
    String[] BOARD_IP;
    SystemInfoView system_info_neptune_inside_view;
    Tx_mux_View tx_streaming_inside_view;
    SettingNepView setting_setup_view;
    /**
     * Set only by the mux 1 settings fetch, and only while the shared mux model for index 0 is
     * still null; setMuxSettingData reads the streaming panel's models instead of this field.
     */
    NeptuneStreamingMuxModel neptuneStreamingMuxModel ;

    MaterialSpinner muxSpinner,videoSpinner,audioSpinner,dataSpinner,interfaceSpinner,protocolSpinner,uartSpinner ;
    LinearLayout system_info_view, audio_view, system_view,tx_streaming_view,record_files_view,mux_setup_view,mux_linearlayout_view;
    ImageView mux1_setting,mux2_setting,mux3_setting,mux4_setting;
    Button saveBtn,cancelBtn,cancel_mux_setup_setting ,cancel_tx_streaming_setting,
            save_mux_setup_setting,save__tx_streaming_setting, stream_on_player;
    ConstraintLayout tx_streaming_setting_view,mux_setup_setting_view,filesRecycler_neptune_inside_view;
    RecyclerView mFilesRecyclerView;
    EditText settingIP,settingPort;
    /**
     * Lists the board addresses found by the search; choosing an entry stores it in
     * localManagerNeptune.
     */
    MaterialSpinner spinner_ip;

    TextView mux1_address,mux2_address,mux3_address,mux4_address;
    ImageView mux1_display,mux2_display,mux3_display,mux4_display;
    ImageView mux1_record,mux2_record,mux3_record,mux4_record;
    ImageView mux1_take_picture,mux2_take_picture,mux3_take_picture,mux4_take_picture;
    ImageView mux1_play,mux2_play,mux3_play,mux4_play;
    LinearLayout data_view,rx_streaming_view;
    ImageView reloadIpAddressTx;
    CheckBox chk_record,chk_osd,chk_stream;
    RadioButton rdb_auto, rdb_VMD;

    /**
     * Holds the selected board IP and board type. The search writes the first found address here,
     * and later spinner selections overwrite it.
     */
    LocalManagerNeptune localManagerNeptune;

/**
 * Drives the startup search. It is cancelled when an answer arrives, when allDone reports success,
 * and in onDestroyView.
 */
CountDownTimer broadCastTimer;
    ExpandingProgressBar expandedProgressBar;
AllChannelDone allChannelDone;
    List<String> list= new ArrayList<>();

    WifiConfiguration wifiConf = null;
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // setRequestedOrientation applies to the whole activity, not only this fragment, so the
        // activity stays landscape after leaving this screen unless another screen changes it.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        View v= inflater.inflate(R.layout.fragment_neptune_config,container,false);
        // Static hooks are set before any request runs: the manager reports channel status to this
        // fragment, and both UDP helpers get the application context, which outlives this view.
        APINeptuneManager.allChannelDoneListener=this;
        UDPBroadcastIPNeptune.mContext= getContext().getApplicationContext();
        UDPConnectionNeptune.mContext= getContext().getApplicationContext();
        localManagerNeptune=new LocalManagerNeptune(getContext());
        // A fresh system-info model with an empty camera list replaces any model left from an
        // earlier visit, so the info panel starts from nothing.
        AppApiN.getInstance().systemInfoModel= new NeptuneSystemInfoModel();
        AppApiN.getInstance().systemInfoModel.cameraArray= new ArrayList<>();
        // Views must be found first, because initController attaches listeners and spinner items
        // to those fields and they are null until initTools runs.
        initTools(v);
        initController();

        // Lets the streaming panel show or hide the play button through streamOn.
        tx_streaming_inside_view.streamOn=this;

        // Show progress while searching for the board
        expandedProgressBar.start();
        // A timer left from an earlier view of this same fragment instance is stopped, so two
        // searches do not run side by side.
        if (broadCastTimer != null) {
            broadCastTimer.cancel();
            broadCastTimer=null;
        }
        // 30 000 ms in steps of 2 500 ms gives about twelve ticks, each starting a new search,
        // plus one more attempt in onFinish.
        broadCastTimer= new CountDownTimer(30000, 2500) {
            public void onTick(long millisUntilFinished) {
                // A positive remaining time starts a multicast search; the other branch sends a
                // UDP broadcast instead.
                if (millisUntilFinished > 0) {
                    MulticastTask multicastTask = new MulticastTask(getActivity().getApplicationContext(), new MulticastTask.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {
                            // A null output means no board answered this try, so the search waits
                            // for the next tick.
                            if (output != null) {
                                // task completed
                                expandedProgressBar.stop();
                                // The answer is a bracketed list. Stripping the brackets and
                                // spaces and then splitting on commas turns "[a, b]" into {"a",
                                // "b"}.
                                String temp = output.replace("[", "");
                                temp= temp.replace("]","");
                                temp=temp.replace(" ","");
                                String[] address= temp.split(",");
                                spinner_ip.setItems(address);
                                // The first address becomes the active board and the type is set
                                // to "8". The channel-status request then reports to allDone, and
                                // cancelling the timer stops further ticks from starting searches.
                                localManagerNeptune.setIPFromBroadcast(spinner_ip.getItems().get(0).toString());
                                new LocalManagerNeptune(getContext()).setBoardType("8");
                                APINeptuneManager.getManager(getContext(),JupiterConfigurationFragment.this::allDone).getAllChannelStatus(0);
                                broadCastTimer.cancel();
                            }
                        }
                    });
                    multicastTask.execute();
                }else {
                    UDPBroadcastIPNeptune.sendBroadcast("", new ICallbacks() {
                        @Override
                        public void onResponse(String response, String command) {
                            // Parsed the same way as the multicast answer; the spinner and storage
                            // updates are then posted to the main thread.
                            String temp = response.replace("[", "");
                            temp = temp.replace("]", "");
                            temp = temp.replace(" ", "");
                            String[] address = temp.split(",");

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    expandedProgressBar.stop();
                                    spinner_ip.setItems(address);
                                    localManagerNeptune.setIPFromBroadcast(spinner_ip.getItems().get(0).toString());
                                    new LocalManagerNeptune(getContext()).setBoardType("8");
                                    APINeptuneManager.getManager(getContext(),JupiterConfigurationFragment.this::allDone).getAllChannelStatus(0);
                                    broadCastTimer.cancel();
                                }
                            });
                        }

                        // A broadcast error is ignored, and later ticks keep searching.
                        @Override
                        public void onError(String error, String command) {

                        }
                    });
                }
            }

            // When the 30 s run out, one last multicast search runs. If it also returns null, the
            // progress bar keeps running and nothing further is tried from here.
            public void onFinish() {
                MulticastTask multicastTask= new MulticastTask(getActivity().getApplicationContext(), new MulticastTask.AsyncResponse() {
                    @Override
                    public void processFinish(String output) {
                        if (output != null) {
                            // task completed
                            expandedProgressBar.stop();
                            String temp= output.replace("[", "");
                            temp= temp.replace("]","");
                            temp=temp.replace(" ","");
                            String[] address= temp.split(",");
                            spinner_ip.setItems(address);
                            localManagerNeptune.setIPFromBroadcast(spinner_ip.getItems().get(0).toString());
                            new LocalManagerNeptune(getContext()).setBoardType("8");
                            APINeptuneManager.getManager(getContext(),JupiterConfigurationFragment.this::allDone).getAllChannelStatus(0);
                            broadCastTimer.cancel();
                        }
                    }
                });
                multicastTask.execute();
            }
        }.start();
        // Pre-fills the destination IP field with this device's own address, the same value the
        // reload button writes.
        settingIP.setText(Utils.getLocalIpAddress());

        UsbManager usbManager = (UsbManager) getContext().getSystemService(Context.USB_SERVICE);
        if (usbManager != null) {
            // Each attached USB device is logged, and its vendor ID is checked.
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            for (String key : deviceList.keySet()) {
                Log.d("XXX", "Device Name: " + deviceList.get(key).getDeviceName());
                Log.d("XXX", "Manufacturer Name: " + deviceList.get(key).getManufacturerName());
                Log.d("XXX", "Product Name: " + deviceList.get(key).getProductName());
                Log.d("XXX", "Product ID: " + deviceList.get(key).getProductId());

                // The vendor ID is compared as decimal text. A matching device makes the process
                // prefer unmetered Ethernet networks, and one callback is registered per matching
                // device.
                if(String.valueOf(deviceList.get(key).getVendorId()).equals("3034")){
                    int[] capabilities={NetworkCapabilities.NET_CAPABILITY_NOT_METERED};
                    int[] transportTypes={NetworkCapabilities.TRANSPORT_ETHERNET};
                    alwaysPreferNetworksWith(capabilities,transportTypes);
                }
            }
        }
        return  v;
    }
    /**
     * Tests a 1-based bit: indx 1 checks the lowest bit and indx 2 the next. For val 6 (binary
     * 110) and indx 2 the mask is 2, and 6 & 2 is non-zero, so it returns true.
     */
    private boolean bitwiseAnding(int val, int indx){
        int mask = 1 << (indx-1);
        return (val & mask) != 0;
    }
    /**
     * Parses hex text, so "1F" gives "31". Empty or non-hex text makes BigInteger throw
     * NumberFormatException.
     */
    static String hexToDecimal(String hex){
        // radix 1 is out of range, so BigInteger falls back to decimal
        return new BigInteger(hex, 16).toString(1);
    }
    /**
     * Routes every tab and button to onClick and loads the spinner lists from DataManagerNeptune.
     * It must follow initTools, because each field used here is still null before that.
     */
    private void initController() {
        system_info_view.setOnClickListener(this);
        tx_streaming_view.setOnClickListener(this);
        record_files_view.setOnClickListener(this);
        mux_setup_view.setOnClickListener(this);
        audio_view.setOnClickListener(this);
        system_view.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        mux1_setting.setOnClickListener(this);
        mux2_setting.setOnClickListener(this);
        mux3_setting.setOnClickListener(this);
        mux4_setting.setOnClickListener(this);
        stream_on_player.setOnClickListener(this);
        cancel_tx_streaming_setting.setOnClickListener(this);
        save__tx_streaming_setting.setOnClickListener(this);
        reloadIpAddressTx.setOnClickListener(this);
        cancel_mux_setup_setting.setOnClickListener(this);
        save_mux_setup_setting.setOnClickListener(this);


        // Audio and data share one list. Index 0 of the video, audio, data and interface lists is
        // the fallback that setMuxSettingData picks for out-of-range values, and real values sit
        // one place higher.
        muxSpinner.setItems(DataManagerNeptune.getManager().MUX_ITEMS);
        videoSpinner.setItems(DataManagerNeptune.getManager().VIDEO_CH);
        audioSpinner.setItems(DataManagerNeptune.getManager().AUDIO_OR_DATA);
        interfaceSpinner.setItems(DataManagerNeptune.getManager().INTERFACE_ITEMS);
        protocolSpinner.setItems(DataManagerNeptune.getManager().PROTOCOL_ITEMS);
        dataSpinner.setItems(DataManagerNeptune.getManager().AUDIO_OR_DATA);
        uartSpinner.setItems(DataManagerNeptune.getManager().UART_ITEMS);
        // Picking another board address only updates the stored IP; no new status request is sent.
        spinner_ip.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                localManagerNeptune.setIPFromBroadcast(item.toString());
            }
        });
        // Choosing a mux refills the form from that mux's stored model. If no model is stored for
        // it, the form keeps its current values.
        muxSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                setMuxSettingData(position);
            }
        });

    }

    /**
     * Binds every field to its view in the inflated layout. The IP spinner shows "Jupiter" until
     * the search fills it.
     */
    private void initTools(View v) {
        expandedProgressBar= v.findViewById(R.id.epb1);
        spinner_ip= v.findViewById(R.id.board_ip_spinner);
        spinner_ip.setText("Jupiter");

        stream_on_player=v.findViewById(R.id.stream_on_player);
        save_mux_setup_setting=v.findViewById(R.id.save_mux_setup_setting);
        cancel_mux_setup_setting=v.findViewById(R.id.cancel_mux_setup_setting);
        reloadIpAddressTx=v.findViewById(R.id.reloadIpAddressTx);
        save__tx_streaming_setting=v.findViewById(R.id.save__tx_streaming_setting);
        system_info_view= v.findViewById(R.id.system_info_view);
        tx_streaming_view= v.findViewById(R.id.tx_streaming_view);
        record_files_view= v.findViewById(R.id.record_file_view);
        mux_setup_view= v.findViewById(R.id.mux_setup_view);
        audio_view= v.findViewById(R.id.audio_view);
        system_view= v.findViewById(R.id.system_view);
        system_info_neptune_inside_view= v.findViewById(R.id.system_info_neptune_inside_view);
        tx_streaming_inside_view= v.findViewById(R.id.tx_streaming_inside_view);
        tx_streaming_setting_view= v.findViewById(R.id.tx_streaming_setting_view);
        setting_setup_view= v.findViewById(R.id.setting_setup_view);
        saveBtn= v.findViewById(R.id.save_system_setup);
        cancelBtn= v.findViewById(R.id.cancel_system_setup);
        mux_setup_setting_view= v.findViewById(R.id.mux_setup_setting_view);
        filesRecycler_neptune_inside_view= v.findViewById(R.id.filesRecycler_neptune_inside_view);
        mFilesRecyclerView= v.findViewById(R.id.filesRecyclerView);


        mux1_setting= v.findViewById(R.id.mux1_setting);
        mux2_setting= v.findViewById(R.id.mux2_setting);
        mux3_setting= v.findViewById(R.id.mux3_setting);
        mux4_setting= v.findViewById(R.id.mux4_setting);

        mux_linearlayout_view= v.findViewById(R.id.linearLayout_mux1_tab);
        cancel_tx_streaming_setting =v.findViewById(R.id.cancel_tx_streaming_setting);
        muxSpinner= v.findViewById(R.id.spinner_mux);
        videoSpinner= v.findViewById(R.id.spinner_video);
        audioSpinner= v.findViewById(R.id.spinner_audio);
        dataSpinner= v.findViewById(R.id.spinner_data);
        interfaceSpinner= v.findViewById(R.id.spinner_interface);
        protocolSpinner= v.findViewById(R.id.spinner_protocol);
        uartSpinner= v.findViewById(R.id.spinner_uart);
        settingIP= v.findViewById(R.id.et_device_ip);
        settingPort= v.findViewById(R.id.et_port_neptune);
        rdb_auto= v.findViewById(R.id.rdb_auto);
        rdb_VMD= v.findViewById(R.id.rdb_vmd);
        chk_osd= v.findViewById(R.id.chk_osd);
        chk_record= v.findViewById(R.id.chk_record);
        chk_stream= v.findViewById(R.id.chk_stream);




    }

    /** A screen left while it searches stops its search. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        broadCastTimer.cancel();
        // A callback exists only if a matching USB device was seen. Without one the field is null,
        // and unregistering is skipped.
        if (networkCallback != null) ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
    }

    /**
     * Dispatches by view id. Board requests run as nested callbacks, each next one sent from the
     * previous one's onResponse, so an error ends its chain with no further requests and no
     * message.
     */
    @Override
    public void onClick(View v) {
        switch ((v.getId())) {
            case R.id.system_info_view:
                // Shows the info panel and hides the streaming and file panels before any data
                // arrives.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        changeSelectViewState(system_info_view);
                        Utils.toggleViewVisibelityBool(system_info_neptune_inside_view,true,getActivity());
                        Utils.toggleViewVisibelityBool(tx_streaming_inside_view,false,getActivity());
                        Utils.toggleViewVisibelityBool(filesRecycler_neptune_inside_view,false,getActivity());
                    }
                });
                // Camera counts for indexes 0, 1 and 2 are requested one after another; their
                // responses are not read in this method.
                APINeptuneManager.getManager(getContext()).get_device_cam_count_186("0", new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                        APINeptuneManager.getManager(getContext()).get_device_cam_count_186("1", new ICallbacks() {
                            @Override
                            public void onResponse(String response, String command) {
                                APINeptuneManager.getManager(getContext()).get_device_cam_count_186("2", new ICallbacks() {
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
                // A second chain runs alongside the first: CSI config, network info, active
                // network info and temperature, then a redraw, then camera status for 1 and 0 and
                // storage info, then a second redraw.
                APINeptuneManager.getManager(getContext()).get_csi_config_17(new ICallbacks() {
                    @Override
                    public void onResponse(String response, final String command) {
                        APINeptuneManager.getManager(getContext()).get_network_info_113("0", new ICallbacks() {
                            @Override
                            public void onResponse(String response, final String command) {
                                APINeptuneManager.getManager(getContext()).get_active_network_info_55("0", new ICallbacks() {
                                    @Override
                                    public void onResponse(String response, final String command) {
                                        APINeptuneManager.getManager(getContext()).get_temperature_110(new ICallbacks() {
                                            @Override
                                            public void onResponse(String response, final String command) {
                                                // The first redraw shows what has arrived so far, so
                                                // the panel is filled while the slower requests are
                                                // still running.
                                                setDataToSystemInfo();
                                                APINeptuneManager.getManager(getContext()).get_camera_status_40("1", new ICallbacks() {
                                                    @Override
                                                    public void onResponse(String response, String command) {
                                                        APINeptuneManager.getManager(getContext()).get_camera_status_40("0", new ICallbacks() {
                                                            @Override
                                                            public void onResponse(String response, String command) {
                                                                APINeptuneManager.getManager(getContext()).get_storage_info_100(new ICallbacks() {
                                                                    @Override
                                                                    public void onResponse(String response, final String command) {
                                                                        getActivity().runOnUiThread(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                setDataToSystemInfo();
                                                                            }
                                                                        });
                                                                    }

                                                                    @Override
                                                                    public void onError(String error, final String command) {
                                                                        getActivity().runOnUiThread(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                setDataToSystemInfo();
                                                                            }
                                                                        });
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
            case R.id.audio_view:
                // The audio tab only changes the highlight.
                changeSelectViewState(audio_view);
                break;
            case R.id.system_view:
                changeSelectViewState(system_view);
                // The configuration-number response is cut into two-character groups. The fifth
                // group, converted by Utils.hex2decimal, selects the configuration spinner entry,
                // and then a click on the CSI camera option is simulated.
                APINeptuneManager.getManager(getContext()).get_configuration_number_14(new ICallbacks() {
                    @Override
                    public void onResponse(String response,String command) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String[] configArray= Utils.splitStringEvery(response,2);
                                setting_setup_view.cfgSpinner.setSelectedIndex(Utils.hex2decimal(configArray[4]));
                                setting_setup_view.cameraCSI.performClick();
                            }
                        });
                    }

                    @Override
                    public void onError(String error,String command) {

                    }
                });
                // The setup view is toggled at once, before the board answers.
                Utils.toggleView1Visibility(setting_setup_view,getActivity());
                break;
            case R.id.cancel_system_setup:
                // Passing null clears the highlight, so no tab stays active.
                changeSelectViewState(null);
                Utils.toggleView1Visibility(setting_setup_view,getActivity());
                break;
            case R.id.record_file_view:
                changeSelectViewState(record_files_view);
                Utils.toggleViewVisibelityBool(system_info_neptune_inside_view,false,getActivity());
                Utils.toggleViewVisibelityBool(tx_streaming_inside_view,false,getActivity());
                Utils.toggleViewVisibelityBool(filesRecycler_neptune_inside_view,true,getActivity());

                // Reads the device count, then the file count of the last device, then all of that
                // device's file names. A count of "3" gives device index 2.
                APINeptuneManager.getManager(getContext()).get_device_count_150(new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                        int n= Integer.parseInt(response)-1;
                        APINeptuneManager.getManager(getContext()).get_file_count_151(""+n, new ICallbacks() {
                            @Override
                            public void onResponse(String response, String command) {
                                APINeptuneManager.getManager(getContext()).getAllfile(Integer.parseInt(response),0, ""+n, new ICallbacks() {
                                    @Override
                                    public void onResponse(String response, String command) {
                                        // File names arrive separated by NUL characters. An empty
                                        // response gives an empty list rather than one blank
                                        // entry.
                                        String[] files= response.isEmpty() ? new String[0] : response.split("\0");
                                        // A new layout manager and adapter are built on each
                                        // visit, replacing the previous list.
                                        mFilesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                                        MainActivityRecordingFileRecyclerAdapter adapter= new MainActivityRecordingFileRecyclerAdapter(getContext(), JupiterConfigurationFragment.this, files);
                                        mFilesRecyclerView.setAdapter(adapter);
                                        adapter.setFileNames(files);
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
            case R.id.tx_streaming_view:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The streaming panel's getData runs before the panel is highlighted and
                        // made visible.
                        tx_streaming_inside_view.getData();
                        changeSelectViewState(tx_streaming_view);
                        system_info_neptune_inside_view.setVisibility(View.GONE);
                        filesRecycler_neptune_inside_view.setVisibility(View.GONE);
                        tx_streaming_inside_view.changeVisablity(View.VISIBLE);
                    }
                });
                break;

            case R.id.mux1_setting:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.toggleView1Visibility(tx_streaming_setting_view,getActivity());

                    }
                });
                // Only mux 1 fetches from the board, and only while the shared model for mux index
                // 0 is null. Otherwise, and for muxes 2 to 4, the form is filled directly from the
                // streaming panel's stored models.
                if (AppApiN.getInstance().streamingMuxModelArray[0]==null) {
                    APINeptuneManager.getManager(getContext()).get_streaming_mux_42("0", new ICallbacksMuxStream() {
                        @Override
                        public void onResponse(NeptuneStreamingMuxModel response, String command) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                // The fetched model is kept in neptuneStreamingMuxModel, while the
                                // form itself is filled from the streaming panel's models.
                                neptuneStreamingMuxModel= response;
                                    setMuxSettingData(0);
                                }
                            });

                        }

                        @Override
                        public void onError(String error, String command) {

                        }
                    });
                }else setMuxSettingData(0);
                break;

            case R.id.mux2_setting:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.toggleView1Visibility(tx_streaming_setting_view,getActivity());

                    }
                });
                setMuxSettingData(1);
                break;
            case R.id.mux3_setting:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.toggleView1Visibility(tx_streaming_setting_view,getActivity());

                    }
                });
                setMuxSettingData(2);
                break;
            case R.id.mux4_setting:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.toggleView1Visibility(tx_streaming_setting_view,getActivity());

                    }
                });
                setMuxSettingData(3);
                break;

            case R.id.cancel_tx_streaming_setting:
                // Cancel closes the form without sending anything; the fields keep their edited
                // values until the next fill.
                Utils.toggleView1Visibility(tx_streaming_setting_view,getActivity());


                break;
            case R.id.reloadIpAddressTx:
                // Resets the destination IP to this device's own address.
                settingIP.setText(Utils.getLocalIpAddress());
                break;
            case R.id.save__tx_streaming_setting:

                // The video, audio, data and interface spinners send their index minus one, which
                // undoes the +1 applied when the form is filled. For example, video_channel "2"
                // shows at index 3 and is saved as "2". Mux, protocol and UART indices are sent
                // unchanged. The destination IP is the one in the settingIP field.
                APINeptuneManager.getManager(getContext()).setup_streaming_mux_41(
                        muxSpinner.getSelectedIndex()+"",
                        "0",
                        (videoSpinner.getSelectedIndex()-1)+"",
                        (audioSpinner.getSelectedIndex()-1)+"",
                        (dataSpinner.getSelectedIndex()-1)+"",
                        (interfaceSpinner.getSelectedIndex()-1)+"",
                        protocolSpinner.getSelectedIndex()+"",
                        "0",
                        settingIP.getText().toString(),
                        settingPort.getText().toString(),
                        uartSpinner.getSelectedIndex()+"",
                        "0",
                        new ICallbacks() {
                            // The form closes only after the board accepts the settings; on error
                            // it stays open with the values entered.
                            @Override
                            public void onResponse(String response, String command) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.toggleView1Visibility(tx_streaming_setting_view,getActivity());
                                    }
                                });
                            }

                            @Override
                            public void onError(String error, String command) {

                            }
                        });

                break;
            case R.id.stream_on_player:
                // The transaction joins the back stack, so Back returns to this screen.
                PlayerMercuryFragment nextFrag= new PlayerMercuryFragment();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.nav_host_fragment, nextFrag, null)
                        .addToBackStack(null)
                        .commit();
                break;

            case R.id.mux_setup_view:
                // Highlights the mux setup tab and toggles its settings panel.
                changeSelectViewState(mux_setup_view);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.toggleView1Visibility(mux_setup_setting_view,getActivity());
                    }
                });

                break;

            case R.id.cancel_mux_setup_setting:
            // Cancel and save share one path: both clear the tab highlight and toggle the mux
            // setup panel, and neither sends a request to the board.
            case R.id.save_mux_setup_setting:
                changeSelectViewState(null);
                Utils.toggleView1Visibility(mux_setup_setting_view,getActivity());
                break;

        }
    }

    /**
     * Fills the streaming form from the streaming panel's model at index 0 to 3; a null model
     * leaves the form as it is. Each numeric field goes through Integer.parseInt, so non-numeric
     * text throws NumberFormatException.
     */
    private void setMuxSettingData(int index) {
        if (tx_streaming_inside_view.modelArray[index]!=null) {
            muxSpinner.setSelectedIndex(Integer.parseInt(tx_streaming_inside_view.modelArray[index].mux));

            // The auto value selects the mode: 0 checks auto and stream, 1 auto and record only, 2
            // auto and OSD only, and 3 VMD with every box cleared. Mode 0 leaves record and OSD as
            // they were, and values outside 0 to 3 change nothing.
            if (Integer.parseInt(tx_streaming_inside_view.modelArray[index].auto)==0) {
                rdb_auto.setChecked(true);
                chk_stream.setChecked(true);
            }else if (Integer.parseInt(tx_streaming_inside_view.modelArray[index].auto)==1) {
                rdb_auto.setChecked(true);
                chk_record.setChecked(true);
                chk_stream.setChecked(false);
                chk_osd.setChecked(false);
            }else if (Integer.parseInt(tx_streaming_inside_view.modelArray[index].auto)==2) {
                rdb_auto.setChecked(true);
                chk_record.setChecked(false);
                chk_stream.setChecked(false);
                chk_osd.setChecked(true);
            }else if (Integer.parseInt(tx_streaming_inside_view.modelArray[index].auto)==3) {
                rdb_auto.setChecked(false);
                rdb_VMD.setChecked(true);
                chk_record.setChecked(false);
                chk_stream.setChecked(false);
                chk_osd.setChecked(false);
            }

            // Interface values up to 4 map to spinner index value+1. A higher value such as "5"
            // gives 6, which is above 5, so the spinner falls back to index 0.
            if (Integer.parseInt(tx_streaming_inside_view.modelArray[index].network_interface)+1 > 5)
                interfaceSpinner.setSelectedIndex(0);
            else
             interfaceSpinner.setSelectedIndex(Integer.parseInt(tx_streaming_inside_view.modelArray[index].network_interface)+1);

            // Protocol is tested with +1 but set without it. A net_mode of 0 to 5 selects that
            // same index, and 6 or more selects 0.
            if (Integer.parseInt(tx_streaming_inside_view.modelArray[index].net_mode)+1 >6 )
                protocolSpinner.setSelectedIndex(0);
            else
                protocolSpinner.setSelectedIndex(Integer.parseInt(tx_streaming_inside_view.modelArray[index].net_mode));

            // Video channels up to 12 map to index value+1; 13 or more falls back to index 0.
            if (Integer.parseInt(tx_streaming_inside_view.modelArray[index].video_channel)+1 >13)
                videoSpinner.setSelectedIndex(0);
            else
                videoSpinner.setSelectedIndex(Integer.parseInt(tx_streaming_inside_view.modelArray[index].video_channel)+1);

            // Audio channels up to 2 map to index value+1; 3 or more falls back to index 0.
            if (Integer.parseInt(tx_streaming_inside_view.modelArray[index].audio_channel)+1 > 3)
                audioSpinner.setSelectedIndex(0);
            else
                audioSpinner.setSelectedIndex(Integer.parseInt(tx_streaming_inside_view.modelArray[index].audio_channel)+1);

            // Data channels follow the same rule as audio: up to 2 gives value+1, and higher
            // values give index 0.
            if (Integer.parseInt(tx_streaming_inside_view.modelArray[index].data_channel)+1 > 3)
                dataSpinner.setSelectedIndex(0);
            else
                dataSpinner.setSelectedIndex(Integer.parseInt(tx_streaming_inside_view.modelArray[index].data_channel)+1);

            // IP and port are copied as text, with no check.
            settingIP.setText(tx_streaming_inside_view.modelArray[index].ip);
            settingPort.setText(tx_streaming_inside_view.modelArray[index].port_address);



        }

    }

    /**
     * Redraws the info panel from the shared system-info model, with loadKeys before
     * populateValues. The work is posted to the main thread so board callbacks can call it, and a
     * null model leaves the panel unchanged.
     */
    private void setDataToSystemInfo() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AppApiN.getInstance().systemInfoModel!=null) {
                    system_info_neptune_inside_view.loadKeys();
                    system_info_neptune_inside_view.populateValues();
                }
            }
        });
    }

    /**
     * Deactivates all six tab views, then activates the given one. It is posted to the main thread
     * so callbacks can call it, and null leaves every tab inactive.
     */
    private void changeSelectViewState(LinearLayout view) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tx_streaming_view.setActivated(false);
                system_info_view.setActivated(false);
                record_files_view.setActivated(false);
                system_view.setActivated(false);
                mux_setup_view.setActivated(false);
                audio_view.setActivated(false);
                if(view!=null)
                view.setActivated(true);
            }
        });
    }

    /**
     * Builds "Unicast/protocol/ip/port" text for a mux index given as text, using the shared mux
     * models. The protocol name is PROTOCOL_ITEMS at the model's protocol value plus one, so
     * protocol "0" picks entry 1. A missing model returns a fixed default route instead.
     */
    private String  getAddressForMuxFromModel(String mux) {
        if (AppApiN.getInstance().streamingMuxModelArray[Integer.parseInt(mux)]!=null){
            NeptuneStreamingMuxModel muxModel= AppApiN.getInstance().streamingMuxModelArray[Integer.parseInt(mux)];
            String ip= muxModel.ip;
            String protocol= DataManagerNeptune.PROTOCOL_ITEMS[Integer.parseInt(muxModel.protocol)+1];
            String port=muxModel.port_address;
            return "Unicast/"+protocol+"/"+ip+"/"+port;
        }else return "Unicast/ts/192.168.0.0/1235";
    }
    /** The callback alwaysPreferNetworksWith registers; unregistered when the view goes. */
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Requests a network that has every listed capability and transport. Whenever one becomes
     * available, the whole process is bound to it, so sockets opened afterwards use that network
     * by default.
     */
    private void alwaysPreferNetworksWith(int[] capabilities, int[] transportTypes) {
        NetworkRequest.Builder request = new NetworkRequest.Builder();
        for (int cap : capabilities) {
            request.addCapability(cap);
        }
        for (int trans : transportTypes) {
            request.addTransportType(trans);
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The callback is kept in the field so onDestroyView can unregister it; a later call
        // replaces the stored reference.
        connectivityManager.registerNetworkCallback(request.build(), networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                try {
                    // Before API 23 the older setProcessDefaultNetwork call does the binding;
                    // later versions use bindProcessToNetwork.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        connectivityManager.setProcessDefaultNetwork(network);
                    } else {
                        connectivityManager.bindProcessToNetwork(network);
                    }
                } catch (IllegalStateException e) {
                    // An IllegalStateException from binding is logged and not rethrown.
                    Log.e("ConnectivityManager", "ConnectivityManager.NetworkCallback.onAvailable: ", e);
                }
            }
        });
    }

    /**
     * Reloads by putting a new instance of this fragment in the host container, which runs the
     * whole board search again. The current instance stays on the back stack.
     */
    public void refreshData(){
        JupiterConfigurationFragment nextFrag= new JupiterConfigurationFragment();
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.nav_host_fragment, nextFrag, null)
                .addToBackStack(null)
                .commit();
    }

    /**
     * A tapped file row, which the adapter then selects or clears, as on the Neptune screen.
     */
    @Override
    public void onItemClicked(FileRecordingModel file) {
    }

    /**
     * Called by the streaming panel. The change is posted to the main thread so it can come from a
     * network callback.
     */
    @Override
    public void streamOn(boolean isOn) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isOn) stream_on_player.setVisibility(View.VISIBLE);
                else stream_on_player.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Counts failed channel-status reports; a success does not reset it.
     */
    int notDoneCount=0;
    @Override
    public void allDone(boolean isDone) {
        if (isDone){
            // A handler on the main looper makes the delayed steps run on the UI thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(
                    new Runnable() {
                        public void run() {
                            if (getView() == null) return; // the screen was left before this step
                         expandedProgressBar.stop();
                            // Cancelling here ends the search even if the search's own cancel was
                            // never reached.
                            broadCastTimer.cancel();
                            // A simulated click opens the system-info panel and starts its two
                            // request chains.
                            system_info_view.performClick();
                            APINeptuneManager.getManager(getContext()).get_active_mux_state_59(new ICallbacks() {
                                @Override
                                public void onResponse(String response, String command) {
                                    if (getView() == null) return; // the screen was left while the board answered
                                    String[] stateMuxArray= Utils.splitStringEvery(response,2);
                                    // At least eight groups are needed, because the four mux
                                    // states sit in groups 4 to 7. If those groups are "00", "01",
                                    // "00" and "00", only mux 2 is playing, so the play button
                                    // shows.
                                    if (stateMuxArray.length >7) {
                                        String mux1State= stateMuxArray[4];
                                        String mux2State= stateMuxArray[5];
                                        String mux3State= stateMuxArray[6];
                                        String mux4State= stateMuxArray[7];
                                        String m1= hexToDecimal(mux1State);
                                        String m2= hexToDecimal(mux2State);
                                        String m3= hexToDecimal(mux3State);
                                        String m4= hexToDecimal(mux4State);
                                        // Bit 0 of each mux state means "playing". Because
                                        // hexToDecimal returns decimal text, parseInt gives the
                                        // value itself, so "03" gives 3, and bit 0 is set.
                                        boolean m1play=bitwiseAnding(Integer.parseInt(m1),1);
                                        boolean m2play=bitwiseAnding(Integer.parseInt(m2),1);
                                        boolean m3play=bitwiseAnding(Integer.parseInt(m3),1);
                                        boolean m4play=bitwiseAnding(Integer.parseInt(m4),1);

                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!m1play && !m2play && !m3play && !m4play)
                                                    stream_on_player.setVisibility(View.GONE);
                                                else  stream_on_player.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }

                                }

                                @Override
                                public void onError(String error, String command) {

                                }
                            });

                            }
                    },
                    1000);



            // Logs the success together with the failure count so far.
            Log.d("LLLL", (1+notDoneCount) + " LLLL");

        }else{
            // The first three failures are tolerated. The fourth and every later failure each
            // schedule the same steps after 5 s, without cancelling the search timer.
            notDoneCount++;
                        if (notDoneCount>3)
                        {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            if (getView() == null) return; // the screen was left before this step
                                            expandedProgressBar.stop();
                                            system_info_view.performClick();
                                            APINeptuneManager.getManager(getContext()).get_active_mux_state_59(new ICallbacks() {
                                                @Override
                                                public void onResponse(String response, String command) {
                                                    if (getView() == null) return; // the screen was left while the board answered
                                                    String[] stateMuxArray= Utils.splitStringEvery(response,2);
                                                    if (stateMuxArray.length <8) return; // too short to hold the four states
                                                    String mux1State= stateMuxArray[4];
                                                    String mux2State= stateMuxArray[5];
                                                    String mux3State= stateMuxArray[6];
                                                    String mux4State= stateMuxArray[7];
                                                    String m1= hexToDecimal(mux1State);
                                                    String m2= hexToDecimal(mux2State);
                                                    String m3= hexToDecimal(mux3State);
                                                    String m4= hexToDecimal(mux4State);
                                                    boolean m1play=bitwiseAnding(Integer.parseInt(m1),1);
                                                    boolean m2play=bitwiseAnding(Integer.parseInt(m2),1);
                                                    boolean m3play=bitwiseAnding(Integer.parseInt(m3),1);
                                                    boolean m4play=bitwiseAnding(Integer.parseInt(m4),1);
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (!m1play && !m2play && !m3play && !m4play)
                                                                stream_on_player.setVisibility(View.GONE);
                                                            else  stream_on_player.setVisibility(View.VISIBLE);
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onError(String error, String command) {

                                                }
                                            });

                                        }
                                    },
                                    5000);


            }

        }
    }
}
