/*
 * Runs a configuration screen for a board it finds on the local network, then reads and changes
 * that board's settings. onCreateView starts a 30 s countdown that repeats discovery (multicast
 * tasks, and a UDP broadcast on a tick with no time left). The first reply fills the board IP
 * spinner, stores the first address in LocalManagerNeptune and asks APINeptuneManager for every
 * channel's status. That request reports back through allDone, which stops the progress bar, opens
 * the system info tab and shows or hides the stream button from the active mux state. Every tab
 * and button goes through the one onClick switch, and board replies are applied on the UI thread.
 * The file list, delete and download features call the board over HTTP at the stored address.
 */
package com.quanerio.quanerio_multi_player;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.os.AsyncTask;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.tonyodev.fetch2.Fetch;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Serves as the board's callbacks as well as its screen: streamOn is called by the tx streaming
 * view, allDone by the channel status request, and onItemClicked by the file list adapter.
 */
public class NeptuneConfigurationFragment extends Fragment implements View.OnClickListener, StreamOn, AllChannelDone, MainActivityRecordingFilesRecyclerDeviceClickedListener {
    Button stream_on_player;
    Button save_mux_setup_setting;
    Button cancel_mux_setup_setting;
    Button cancel_tx_streaming_setting;
    Button save__tx_streaming_setting;
    ImageView reloadIpAddressTx;

    AllChannelDone allChannelDone;

    LinearLayout system_info_view;
    LinearLayout tx_streaming_view;
    LinearLayout record_files_view;
    LinearLayout system_view;
    LinearLayout audio_view;

    LinearLayout rx_streaming_view;
    LinearLayout mux_setup_view;
    LinearLayout data_view;

    RadioButton rdb_auto;
    RadioButton rdb_VMD;
    CheckBox chk_record;
    CheckBox chk_stream;
    CheckBox chk_osd;

    /**
     * Inner view shown by the system info tab; it draws from AppApiN's shared systemInfoModel.
     */
    SystemInfoView system_info_neptune_inside_view;

    /**
     * Runs from the moment the screen opens until a board answers discovery or allDone fires.
     */
    ExpandingProgressBar expandedProgressBar;

    /**
     * Inner view of the tx streaming tab; its modelArray holds one model per mux, and
     * setMuxSettingData fills the settings panel from it.
     */
    Tx_mux_View tx_streaming_inside_view;

    ImageView play_file;
    ImageView delete_file;
    ImageView download_file;
    /**
     * Holds the chosen board address; every HTTP request and board call here targets the address
     * stored through it.
     */
    LocalManagerNeptune localManagerNeptune;
    Button cancelBtn;
    Button saveBtn;

    ConstraintLayout mux_setup_setting_view;

    ImageView mux1_setting;
    ImageView mux2_setting;
    ImageView mux3_setting;
    ImageView mux4_setting;

    ImageView mux1_record;
    ImageView mux2_record;
    ImageView mux3_record;
    ImageView mux4_record;

    ImageView mux1_play;
    ImageView mux2_play;
    ImageView mux3_play;
    ImageView mux4_play;

    ImageView mux1_take_picture;
    ImageView mux2_take_picture;
    ImageView mux3_take_picture;
    ImageView mux4_take_picture;

    ImageView mux1_display;
    ImageView mux2_display;
    ImageView mux3_display;
    ImageView mux4_display;

    TextView mux1_address;
    TextView mux2_address;
    TextView mux3_address;
    TextView mux4_address;

    LinearLayout mux_linearlayout_view;
    ConstraintLayout tx_streaming_setting_view;

    ConstraintLayout filesRecycler_neptune_inside_view;
    SettingNepView setting_setup_view;
    MaterialSpinner muxSpinner;
    MaterialSpinner protocolSpinner;

    MaterialSpinner audioSpinner;
    MaterialSpinner videoSpinner;
    MaterialSpinner dataSpinner;
    MaterialSpinner interfaceSpinner;
    MaterialSpinner uartSpinner;

    EditText settingIP;
    EditText settingPort;

    /**
     * Stays null until the first file list arrives, so the delete, download and select-all
     * handlers check it before use.
     */
    private MainActivityRecordingFileRecyclerAdapter mFilesAdapter;
    private RecyclerView mFilesRecyclerView;

    CheckBox chk_select_all;

    MaterialSpinner spinner_ip;

    String[] BOARD_IP;
    List<String> list = new ArrayList<>();
    /**
     * The discovery countdown started in onCreateView; it is cancelled on the first discovery
     * reply, in allDone(true) and in onDestroyView.
     */
    CountDownTimer broadCastTimer;
    WifiConfiguration wifiConf = null;
    private Fetch fetch;

