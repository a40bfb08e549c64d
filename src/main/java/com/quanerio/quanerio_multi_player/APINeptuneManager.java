package com.quanerio.quanerio_multi_player;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.Function;

/**
 * Commands of the Neptune and Jupiter boards. A request is the hex frame a5, command number, data
 * length, data and checksum(frame), sent through UDPConnectionNeptune to the board found by
 * discovery. The reply "A5 command length(2 bytes) payload" reaches the callback on the main thread
 * as uppercase hex text, payload from piece 4, or as the text its callers parse (17, 150, 151, 152).
 * The board reports an error as "A5 FF 0001 command", which goes to onError. Values go out as one byte
 * each unless noted; "-1" is FF.
 */
public class APINeptuneManager {
    static APINeptuneManager manager;
    static Context mContext;
    public static AllChannelDone allChannelDoneListener;

    /**
     * One shared manager; each call keeps the caller's context, whose preferences name the board.
     */
    public static APINeptuneManager getManager(Context context) {
        if (manager == null) manager = new APINeptuneManager();
        mContext = context;
        return manager;
    }

    public static APINeptuneManager getManager(Context context, AllChannelDone allChannelDone) {
        allChannelDoneListener = allChannelDone;
        return getManager(context);
    }

    /**
     * Sum of the bytes the hex text stands for, as two hex digits.
     */
    public static String checksum(String data) {
        int sum = 0;
        for (byte b : Utils.hexStringToByteArray(data)) sum += b & 0xFF;
        return String.format("%02x", sum & 0xFF);
    }

    // An empty field goes out as 0.
    private static String number(String value) {
        return value.isEmpty() ? "0" : value;
    }

    private static String byteHex(String value) {
        return String.format("%02x", Integer.parseInt(number(value)) & 0xFF);
    }

    private static String bytesHex(String value, int bytes) {
        return String.format("%0" + bytes * 2 + "x", Long.parseLong(number(value)));
    }

    private static String ip(String address) {
        String data = "";
        for (String octet : (address.isEmpty() ? "0.0.0.0" : address).split("\\.")) data += byteHex(octet);
        return data;
    }

    // The text's bytes, cut or padded with NULs to the given size.
    private static String text(String value, int bytes) {
        StringBuilder data = new StringBuilder();
        for (byte c : Utils.getUTF8Bytes(value)) data.append(String.format("%02x", c));
        while (data.length() < bytes * 2) data.append("00");
        return data.substring(0, bytes * 2);
    }

    private static long num(String[] p, int from, int count) {
        return Long.parseLong(String.join("", Arrays.copyOfRange(p, from, from + count)), 16);
    }

    private static int unsignedAt(String[] p, int i) {
        return (int) num(p, i, 1);
    }

    private static String signed(String[] p, int i) {
        return "" + (byte) unsignedAt(p, i);
    }

    private static String ipOf(String[] p, int from) {
        return unsignedAt(p, from) + "." + unsignedAt(p, from + 1) + "." + unsignedAt(p, from + 2) + "." + unsignedAt(p, from + 3);
    }

    // The NUL-separated texts from piece 'from' to the end.
    private static String[] texts(String[] p, int from) {
        return new String(Utils.hexStringToByteArray(String.join("", Arrays.copyOfRange(p, from, p.length))), StandardCharsets.UTF_8).split("\0");
    }

    private static NeptuneSystemInfoModel model() {
        return AppApiN.getInstance().systemInfoModel;
    }

    private void send(int command, String data, ICallbacks callbacks) {
        send(command, data, callbacks, p -> String.join("", p));
    }

    /**
     * form turns the reply's pieces into the text the caller gets, filling AppApiN on the way.
     */
    private void send(int command, String data, ICallbacks callbacks, Function<String[], String> form) {
        String frame = String.format("a5%02x%02x", command, data.length() / 2) + data;
        UDPConnectionNeptune.send(new LocalManagerNeptune(mContext).getIPFromBroadcast(), frame + checksum(frame), String.format("%02X", command), new ICallbacks() {
            @Override
            public void onResponse(String response, String request) {
                callbacks.onResponse(form.apply(Utils.splitStringEvery(response, 2)), request);
            }

            @Override
            public void onError(String error, String request) {
                callbacks.onError(error, request);
            }
        });
    }

