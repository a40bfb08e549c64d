package com.quanerio.quanerio_multi_player;

import android.content.Context;

// TEMP skeleton: replaced by the real class (issue 5)
public class APINeptuneManager {
    public static AllChannelDone allChannelDoneListener;

    public static APINeptuneManager getManager(Context context) {
        return new APINeptuneManager();
    }

    public static APINeptuneManager getManager(Context context, AllChannelDone allChannelDone) {
        return new APINeptuneManager();
    }

    public static String checksum(String data) {
        return "";
    }

    public void get_Fast_Encode_Params_39(String p0, ICallbacks callbacks) {
    }

    public void get_active_mux_state_59(ICallbacks callbacks) {
    }

    public void get_active_network_info_55(String p0, ICallbacks callbacks) {
    }

    public void get_camera_lose_234(String p0, ICallbacks callbacks) {
    }

    public void get_camera_status_40(String p0, ICallbacks callbacks) {
    }

    public void get_configuration_number_14(ICallbacks callbacks) {
    }

    public void get_csi_config_17(ICallbacks callbacks) {
    }

    public void get_device_cam_count_186(String p0, ICallbacks callbacks) {
    }

    public void get_device_count_150(ICallbacks callbacks) {
    }

    public void get_extended_codec_83(String p0, ICallbacks callbacks) {
    }

    public void get_file_count_151(String p0, ICallbacks callbacks) {
    }

    public void get_frame_rate_50(String p0, ICallbacks callbacks) {
    }

    public void get_jitter_buffer_79(String p0, ICallbacks callbacks) {
    }

    public void get_microhard_network_lan_212(ICallbacks callbacks) {
    }

    public void get_network_info_113(String p0, ICallbacks callbacks) {
    }

    public void get_network_interface_28(String p0, ICallbacks callbacks) {
    }

    public void get_pip_77(String p0, ICallbacks callbacks) {
    }

    public void get_record_mode_88(String p0, ICallbacks callbacks) {
    }

    public void get_rf_config_210(ICallbacks callbacks) {
    }

    public void get_roi_zoom_52(String p0, ICallbacks callbacks) {
    }

    public void get_storage_info_100(ICallbacks callbacks) {
    }

    public void get_streaming_mux_42(String p0, ICallbacksMuxStream callbacks) {
    }

    public void get_temperature_110(ICallbacks callbacks) {
    }

    public void get_uart_device_103(String p0, ICallbacks callbacks) {
    }

    public void get_video_encoding_48(String p0, ICallbacks callbacks) {
    }

    public void get_vmd_param_206(String p0, ICallbacks callbacks) {
    }

    public void getAllChannelStatus(int channel) {
    }

    public void getAllfile(int count, int start, String device, ICallbacks callbacks) {
    }

    public void delete_file_159(String p0, ICallbacks callbacks) {
    }

    public void reboot_system_15(ICallbacks callbacks) {
    }

    public void set_camera_lose_233(String p0, String p1, ICallbacks callbacks) {
    }

    public void set_configuration_number_13(String p0, ICallbacks callbacks) {
    }

    public void set_csi_config_16(String p0, String p1, ICallbacks callbacks) {
    }

    public void set_display_operation_134(String p0, String p1, ICallbacks callbacks) {
    }

    public void set_extended_codec_82(String p0, String p1, String p2, String p3, String p4, String p5, ICallbacks callbacks) {
    }

    public void set_factory_defult_12(ICallbacks callbacks) {
    }

    public void set_format_device_164(String p0, String p1, ICallbacks callbacks) {
    }

    public void set_frame_rate_49(String p0, String p1, String p2, ICallbacks callbacks) {
    }

    public void set_jitter_buffer_78(String p0, String p1, String p2, String p3, ICallbacks callbacks) {
    }

    public void set_microhard_network_lan_211(String p0, String p1, String p2, ICallbacks callbacks) {
    }

    public void set_network_interface_27(String p0, String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9, ICallbacks callbacks) {
    }

    public void set_pip_76(String p0, String p1, String p2, String p3, ICallbacks callbacks) {
    }

    public void set_power_off_1(ICallbacks callbacks) {
    }

    public void set_record_mode_87(String p0, String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8, ICallbacks callbacks) {
    }

    public void set_record_operation_58(String p0, String p1, ICallbacks callbacks) {
    }

    public void set_roi_zoom_51(String p0, String p1, String p2, String p3, String p4, String p5, String p6, String p7, ICallbacks callbacks) {
    }

    public void set_streaming_operation_43(String p0, String p1, ICallbacks callbacks) {
    }

    public void set_uart_device_102(String p0, String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9, String p10, String p11, ICallbacks callbacks) {
    }

    public void set_video_encoding_47(String p0, String p1, String p2, String p3, String p4, String p5, ICallbacks callbacks) {
    }

    public void set_vmd_param_205(String p0, String p1, String p2, String p3, String p4, String p5, String p6, String p7, ICallbacks callbacks) {
    }

    public void setup_rf_config_209(String p0, String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9, ICallbacks callbacks) {
    }

    public void setup_streaming_mux_41(String p0, String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9, String p10, String p11, ICallbacks callbacks) {
    }

    public void take_picture_129(String p0, ICallbacks callbacks) {
    }
}