    /**
     * Set only by the mux 1 fetch in onClick, just before setMuxSettingData(0) runs.
     */
    NeptuneStreamingMuxModel neptuneStreamingMuxModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Forces landscape before inflating, so the layout is built for the orientation it will be
        // shown in.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        View v = inflater.inflate(R.layout.fragment_neptune_config, container, false);
        // Stored in a static field, so this fragment receives allDone calls from channel status
        // requests, including requests started without the listener argument.
        APINeptuneManager.allChannelDoneListener = NeptuneConfigurationFragment.this;
        // The UDP helpers keep their context in static fields, so they get the application
        // context, which lives longer than this fragment.
        UDPBroadcastIPNeptune.mContext = getContext().getApplicationContext();
        UDPConnectionNeptune.mContext = getContext().getApplicationContext();
        localManagerNeptune = new LocalManagerNeptune(getContext());
        // Puts an empty model with an empty camera list in the shared singleton before any board
        // request fills it. setDataToSystemInfo only draws when this model is not null.
        AppApiN.getInstance().systemInfoModel = new NeptuneSystemInfoModel();
        AppApiN.getInstance().systemInfoModel.cameraArray = new ArrayList<>();
        // initTools must run first: initController and the next line use view fields that only
        // initTools fills.
        initTools(v);
        initController();
        // The tx streaming view reports play state through streamOn, which shows or hides the
        // stream button.
        tx_streaming_inside_view.streamOn = NeptuneConfigurationFragment.this;
        expandedProgressBar.start();
        // Ticks every 2.5 s for 30 s and then calls onFinish. Each tick starts a new discovery
        // attempt, so several may be running at once until one succeeds and cancels the timer.
        broadCastTimer = new CountDownTimer(30000, 2500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks with time left use multicast discovery. A tick that reports no time left
                // uses the UDP broadcast instead.
                if (millisUntilFinished > 0)
                {
                    MulticastTask multicastTask = new MulticastTask(getActivity().getApplicationContext(), new MulticastTask.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {
                            // A null output means this attempt found nothing, and the next tick
                            // tries again.
                            if (output != null) {
                                expandedProgressBar.stop();
                                // Turns the reply text into a list of addresses: brackets and
                                // spaces are removed, then the text is split on commas. For
                                // example "[A, B]" becomes {"A", "B"}.
                                String[] address = output.replace("[", "").replace("]", "").replace(" ", "").split(",");
                                spinner_ip.setItems(address);
                                // The first address found becomes the board address used by every
                                // later request, until the user picks another in the spinner.
                                localManagerNeptune.setIPFromBroadcast(spinner_ip.getItems().get(0).toString());
                                new LocalManagerNeptune(getContext()).setBoardType("0");
                                // Starts the channel status request for channel 0. Its result
                                // arrives in allDone, which finishes the screen setup.
                                APINeptuneManager.getManager(getContext(),NeptuneConfigurationFragment.this::allDone).getAllChannelStatus(0);
                                // Stops further ticks, so no new discovery attempts begin once a
                                // board has answered.
                                broadCastTimer.cancel();
                            }
                        }
                    });
                    multicastTask.execute();
                }
                else
                {
                    // Sends the broadcast with an empty payload. The reply is handled like a
                    // multicast reply, but the view updates are posted to the UI thread because
                    // the callback thread is not the UI thread.
                    UDPBroadcastIPNeptune.sendBroadcast("", new ICallbacks() {
                        @Override
                        public void onResponse(String response, String command) {
                            // Parsed on the callback's thread, in the same way as the multicast
                            // reply; only the view changes are posted.
                            String[] address = response.replace("[", "").replace("]", "").replace(" ", "").split(",");
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    expandedProgressBar.stop();
                                    spinner_ip.setItems(address);
                                    localManagerNeptune.setIPFromBroadcast(spinner_ip.getItems().get(0).toString());
                                    new LocalManagerNeptune(getContext()).setBoardType("0");
                                    APINeptuneManager.getManager(getContext(),NeptuneConfigurationFragment.this::allDone).getAllChannelStatus(0);
                                    broadCastTimer.cancel();
                                }
                            });

                        }