    public void get_Fast_Encode_Params_39(String mux, ICallbacks callbacks) {
        send(39, byteHex(mux), callbacks);
    }

    public void get_active_mux_state_59(ICallbacks callbacks) {
        send(59, "", callbacks);
    }

    /**
     * Reply: interface, link speed (2 bytes, Mbit/s).
     */
    public void get_active_network_info_55(String iface, ICallbacks callbacks) {
        send(55, byteHex(iface), callbacks, p -> {
            model().speed = num(p, 5, 2) + " Mbps";
            return String.join("", p);
        });
    }

    public void get_camera_lose_234(String mux, ICallbacks callbacks) {
        send(234, byteHex(mux), callbacks);
    }

    /**
     * Reply: CSI, camera count, then for each camera status, resolution, interlacing, fps, width
     * and height (2 bytes each). A camera already listed is not added again.
     */
    public void get_camera_status_40(String csi, ICallbacks callbacks) {
        send(40, byteHex(csi), callbacks, p -> {
            for (int i = 0; i < unsignedAt(p, 5); i++) {
                int at = 6 + i * 8;
                CameraStatusModel camera = new CameraStatusModel();
                camera.camera_name = DataManagerNeptune.VIDEO_CH[1 + unsignedAt(p, 4) * 4 + i];
                camera.camera_status = DataManagerNeptune.CAMERA_STATUS[unsignedAt(p, at)];
                camera.camera_resolution = DataManagerNeptune.CAMERA_RES[unsignedAt(p, at + 1)];
                camera.camera_interlaced = DataManagerNeptune.CAMERA_INTERLACED[unsignedAt(p, at + 2)];
                camera.camera_fps = "" + unsignedAt(p, at + 3);
                camera.camera_resolution_w = "" + num(p, at + 4, 2);
                camera.camera_resolution_h = "" + num(p, at + 6, 2);
                if (!model().cameraArray.contains(camera)) model().cameraArray.add(camera);
            }
            return String.join("", p);
        });
    }

    public void get_configuration_number_14(ICallbacks callbacks) {
        send(14, "", callbacks);
    }

    /**
     * Delivered as "csi1$csi2", the decimal indexes that SettingNepView parses.
     */
    public void get_csi_config_17(ICallbacks callbacks) {
        send(17, "", callbacks, p -> unsignedAt(p, 4) + "$" + unsignedAt(p, 5));
    }

    public void get_device_cam_count_186(String device, ICallbacks callbacks) {
        send(186, byteHex(device), callbacks);
    }

    /**
     * Delivered as the decimal count that JupiterConfigurationFragment parses.
     */
    public void get_device_count_150(ICallbacks callbacks) {
        send(150, "", callbacks, p -> "" + unsignedAt(p, 4));
    }

    public void get_extended_codec_83(String mux, ICallbacks callbacks) {
        send(83, byteHex(mux), callbacks);
    }

    /**
     * Reply: device, file count (2 bytes), delivered as the decimal count.
     */
    public void get_file_count_151(String device, ICallbacks callbacks) {
        send(151, byteHex(device), callbacks, p -> "" + num(p, 5, 2));
    }

    public void get_frame_rate_50(String mux, ICallbacks callbacks) {
        send(50, byteHex(mux), callbacks);
    }

    public void get_jitter_buffer_79(String mux, ICallbacks callbacks) {
        send(79, byteHex(mux), callbacks);
    }

    public void get_microhard_network_lan_212(ICallbacks callbacks) {
        send(212, "", callbacks);
    }

    /**
     * Reply: interface, IP address, MAC address (6 bytes).
     */
    public void get_network_info_113(String iface, ICallbacks callbacks) {
        send(113, byteHex(iface), callbacks, p -> {
            model().netName = DataManagerNeptune.NET_NAME[unsignedAt(p, 4)];
            model().ipAddress = ipOf(p, 5);
            model().macAddress = String.join(":", Arrays.copyOfRange(p, 9, 15));
            return String.join("", p);
        });
    }

    public void get_network_interface_28(String iface, ICallbacks callbacks) {
        send(28, byteHex(iface), callbacks);
    }

    public void get_pip_77(String mux, ICallbacks callbacks) {
        send(77, byteHex(mux), callbacks);
    }

    public void get_record_mode_88(String mux, ICallbacks callbacks) {
        send(88, byteHex(mux), callbacks);
    }

    public void get_rf_config_210(ICallbacks callbacks) {
        send(210, "", callbacks);
    }

    public void get_roi_zoom_52(String mux, ICallbacks callbacks) {
        send(52, byteHex(mux), callbacks);
    }

    /**
     * Reply: size and used space (4 bytes each, KB), then the storage's name and file system as
     * NUL-separated text.
     */
    public void get_storage_info_100(ICallbacks callbacks) {
        send(100, "", callbacks, p -> {
            String[] names = texts(p, 12);
            model().storage_size = num(p, 4, 4) / 1024 + " MB";
            model().storage_used = num(p, 8, 4) + " KB";
            model().storage_type = names[0];
            model().storage_format = names[1];
            return String.join("", p);
        });
    }

    /**
     * Reply: the layout setup_streaming_mux_41 sends, as a model of decimal texts that is also
     * kept in AppApiN.
     */
    public void get_streaming_mux_42(String mux, ICallbacksMuxStream callbacks) {
        send(42, byteHex(mux), new ICallbacks() {
            @Override
            public void onResponse(String response, String request) {
                String[] p = Utils.splitStringEvery(response, 2);
                NeptuneStreamingMuxModel model = new NeptuneStreamingMuxModel();
                model.mux = signed(p, 4);
                model.auto = signed(p, 5);
                model.video_channel = signed(p, 6);
                model.audio_channel = signed(p, 7);
                model.data_channel = signed(p, 8);
                model.network_interface = signed(p, 9);
                model.net_mode = signed(p, 10);
                model.protocol = signed(p, 11);
                model.ip = ipOf(p, 12);
                model.port_address = "" + num(p, 16, 2);
                model.UART_address = signed(p, 18);
                model.FB_number = signed(p, 19);
                AppApiN.getInstance().streamingMuxModel = model;
                AppApiN.getInstance().streamingMuxModelArray[unsignedAt(p, 4)] = model;
                callbacks.onResponse(model, response);
            }

            @Override
            public void onError(String error, String request) {
                callbacks.onError(error, request);
            }
        });
    }

    /**
     * Reply: temperature in degrees Celsius (signed byte).
     */
    public void get_temperature_110(ICallbacks callbacks) {
        send(110, "", callbacks, p -> {
            model().temperature = signed(p, 4) + " °C";
            return String.join("", p);
        });
    }

    public void get_uart_device_103(String uart, ICallbacks callbacks) {
        send(103, byteHex(uart), callbacks);
    }

    public void get_video_encoding_48(String mux, ICallbacks callbacks) {
        send(48, byteHex(mux), callbacks);
    }

    public void get_vmd_param_206(String mux, ICallbacks callbacks) {
        send(206, byteHex(mux), callbacks);
    }

    /**
     * Reads the board's identity (command 11: board, type, number, build date, library version,
     * ldvc, FPGA as NUL-separated text) into AppApiN, then the streaming settings of every mux from
     * channel on, and reports allDone(true), or allDone(false) at the first error.
     */
    public void getAllChannelStatus(int channel) {
        send(11, "", new ICallbacks() {
            @Override
            public void onResponse(String response, String request) {
                getChannelStatus(channel);
            }

            @Override
            public void onError(String error, String request) {
                allChannelDoneListener.allDone(false);
            }
        }, p -> {
            String[] info = texts(p, 4);
            model().board = info[0];
            model().boardType = info[1];
            model().number = info[2];
            model().build_date = info[3];
            model().lib_version = info[4];
            model().ldvc = info[5];
            model().fpga = info[6];
            return String.join("", p);
        });
    }

    private void getChannelStatus(int channel) {
        if (channel == AppApiN.getInstance().streamingMuxModelArray.length) {
            allChannelDoneListener.allDone(true);
            return;
        }
        get_streaming_mux_42("" + channel, new ICallbacksMuxStream() {
            @Override
            public void onResponse(NeptuneStreamingMuxModel muxModel, String response) {
                getChannelStatus(channel + 1);
            }

            @Override
            public void onError(String error, String request) {
                allChannelDoneListener.allDone(false);
            }
        });
    }