                        // An error leaves the search running; remaining ticks keep trying.
                        @Override
                        public void onError(String error, String command) {

                        }
                    });
                }

            }

            @Override
            public void onFinish() {
                // One last multicast attempt after the 30 s run out. If it also gives null,
                // nothing more is started from here and the progress bar keeps running.
                MulticastTask multicastTask = new MulticastTask(getActivity().getApplicationContext(), new MulticastTask.AsyncResponse() {
                    @Override
                    public void processFinish(String output) {
                        if (output != null) {
                            expandedProgressBar.stop();
                            String[] address = output.replace("[", "").replace("]", "").replace(" ", "").split(",");
                            spinner_ip.setItems(address);
                            localManagerNeptune.setIPFromBroadcast(spinner_ip.getItems().get(0).toString());
                            new LocalManagerNeptune(getContext()).setBoardType("0");
                            APINeptuneManager.getManager(getContext(),NeptuneConfigurationFragment.this::allDone).getAllChannelStatus(0);
                            broadCastTimer.cancel();
                        }
                    }
                });
                multicastTask.execute();
            }
        }.start();
        // Fills the streaming IP field with this device's own address as a starting value.
        settingIP.setText(Utils.getLocalIpAddress());


        // Lists attached USB devices. The loop only runs if the USB service exists.
        UsbManager usbManager = (UsbManager) getContext().getSystemService(Context.USB_SERVICE);
       if(usbManager!=null){
           HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
           for (String key : deviceList.keySet()) {
               // Each device is logged and shown in a long toast, one per device.
               Log.d("XXX", "Device Name: " + deviceList.get(key).getDeviceName());
               Log.d("XXX", "Manufacturer Name: " + deviceList.get(key).getManufacturerName());
               Log.d("XXX", "Product Name: " + deviceList.get(key).getProductName());
               Log.d("XXX", "Product ID: " + deviceList.get(key).getProductId());
               Toast.makeText(
                       getContext(), "Key: " + key + "-ID:" + deviceList.get(key).getVendorId() + " -Name: " + deviceList.get(key).getProductName() + "--" + deviceList.get(key).getDeviceName() + "--" + deviceList.get(key).getManufacturerName(), Toast.LENGTH_LONG)
                       .show();
               // The vendor id is compared as decimal text with a fixed value. On a match, the
               // process is bound to any not-metered Ethernet network that becomes available.
               if(String.valueOf(deviceList.get(key).getVendorId()).equals("3034")){
                   int[] preferNotMetered = {NetworkCapabilities.NET_CAPABILITY_NOT_METERED};
                    int[] preferTransport = {NetworkCapabilities.TRANSPORT_ETHERNET};
                    alwaysPreferNetworksWith(preferNotMetered, preferTransport);
               }
           }
       }



        return v;
    }

    /** A screen left while it searches stops its search. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        broadCastTimer.cancel();
        // The callback exists only if alwaysPreferNetworksWith ran, so the null check keeps
        // screens with no matching USB device from unregistering nothing.
        if (networkCallback != null) ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id for every view that initController registered with this listener.
        switch (v.getId()) {
            case R.id.reloadIpAddressTx:
                // Refills the streaming IP field with the device's current local address.
                settingIP.setText(Utils.getLocalIpAddress());
                break;
            case R.id.cancel_tx_streaming_setting:
                Utils.toggleView1Visibility(tx_streaming_setting_view, getActivity());
                break;
            case R.id.save__tx_streaming_setting:
                // Saves the panel to the board. Video, audio, data and interface spinners put an
                // extra entry at position 0 (setMuxSettingData adds 1 when loading), so 1 is taken
                // off here: board video channel 0 shows at index 1 and saves as "0". The mux,
                // protocol and uart indexes are sent as they are. The panel closes only after the
                // board confirms.
                APINeptuneManager.getManager(getContext()).setup_streaming_mux_41(muxSpinner.getSelectedIndex() + "", "0", (videoSpinner.getSelectedIndex() - 1) + "", (audioSpinner.getSelectedIndex() - 1) + "", (dataSpinner.getSelectedIndex() - 1) + "", (interfaceSpinner.getSelectedIndex() - 1) + "", "" + protocolSpinner.getSelectedIndex(), "0", settingIP.getText().toString(), settingPort.getText().toString(), "" + uartSpinner.getSelectedIndex(), "0", new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.toggleView1Visibility(tx_streaming_setting_view, getActivity());

                            }
                        });
                    }

                    @Override
                    public void onError(String error, String command) {

                    }
                });
                break;
            case R.id.audio_view:
                // Only highlights the tab, then shows the message.
                changeSelectViewState(audio_view);
                Utils.DisplayData("this functionality is not implemented yet", getContext());
                break;
            case R.id.delete_file:
                if (mFilesAdapter == null) break; // no file list loaded
                // Deletes every file the adapter has selected. On success, clicking the files tab
                // again reloads the list so the deleted entries disappear.
                APINeptuneManager.getManager(getContext()).delete_file_159(mFilesAdapter.getSelected(), new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                        Utils.DisplayData("file deleted", getContext());
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                record_files_view.performClick();
                            }
                        });
                    }

                    @Override
                    public void onError(String error, String command) {

                    }
                });
                break;
            case R.id.download_file:
                if (mFilesAdapter == null) break; // no file list loaded
                // Downloads the adapter's current selection from the board.
                httpRequestDownloadVideo(mFilesAdapter.getSelected());
                break;
            case R.id.play_from_file:
                Utils.DisplayData("this functionality is not implemented yet", getContext());

                break;
            case R.id.save_mux_setup_setting:
                // Save and cancel do the same thing here: clear every tab highlight and toggle the
                // mux setup panel closed.
                changeSelectViewState(null);
                Utils.toggleView1Visibility(mux_setup_setting_view, getActivity());
                break;
            case R.id.cancel_mux_setup_setting:
                changeSelectViewState(null);
                Utils.toggleView1Visibility(mux_setup_setting_view, getActivity());
                break;
            case R.id.cancel_system_setup:
                changeSelectViewState(null);
                Utils.toggleView1Visibility(setting_setup_view, getActivity());
                break;
            case R.id.record_file_view:
                // Shows only the file list among the three inner views. The list itself loads on a
                // background thread because the request blocks.
                changeSelectViewState(record_files_view);
                //files recycler displayed.
                Utils.toggleViewVisibelityBool(system_info_neptune_inside_view, false, getActivity());
                Utils.toggleViewVisibelityBool(tx_streaming_inside_view, false, getActivity());
                Utils.toggleViewVisibelityBool(filesRecycler_neptune_inside_view, true, getActivity());
                registerInBackground();
                break;
            case R.id.mux_setup_view:
                changeSelectViewState(mux_setup_view);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.toggleView1Visibility(mux_setup_setting_view, getActivity());
                    }
                });
                break;
            // Opens the settings panel for mux 1. With a cached model it fills the fields at once;
            // otherwise it fetches mux 0 first. In both cases setMuxSettingData reads
            // tx_streaming_inside_view.modelArray, and it leaves the fields as they are if that
            // slot is null.
            case R.id.mux1_setting:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.toggleView1Visibility(tx_streaming_setting_view, getActivity());
                    }
                });
                // AppApiN's streamingMuxModelArray is the shared cache checked here; the index
                // matches the mux slot.
                if (AppApiN.getInstance().streamingMuxModelArray[0] != null) {
                    setMuxSettingData(0);
                } else {
                    APINeptuneManager.getManager(getContext()).get_streaming_mux_42("0", new ICallbacksMuxStream() {
                        @Override
                        public void onResponse(NeptuneStreamingMuxModel response, String command) {

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    neptuneStreamingMuxModel = response;
                                    setMuxSettingData(0);
                                }
                            });

                        }

                        @Override
                        public void onError(String error, String command) {

                        }
                    });
                }

                break;
            case R.id.mux2_setting:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.toggleView1Visibility(tx_streaming_setting_view, getActivity());
                    }
                });
                    // Mux 2 to 4 do not check the cache; they fill the fields straight from
                    // modelArray slots 1 to 3.
                    setMuxSettingData(1);
                break;
            case R.id.mux3_setting:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.toggleView1Visibility(tx_streaming_setting_view, getActivity());
                    }
                });
                    setMuxSettingData(2);
                break;
            case R.id.mux4_setting:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.toggleView1Visibility(tx_streaming_setting_view, getActivity());
                    }
                });
                    setMuxSettingData(3);
                break;
            case R.id.system_view:
                // Highlights the tab, asks for the configuration number, and opens the setup panel
                // without waiting for the reply.
                changeSelectViewState(system_view);
                //get system config and switch to correct tab
                APINeptuneManager.getManager(getContext()).get_configuration_number_14(new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The reply is split into two-character groups. The fifth group
                                // (index 4) is converted by Utils.hex2decimal and used as the
                                // config spinner index, and then the CSI tab is selected.
                                String[] configArray = Utils.splitStringEvery(response, 2);
                                setting_setup_view.cfgSpinner.setSelectedIndex(Utils.hex2decimal(configArray[4]));
                                setting_setup_view.cameraCSI.performClick();
                            }
                        });

                    }

                    @Override
                    public void onError(String error, String command) {

                    }
                });
                // Toggled right away, so the panel appears before the configuration reply sets its
                // spinner.
                Utils.toggleView1Visibility(setting_setup_view, getActivity());

                break;
            case R.id.stream_on_player: {
                // Replaces this screen with the player and adds the change to the back stack, so
                // Back returns here.
                PlayerMercuryFragment nextFrag = new PlayerMercuryFragment();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.nav_host_fragment, nextFrag, null)
                        .addToBackStack(null)
                        .commit();
                break;
            }
            case R.id.system_info_view:
                // Shows the system info view first, then loads its data with a chain of requests.
                // Each request starts only from the previous one's callback.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        changeSelectViewState(system_info_view);
                        Utils.toggleViewVisibelityBool(system_info_neptune_inside_view, true, getActivity());
                        Utils.toggleViewVisibelityBool(tx_streaming_inside_view, false, getActivity());
                        Utils.toggleViewVisibelityBool(filesRecycler_neptune_inside_view, false, getActivity());
                    }
                });
                // Chain order: CSI config, network info, active network info, temperature, camera
                // status, storage info. An error in any of the first four ends the chain with no
                // redraw. A camera status error still goes on to storage, and storage success or
                // error both redraw.
                APINeptuneManager.getManager(getContext()).get_csi_config_17(new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                        APINeptuneManager.getManager(getContext()).get_network_info_113("0", new ICallbacks() {
                            @Override
                            public void onResponse(String response, String command) {
                                APINeptuneManager.getManager(getContext()).get_active_network_info_55("0", new ICallbacks() {
                                    @Override
                                    public void onResponse(String response, String command) {
                                        APINeptuneManager.getManager(getContext()).get_temperature_110(new ICallbacks() {
                                            @Override
                                            public void onResponse(String response, String command) {
                                                APINeptuneManager.getManager(getContext()).get_camera_status_40("0", new ICallbacks() {
                                                    @Override
                                                    public void onResponse(String response, String command) {
                                                        APINeptuneManager.getManager(getContext()).get_storage_info_100(new ICallbacks() {
                                                            @Override
                                                            public void onResponse(String response, String command) {
                                                                getActivity().runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // setDataToSystemInfo posts to the UI thread itself,
                                                                        // so this post only adds one more hop.
                                                                        setDataToSystemInfo();
                                                                    }
                                                                });

                                                            }

                                                            @Override
                                                            public void onError(String error, String command) {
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
                                                        // Skips the camera status step but still loads
                                                        // storage, so the view is redrawn with what the
                                                        // earlier requests gathered.
                                                        APINeptuneManager.getManager(getContext()).get_storage_info_100(new ICallbacks() {
                                                            @Override
                                                            public void onResponse(String response, String command) {
                                                                getActivity().runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        setDataToSystemInfo();
                                                                    }
                                                                });
                                                            }

                                                            @Override
                                                            public void onError(String error, String command) {
                                                                getActivity().runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        setDataToSystemInfo();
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
                //load mux data and show the tx streaming list
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tx_streaming_inside_view.getData();
                        changeSelectViewState(tx_streaming_view);
                        Utils.toggleViewVisibelityBool(system_info_neptune_inside_view, false, getActivity());
                        Utils.toggleViewVisibelityBool(tx_streaming_inside_view, true, getActivity());
                        Utils.toggleViewVisibelityBool(filesRecycler_neptune_inside_view, false, getActivity());
                        // Set to GONE here even though the toggle above also hides it.
                        system_info_neptune_inside_view.setVisibility(View.GONE);
                        // Switches the tx view to its first display mode.
                        tx_streaming_inside_view.changeVisablity(0);
                    }
                });
                break;
        }
    }

    /**
     * Fills the tx settings panel from modelArray[index], where index 0 to 3 is mux 1 to 4. A null
     * slot leaves every field unchanged. Each numeric field goes through Integer.parseInt, which
     * throws NumberFormatException on text that is not a decimal number.
     */
    private void setMuxSettingData(int index) {
        if (tx_streaming_inside_view.modelArray[index] != null) {
            // The board's mux value is used as the spinner position with no offset.
            muxSpinner.setSelectedIndex(Integer.parseInt(tx_streaming_inside_view.modelArray[index].mux));
            //auto
            if (Integer.parseInt(tx_streaming_inside_view.modelArray[index].auto) == 0) {
                rdb_auto.setChecked(true);
                chk_stream.setChecked(true);
            } else if (Integer.parseInt(tx_streaming_inside_view.modelArray[index].auto) == 1) {
                //record
                rdb_auto.setChecked(true);
                chk_record.setChecked(true);
                chk_stream.setChecked(false);
                chk_osd.setChecked(false);
            } else if (Integer.parseInt(tx_streaming_inside_view.modelArray[index].auto) == 2) {
                rdb_auto.setChecked(true);
                chk_record.setChecked(false);
                chk_stream.setChecked(false);
                chk_osd.setChecked(true);
            } else if (Integer.parseInt(tx_streaming_inside_view.modelArray[index].auto) == 3) {
                //VMD
                rdb_auto.setChecked(false);
                rdb_VMD.setChecked(true);
                chk_record.setChecked(false);
                chk_stream.setChecked(false);
                chk_osd.setChecked(false);
            }
            // Board values are shifted by 1 to skip the spinner's leading entry; a shifted value
            // past the list's end selects entry 0. For example, interface "4" gives index 5, and
            // "5" gives 6, which is over 5, so index 0.
            if ((Integer.parseInt(tx_streaming_inside_view.modelArray[index].network_interface) + 1) > 5) {
                interfaceSpinner.setSelectedIndex(0);
            } else {
                interfaceSpinner.setSelectedIndex(Integer.parseInt(tx_streaming_inside_view.modelArray[index].network_interface) + 1);
            }
            // The range check adds 1, but the selected index uses net_mode as it is. So "2"
            // selects index 2, while "6" gives 7, which is over 6, so index 0.
            if ((Integer.parseInt(tx_streaming_inside_view.modelArray[index].net_mode) + 1) > 6) {
                protocolSpinner.setSelectedIndex(0);
            } else {
                protocolSpinner.setSelectedIndex(Integer.parseInt(tx_streaming_inside_view.modelArray[index].net_mode));
            }
            // Video accepts shifted values up to 13. Board channel 0 appears at index 1.
            if ((Integer.parseInt(tx_streaming_inside_view.modelArray[index].video_channel) + 1) > 13) {
                videoSpinner.setSelectedIndex(0);
            } else {
                videoSpinner.setSelectedIndex(Integer.parseInt(tx_streaming_inside_view.modelArray[index].video_channel) + 1);
            }

            // Audio and data share one item list, so both allow shifted values up to 3.
            if ((Integer.parseInt(tx_streaming_inside_view.modelArray[index].audio_channel) + 1) > 3) {
                audioSpinner.setSelectedIndex(0);
            } else {
                audioSpinner.setSelectedIndex(Integer.parseInt(tx_streaming_inside_view.modelArray[index].audio_channel) + 1);
            }
            if ((Integer.parseInt(tx_streaming_inside_view.modelArray[index].data_channel) + 1) > 3) {
                dataSpinner.setSelectedIndex(0);
            } else {
                dataSpinner.setSelectedIndex(Integer.parseInt(tx_streaming_inside_view.modelArray[index].data_channel) + 1);
            }
            // IP and port text are copied as they are, with no checks.
            settingIP.setText(tx_streaming_inside_view.modelArray[index].ip);
            settingPort.setText(tx_streaming_inside_view.modelArray[index].port_address);
        }
    }

    /**
     * bit wise and operator to detect if bit is 1
     */
    private boolean bitwiseAnding(int val, int indx) {
        // indx counts bits from 1 at the lowest bit. For val 5 (binary 101), indx 1 gives mask 1
        // and true, and indx 2 gives mask 2 and false.
        int mask = 1 << (indx - 1);
        return (val & mask) != 0;
    }

    /**
     * hex value to binary string
     */
    static String hexToBin(String s) {
        // Parses s as hex and prints it in base 2 with no leading zeros: "0A" gives "1010" and
        // "05" gives "101". Text that is not hex throws NumberFormatException.
        return new BigInteger(s, 16).toString(2);
    }

    private void setDataToSystemInfo() {
        // Posted to the UI thread, so callers on any thread can use it. Keys are loaded before
        // values are filled in.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AppApiN.getInstance().systemInfoModel != null) {
                    system_info_neptune_inside_view.loadKeys();
                    system_info_neptune_inside_view.populateValues();
                }
            }
        });


    }

    private void changeSelectViewState(LinearLayout linearLayout) {
        // Clears the activated state of all six tab views, then activates only the given one. Null
        // leaves every tab inactive. It is posted, so the change shows after the current UI work
        // ends.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tx_streaming_view.setActivated(false);
                system_info_view.setActivated(false);
                record_files_view.setActivated(false);
                system_view.setActivated(false);
                mux_setup_view.setActivated(false);
                audio_view.setActivated(false);
                if (linearLayout != null)
                    linearLayout.setActivated(true);
            }
        });

    }

    /**
     * init all view pointers
     */
    private void initTools(View v) {
        // Every lookup is against the inflated fragment layout, so this must run after inflation
        // and before anything uses these fields.
        filesRecycler_neptune_inside_view = v.findViewById(R.id.filesRecycler_neptune_inside_view);
        reloadIpAddressTx = v.findViewById(R.id.reloadIpAddressTx);
        muxSpinner = v.findViewById(R.id.spinner_mux);
        videoSpinner = v.findViewById(R.id.spinner_video);
        audioSpinner = v.findViewById(R.id.spinner_audio);
        dataSpinner = v.findViewById(R.id.spinner_data);
        interfaceSpinner = v.findViewById(R.id.spinner_interface);
        protocolSpinner = v.findViewById(R.id.spinner_protocol);
        uartSpinner = v.findViewById(R.id.spinner_uart);
        settingIP = v.findViewById(R.id.et_device_ip);
        rdb_auto = v.findViewById(R.id.rdb_auto);
        rdb_VMD = v.findViewById(R.id.rdb_vmd);
        chk_osd = v.findViewById(R.id.chk_osd);
        chk_record = v.findViewById(R.id.chk_record);
        chk_stream = v.findViewById(R.id.chk_stream);
        chk_select_all = v.findViewById(R.id.chk_select_all_file);
        play_file = v.findViewById(R.id.play_from_file);
        download_file = v.findViewById(R.id.download_file);
        delete_file = v.findViewById(R.id.delete_file);
        settingPort = v.findViewById(R.id.et_port_neptune);
        cancel_tx_streaming_setting = v.findViewById(R.id.cancel_tx_streaming_setting);
        mux_linearlayout_view = v.findViewById(R.id.linearLayout_mux1_tab);
        mux1_setting = v.findViewById(R.id.mux1_setting);
        mux2_setting = v.findViewById(R.id.mux2_setting);
        mux3_setting = v.findViewById(R.id.mux3_setting);
        mux4_setting = v.findViewById(R.id.mux4_setting);
        mux_setup_setting_view = v.findViewById(R.id.mux_setup_setting_view);
        cancelBtn = v.findViewById(R.id.cancel_system_setup);
        saveBtn = v.findViewById(R.id.save_system_setup);
        setting_setup_view = v.findViewById(R.id.setting_setup_view);
        tx_streaming_inside_view = v.findViewById(R.id.tx_streaming_inside_view);
        tx_streaming_setting_view = v.findViewById(R.id.tx_streaming_setting_view);
        system_info_neptune_inside_view = v.findViewById(R.id.system_info_neptune_inside_view);
        system_info_view = v.findViewById(R.id.system_info_view);
        tx_streaming_view = v.findViewById(R.id.tx_streaming_view);
        system_view = v.findViewById(R.id.system_view);
        record_files_view = v.findViewById(R.id.record_file_view);
        mux_setup_view = v.findViewById(R.id.mux_setup_view);
        audio_view = v.findViewById(R.id.audio_view);
        expandedProgressBar = v.findViewById(R.id.epb1);
        stream_on_player = v.findViewById(R.id.stream_on_player);
        save_mux_setup_setting = v.findViewById(R.id.save_mux_setup_setting);
        cancel_mux_setup_setting = v.findViewById(R.id.cancel_mux_setup_setting);
        spinner_ip = v.findViewById(R.id.board_ip_spinner);
        mFilesRecyclerView = v.findViewById(R.id.filesRecyclerView);
        save__tx_streaming_setting = v.findViewById(R.id.save__tx_streaming_setting);
    }

    /**
     * handle all controllers
     * init all data
     */
    private void initController() {
        // All these views share this fragment's onClick. delete_file, download_file and play_file
        // are registered at the end of this method.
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

        // Spinner lists come from DataManagerNeptune. The audio and data spinners share
        // AUDIO_OR_DATA, and the index arithmetic in onClick and setMuxSettingData depends on each
        // list's leading entry.
        muxSpinner.setItems(DataManagerNeptune.getManager().MUX_ITEMS);
        videoSpinner.setItems(DataManagerNeptune.getManager().VIDEO_CH);
        audioSpinner.setItems(DataManagerNeptune.getManager().AUDIO_OR_DATA);
        interfaceSpinner.setItems(DataManagerNeptune.getManager().INTERFACE_ITEMS);
        protocolSpinner.setItems(DataManagerNeptune.getManager().PROTOCOL_ITEMS);
        dataSpinner.setItems(DataManagerNeptune.getManager().AUDIO_OR_DATA);
        uartSpinner.setItems(DataManagerNeptune.getManager().UART_ITEMS);
        // Choosing another board stores its address and clicks the system info tab, which reloads
        // the system data from the new board.
        spinner_ip.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<Object>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                localManagerNeptune.setIPFromBroadcast(item.toString());
                system_info_view.performClick();
            }
        });
        // Choosing a mux refills the panel from modelArray at that position; an empty slot leaves
        // the fields as they are.
        muxSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                setMuxSettingData(position);
            }
        });
        chk_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ignored until a file list has loaded and built the adapter.
                if (mFilesAdapter != null) mFilesAdapter.selectAllFile(isChecked);
            }
        });
        delete_file.setOnClickListener(this);
        download_file.setOnClickListener(this);
        play_file.setOnClickListener(this);
    }

    /**
     * refresh data with new instance
     */
    public void refreshData() {
        // A fresh instance runs onCreateView again, including discovery and the USB scan. The old
        // screen stays on the back stack.
        NeptuneConfigurationFragment nextFrag = new NeptuneConfigurationFragment();
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.nav_host_fragment, nextFrag, null)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void streamOn(boolean isOn) {
        // Called by the tx streaming view; the visibility change is posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isOn)
                    stream_on_player.setVisibility(View.VISIBLE);
                else
                    stream_on_player.setVisibility(View.GONE);
            }
        });
    }