    /**
     * Command 152 (after 150 and 151): device, first file, file count (2 bytes each). Reply:
     * device, then the file names as NUL-separated text, which the caller gets.
     */
    public void getAllfile(int count, int start, String device, ICallbacks callbacks) {
        send(152, byteHex(device) + bytesHex("" + start, 2) + bytesHex("" + count, 2), callbacks, p -> String.join("\0", texts(p, 5)));
    }

    public void delete_file_159(String name, ICallbacks callbacks) {
        send(159, text(name, Utils.getUTF8Bytes(name).length), callbacks);
    }

    public void reboot_system_15(ICallbacks callbacks) {
        send(15, "", callbacks);
    }

    public void set_camera_lose_233(String mux, String action, ICallbacks callbacks) {
        send(233, byteHex(mux) + byteHex(action), callbacks);
    }

    public void set_configuration_number_13(String index, ICallbacks callbacks) {
        send(13, byteHex(index), callbacks);
    }

    public void set_csi_config_16(String csi1, String csi2, ICallbacks callbacks) {
        send(16, byteHex(csi1) + byteHex(csi2), callbacks);
    }

    public void set_display_operation_134(String mux, String on, ICallbacks callbacks) {
        send(134, byteHex(mux) + byteHex(on), callbacks);
    }

    /**
     * The byte after the codec is unused (get_extended_codec_83 skips piece 6).
     */
    public void set_extended_codec_82(String mux, String codec, String color, String tsFlush, String mirror, String rotate, ICallbacks callbacks) {
        send(82, byteHex(mux) + byteHex(codec) + "00" + byteHex(color) + byteHex(tsFlush) + byteHex(mirror) + byteHex(rotate), callbacks);
    }

    public void set_factory_defult_12(ICallbacks callbacks) {
        send(12, "", callbacks);
    }

    public void set_format_device_164(String storage, String type, ICallbacks callbacks) {
        send(164, byteHex(storage) + byteHex(type), callbacks);
    }

    public void set_frame_rate_49(String mux, String mode, String fps, ICallbacks callbacks) {
        send(49, byteHex(mux) + byteHex(mode) + byteHex(fps), callbacks);
    }

    /**
     * The delay goes out in units of 100 ms, as get_jitter_buffer_79 shows it.
     */
    public void set_jitter_buffer_78(String mux, String mode, String delay, String percentage, ICallbacks callbacks) {
        send(78, byteHex(mux) + byteHex(mode) + byteHex("" + Integer.parseInt(number(delay)) / 100) + byteHex(percentage), callbacks);
    }

    /**
     * IP address, then user and password as 20-byte NUL-padded text.
     */
    public void set_microhard_network_lan_211(String address, String user, String password, ICallbacks callbacks) {
        send(211, ip(address) + text(user, 20) + text(password, 20), callbacks);
    }

    /**
     * Interface, type, enabled, mode, then IP, mask, gateway, subnet and the range's first and last
     * addresses (4 bytes each): the order get_network_interface_28 answers on an imx6 board.
     */
    public void set_network_interface_27(String iface, String type, String enabled, String mode, String address, String mask, String gateway, String subnet, String rangeMin, String rangeMax, ICallbacks callbacks) {
        send(27, byteHex(iface) + byteHex(type) + byteHex(enabled) + byteHex(mode) + ip(address) + ip(mask) + ip(gateway) + ip(subnet) + ip(rangeMin) + ip(rangeMax), callbacks);
    }

    public void set_pip_76(String mux, String mode, String size, String location, ICallbacks callbacks) {
        send(76, byteHex(mux) + byteHex(mode) + byteHex(size) + byteHex(location), callbacks);
    }

    public void set_power_off_1(ICallbacks callbacks) {
        send(1, "", callbacks);
    }

    /**
     * Lays out mux, index, a, b (4 bytes), split, c, d (2 bytes), cycle, cycle time (4 bytes), so
     * that get_record_mode_88 finds index, split, cycle and cycle time at pieces 5, 11, 15 and 19.
     */
    public void set_record_mode_87(String mux, String index, String a, String b, String split, String c, String d, String cycle, String cycleTime, ICallbacks callbacks) {
        send(87, byteHex(mux) + byteHex(index) + byteHex(a) + bytesHex(b, 4) + byteHex(split) + byteHex(c) + bytesHex(d, 2) + byteHex(cycle) + bytesHex(cycleTime, 4), callbacks);
    }

    public void set_record_operation_58(String mux, String on, ICallbacks callbacks) {
        send(58, byteHex(mux) + byteHex(on), callbacks);
    }

    /**
     * Each size and position goes out in units of 8 pixels, as get_roi_zoom_52 shows it.
     */
    public void set_roi_zoom_51(String mux, String zoom, String sourceW, String sourceH, String sourceX, String sourceY, String destW, String destH, ICallbacks callbacks) {
        String data = byteHex(mux) + byteHex(zoom);
        for (String value : new String[]{sourceW, sourceH, sourceX, sourceY, destW, destH}) data += byteHex("" + Integer.parseInt(number(value)) / 8);
        send(51, data, callbacks);
    }

    public void set_streaming_operation_43(String mux, String on, ICallbacks callbacks) {
        send(43, byteHex(mux) + byteHex(on), callbacks);
    }

    /**
     * UART, state, source IP, source port (2 bytes), delay, baud, flow control, parity, data bits
     * (size 0 is 7, size 1 is 8), destination IP, destination port (2 bytes), protocol.
     */
    public void set_uart_device_102(String uart, String state, String sourceIp, String sourcePort, String delay, String baud, String flow, String parity, String size, String destinationIp, String destinationPort, String protocol, ICallbacks callbacks) {
        send(102, byteHex(uart) + byteHex(state) + ip(sourceIp) + bytesHex(sourcePort, 2) + byteHex(delay) + byteHex(baud) + byteHex(flow) + byteHex(parity) + byteHex("" + (7 + Integer.parseInt(size))) + ip(destinationIp) + bytesHex(destinationPort, 2) + byteHex(protocol), callbacks);
    }

    /**
     * The bitrate goes out in units of 100, as get_video_encoding_48 shows it; an IQ of 255 is auto.
     */
    public void set_video_encoding_47(String mux, String encoding, String bitrate, String gop, String iq, String ql, ICallbacks callbacks) {
        send(47, byteHex(mux) + byteHex(encoding) + byteHex("" + Integer.parseInt(number(bitrate)) / 100) + byteHex(gop) + byteHex(iq) + byteHex(ql), callbacks);
    }

    /**
     * The start/stop flag and the rectangle flag arrive as two hex digits already.
     */
    public void set_vmd_param_205(String mux, String size, String motion, String frameDistance, String startAction, String stopAction, String flag, String rectangle, ICallbacks callbacks) {
        send(205, byteHex(mux) + byteHex(size) + byteHex(motion) + byteHex(frameDistance) + byteHex(startAction) + byteHex(stopAction) + flag + rectangle, callbacks);
    }

    /**
     * Radio, bandwidth, channel, TX power, distance (4 bytes, least significant first), TX and RX
     * antenna, operation mode, TX rate, network id (10-byte text).
     */
    public void setup_rf_config_209(String radio, String bandwidth, String channel, String txPower, String distance, String txAntenna, String rxAntenna, String operationMode, String txRate, String networkId, ICallbacks callbacks) {
        send(209, byteHex(radio) + byteHex(bandwidth) + byteHex(channel) + byteHex(txPower) + String.format("%08x", Integer.reverseBytes(Integer.parseInt(number(distance)))) + byteHex(txAntenna) + byteHex(rxAntenna) + byteHex(operationMode) + byteHex(txRate) + text(networkId, 10), callbacks);
    }

    /**
     * Mux, auto, video, audio, data, interface, net mode, protocol, destination IP, port (2 bytes),
     * UART, FB number: the layout get_streaming_mux_42 answers.
     */
    public void setup_streaming_mux_41(String mux, String auto, String video, String audio, String data, String iface, String netMode, String protocol, String address, String port, String uart, String fbNumber, ICallbacks callbacks) {
        send(41, byteHex(mux) + byteHex(auto) + byteHex(video) + byteHex(audio) + byteHex(data) + byteHex(iface) + byteHex(netMode) + byteHex(protocol) + ip(address) + bytesHex(port, 2) + byteHex(uart) + byteHex(fbNumber), callbacks);
    }

    public void take_picture_129(String mux, ICallbacks callbacks) {
        send(129, byteHex(mux), callbacks);
    }
}