int notDoneCount = 0;
    @Override
    public void allDone(boolean isDone) {
        // true means the channel status request finished. After 1 s on the main looper the search
        // ends, the system info tab opens, and the active mux state decides whether the stream
        // button shows.
        if (isDone) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getView() == null) return; // the screen was left before this step
                    expandedProgressBar.stop();
                    broadCastTimer.cancel();
                    system_info_view.performClick();
                    APINeptuneManager.getManager(getContext()).get_active_mux_state_59(new ICallbacks() {
                        @Override
                        public void onResponse(String response, String command) {
                            if (getView() == null) return; // the screen was left while the board answered
                            // Only a reply of exactly eight two-character groups (16 characters)
                            // is used here; any other length leaves the button unchanged. The
                            // fallback path below accepts eight or more.
                            String[] stateMuxArray = Utils.splitStringEvery(response, 2);
                            if(stateMuxArray.length==8){
                                String mux1State = stateMuxArray[4];
                                String mux2State = stateMuxArray[5];
                                String mux3State = stateMuxArray[6];
                                String mux4State = stateMuxArray[7];
                                String m1 = hexToBin(mux1State);
                                String m2 = hexToBin(mux2State);
                                String m3 = hexToBin(mux3State);
                                String m4 = hexToBin(mux4State);
                                // Each state byte goes from hex to binary text, and that text is
                                // then read as a decimal number. A decimal number is odd exactly
                                // when its last digit is 1, so bit 1 of the result is the byte's
                                // lowest bit: "05" gives "101", then 101, which is odd, so
                                // playing. "02" gives "10", then 10, which is even, so not
                                // playing. Eight binary digits at most fit in an int.
                                boolean m1play = bitwiseAnding(Integer.parseInt(m1), 1);
                                boolean m2play = bitwiseAnding(Integer.parseInt(m2), 1);
                                boolean m3play = bitwiseAnding(Integer.parseInt(m3), 1);
                                boolean m4play = bitwiseAnding(Integer.parseInt(m4), 1);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The button shows if any of the four muxes has its lowest
                                        // state bit set.
                                        if (m1play || m2play || m3play || m4play) {
                                            stream_on_player.setVisibility(View.VISIBLE);
                                        } else {
                                            stream_on_player.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(String error, String command) {

                        }
                    });
                }
            }, 1000);
            // Evaluated left to right, so notDoneCount + 1 is added before concatenation. With
            // notDoneCount at 2 this logs "3 LLLL".
            Log.d("LLLL", notDoneCount + 1 + " LLLL");
        } else {
            notDoneCount++;
            // notDoneCount counts every allDone(false) and is never reset. From the fourth failure
            // on, each further failure schedules one more fallback: the progress bar stops and the
            // system info and mux state are loaded anyway, after 5 s instead of 1 s.
            if (notDoneCount > 3) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() == null) return; // the screen was left before this step
                        expandedProgressBar.stop();
                        system_info_view.performClick();
                        APINeptuneManager.getManager(getContext()).get_active_mux_state_59(new ICallbacks() {
                            @Override
                            public void onResponse(String response, String command) {
                                if (getView() == null) return; // the screen was left while the board answered
                                // Groups 4 to 7 are read as the states of mux 1 to 4; a reply of
                                // fewer than eight groups leaves the play button as it is.
                                String[] stateMuxArray = Utils.splitStringEvery(response, 2);
                                if (stateMuxArray.length < 8) return;
                                String mux1State = stateMuxArray[4];
                                String mux2State = stateMuxArray[5];
                                String mux3State = stateMuxArray[6];
                                String mux4State = stateMuxArray[7];
                                String m1 = hexToBin(mux1State);
                                String m2 = hexToBin(mux2State);
                                String m3 = hexToBin(mux3State);
                                String m4 = hexToBin(mux4State);
                                boolean m1play = bitwiseAnding(Integer.parseInt(m1), 1);
                                boolean m2play = bitwiseAnding(Integer.parseInt(m2), 1);
                                boolean m3play = bitwiseAnding(Integer.parseInt(m3), 1);
                                boolean m4play = bitwiseAnding(Integer.parseInt(m4), 1);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (m1play || m2play || m3play || m4play) {
                                            stream_on_player.setVisibility(View.VISIBLE);
                                        } else {
                                            stream_on_player.setVisibility(View.GONE);
                                        }
                                    }
                                });

                            }

                            @Override
                            public void onError(String error, String command) {

                            }
                        });

                    }
                }, 5000);
            }
        }

    }

    /**
     * convert mux index to streaming address
     */
    private String getAddressForMuxFromModel(String mux) {
        // mux is the slot index as decimal text; a null cached model gives a fixed default
        // address.
        if (AppApiN.getInstance().streamingMuxModelArray[Integer.parseInt(mux)] != null) {
            NeptuneStreamingMuxModel muxModel = AppApiN.getInstance().streamingMuxModelArray[Integer.parseInt(mux)];
            String ip = muxModel.ip;
            // Protocol names are read one position past the model's value to skip the list's
            // leading entry, matching the spinner offset.
            String protocol = DataManagerNeptune.getManager().PROTOCOL_ITEMS[Integer.parseInt(muxModel.protocol) + 1];
            String port = muxModel.port_address;
            // Builds "Unicast/<protocol>/<ip>/<port>" from the cached model.
            return "Unicast" + "/" + protocol + "/" + ip + "/" + port;
        } else {

            return "Unicast/ts/192.168.0.0/1235";
        }
    }

    /**
     * http request
     * receive string representation of all files recorded in board
     */
    public void httpRequestGetList() {
        // Jsoup makes a blocking network request, so this must run off the main thread, as
        // registerInBackground does. An IOException is shown and leaves doc null and the list unchanged.
        Document doc = null;
        try {
            // The request goes to the board address stored by discovery or chosen in the spinner.
            doc = Jsoup.connect("http://" + new LocalManagerNeptune(getContext()).getIPFromBroadcast() + "/php/getPlaylist.php?type=1&dir=1&files_dir=mux&app=0").get();
        } catch (IOException e) {
            e.printStackTrace();
            Utils.DisplayData("file list not loaded: " + e.getMessage(), getContext());
        }
        if (doc != null) {
            // Cleans the body text of the response: brackets, the leading and trailing quote,
            // newlines, remaining quotes and backslashes are removed, then the text is split on
            // commas. For example ["a.ts","b.sdx"] becomes {"a.ts", "b.sdx"}.
            String[] files = doc.select("body").get(0).childNode(0).toString().replace("[", "").replace("]", "").replaceAll("^\"|\"$", "").replace("\n", "").replaceAll("\"", "").replaceAll("\\\\", "").split(",");
            Log.d("cc", files.toString());
            List<String> list = new ArrayList<>();
            Collections.addAll(list, files);
            // Drops every name containing ".sdx". i is stepped back after a removal so the entry
            // that moves into slot i is also checked. The example above leaves {"a.ts"}.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).contains(".sdx")) {
                    list.remove(i);
                    i--;
                }
            }
            files = list.toArray(new String[list.size()]);
            // files is reassigned above, so it is not effectively final. The Runnable captures
            // this final copy instead.
            String[] finalFiles = files;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new layout manager and adapter are built on each load, replacing the
                    // previous selection.
                    mFilesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                    mFilesRecyclerView.setVisibility(View.VISIBLE);
                    mFilesAdapter = new MainActivityRecordingFileRecyclerAdapter(getContext(), NeptuneConfigurationFragment.this, finalFiles);
                    mFilesRecyclerView.setAdapter(mFilesAdapter);
                    mFilesAdapter.setFileNames(finalFiles);
                    mFilesRecyclerView.invalidate();
                }
            });
        }
    }

    public void httpRequestDelVideo(String file) {

        // Paths are on the board's /sd1 folder. A ".ts" file also names its ".sdx" companion as
        // path2; otherwise path2 stays empty.
        String path1 = "/sd1/" + file;
        String path2 = "";
        if (file.contains(".ts"))
            path2 = "/sd1/" + file.replace(".ts", ".sdx");
        Document doc = null;
        try {
            // Both paths are URL-encoded as UTF-8 query values. Jsoup blocks here, so this must be
            // called off the main thread.
            doc = Jsoup.connect("http://" + new LocalManagerNeptune(getContext()).getIPFromBroadcast() + "/php/del_file.php?path1=" + URLEncoder.encode(path1, "UTF-8") + "&path2=" + URLEncoder.encode(path2, "UTF-8")).get();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (doc != null) {
            // The reply is cleaned like the file list reply, but it is only logged.
            String[] files = doc.select("body").get(0).childNode(0).toString().replace("[", "").replace("]", "").replaceAll("^\"|\"$", "").replace("\n", "").replaceAll("\"", "").replaceAll("\\\\", "").split(",");
            Log.d("cc", files.toString());
        }
    }

    @Override
    public void onItemClicked(FileRecordingModel file) {

    }

    private void registerInBackground() {

        (new AsyncTask<Void, Void, Void>() {
            @Override

            protected Void doInBackground(Void... params) {
                httpRequestGetList();

                return null;
            }
        }).execute();
    }

    /**
     * download file from board
     */
    public void httpRequestDownloadVideo(String file) {
        // Asks for storage permissions if either is missing. The download below still starts in
        // the same call, without waiting for the user's answer.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        String path1 = "/sd1/" + file;
        String path2 = "";
        // ".ts" recordings are saved with extension "mp4" and any other file with "jpeg".
        String ext = "mp4";
        if (file.contains(".ts")) {
            path2 = "/sd1/" + file.replace(".ts", ".sdx");
        } else {
            ext = "jpeg";
        }
        // Downloads from the board's /root/sd1 folder at the stored board address.
        String url = "http://" + new LocalManagerNeptune(getContext()).getIPFromBroadcast() + "/root/sd1/" + file;
        // The download task reads its context from a static field, so the field must be set before
        // execute.
        DownloadFileFromURL.mContext = getContext();
        // Arguments go to the task in this order: URL, file name, extension.
        new DownloadFileFromURL().execute(url, file, ext);

    }

    /**
     * bind the process to networks with the given capabilities and transports
     */
    /** The callback alwaysPreferNetworksWith registers; unregistered when the view goes. */
    private ConnectivityManager.NetworkCallback networkCallback;

    private void alwaysPreferNetworksWith(int[] capabilities, int[] transportTypes) {
            // The request requires every listed capability and every listed transport.
            final NetworkRequest.Builder request = new NetworkRequest.Builder();
            for (final int cap : capabilities) {
                request.addCapability(cap);
            }
            for (final int trans : transportTypes) {
                request.addTransportType(trans);
            }
            final ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Until the view goes, every matching network that becomes available rebinds the whole
            // process to it.
            connectivityManager.registerNetworkCallback(
                    request.build(),
                    networkCallback = new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            try {
                                // Below API 23 the static setProcessDefaultNetwork is used; from
                                // API 23 on, the instance method bindProcessToNetwork.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    ConnectivityManager.setProcessDefaultNetwork(network);
                                } else {
                                    connectivityManager.bindProcessToNetwork(network);
                                }
                            } catch (IllegalStateException e) {
                                // A failed bind is only logged, and the process keeps its current
                                // network.
                                Log.e("ConnectivityManager", "ConnectivityManager.NetworkCallback.onAvailable: ", e);
                            }
                        }
                    }
            );
        }

}
