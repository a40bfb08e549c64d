package com.quanerio.quanerio_multi_player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.MercuryBoard;

/** The Mercury screen's jobs against the board stand-in, one test each. */
@RunWith(RobolectricTestRunner.class)
public class MercuryScreenTest {
    private static final String BOARD_IP = "127.0.0.2";
    private MercuryBoard board;
    private MainActivity activity;
    /**
     * Index into board.received() up to which messages have been checked; each test starts it at
     * 0.
     */
    private int seen;

    @Before
    public void setUp() throws Exception {
        APIMercuryManager.manager = null; // the app's singleton, as in a new process
        board = MercuryBoard.start(BOARD_IP);
        TestSupport.pointWifiAt(RuntimeEnvironment.getApplication(), BOARD_IP);
        LocalManagerMercury prefs = new LocalManagerMercury(RuntimeEnvironment.getApplication());
        // With the login stored, MainActivity shows the device picker rather than the QR scanner.
        prefs.setIsLogin(true);
        prefs.setIPFromBroadcast(BOARD_IP);
    }

    @After
    public void tearDown() throws Exception {
        board.stop();
    }

    /** The screen as the app reaches it: logged in, MainActivity shows the device picker, whose Mercury tile opens it. */
    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(R.id.mercury_device_view);
        awaitLoad();
    }

    /**
     * The load: discovery and the configuration, then the channel 12 tab's read and the firmware
     * together, and the firmware again after the tab's read. The two sent together each get their
     * own reply; this waits until the board hears nothing more.
     */
    private void awaitLoad() {
        // Four is the smallest count a load can have at this point: discovery, configuration, the
        // tab's read and firmware; the second firmware read may still be on its way.
        TestSupport.waitFor("the load", () -> board.received().size() >= seen + 4);
        int count;
        // Pauses of 300 ms repeat until the count stops growing, so late or repeated messages
        // become part of the load.
        do {
            count = board.received().size();
            settle();
        } while (board.received().size() != count);
        List<String> load = board.received().subList(seen, count);
        assertEquals(Arrays.asList("A50213", "A50208"), load.subList(0, 2));
        List<String> rest = new ArrayList<>(load.subList(2, count - seen));
        // The tab's read and the firmware query go out together and can arrive in either order, so
        // the rest is sorted before comparing: A50208 before A50244. The whole load is the failure
        // message.
        Collections.sort(rest);
        assertEquals(load.toString(), Arrays.asList("A50208", "A50244", "A50244"), rest);
        seen = count;
    }

    /** The board receives exactly these messages next, each once. */
    private void expect(String... messages) {
        List<String> want = Arrays.asList(messages);
        // Waits for at least as many new messages, then settles, so a repeated frame shows up as
        // an extra entry and fails the exact comparison.
        TestSupport.waitFor(want.toString(), () -> board.received().size() >= seen + want.size());
        settle();
        List<String> all = board.received();
        assertEquals(want, all.subList(seen, all.size()));
        seen = all.size();
    }

    /** A moment for replies in flight, and for any repeated message, to arrive. */
    private void settle() {
        long end = System.currentTimeMillis() + 300;
        // The wait's condition is only the clock, so the pause lasts 300 ms.
        TestSupport.waitFor("a pause", () -> System.currentTimeMillis() > end);
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        // Idling the main looper runs whatever the click posted before the next step.
        shadowOf(getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private boolean checked(int id) {
        return ((CompoundButton) view(id)).isChecked();
    }

    /** A pick in the spinner's list, which leaves out the item already selected. */
    private void pick(int id, int index) {
        MaterialSpinner spinner = view(id);
        // With index 1 selected, picking 3 clicks list position 2 and picking 0 clicks position 0.
        int position = index > spinner.getSelectedIndex() ? index - 1 : index;
        spinner.getListView().performItemClick(null, position, position);
        shadowOf(getMainLooper()).idle();
    }

    private int selected(int id) {
        return ((MaterialSpinner) view(id)).getSelectedIndex();
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    @Test
    public void openingFindsTheBoardAndReadsItsConfiguration() {
        open();
        assertEquals(Arrays.asList(BOARD_IP), ((MaterialSpinner) view(R.id.mercury_board_ip_spinner)).getItems());
        assertEquals(BOARD_IP, new LocalManagerMercury(activity).getIPFromBroadcast());
        assertEquals(BOARD_IP, text(R.id.et_mercury_ip));
        assertEquals("127.0.0.1", text(R.id.et_my_ip));
        assertEquals("4000000 30 30", text(R.id.et_bitrate_11) + " " + text(R.id.et_gop_11) + " " + text(R.id.et_framerate_11));
        assertEquals("2000000 30 25", text(R.id.et_bitrate_12) + " " + text(R.id.et_gop_12) + " " + text(R.id.et_framerate_12));
        assertEquals(1, selected(R.id.spinner_stream_res12));
        assertEquals("HDMI 1080P60", text(R.id.spinner_sensor_input11));
        assertEquals("HD SDI 720P60", text(R.id.spinner_sensor_input12));
        assertTrue(checked(R.id.rdbtn_h26411) && checked(R.id.rdbtn_h26512) && checked(R.id.rdbtn_cbr11));
        assertTrue(checked(R.id.chk_audio11) && !checked(R.id.chk_audio12));
        assertTrue(checked(R.id.chk_record11) && !checked(R.id.chk_record12));
        assertEquals("2000000 30 25", text(R.id.et_recording_bitrate12) + " " + text(R.id.et_recording_gop12) + " " + text(R.id.et_recording_frame_rate12));
        assertEquals(1, selected(R.id.spinner_res_ch12));
        // After the load, the channel 12 tab is the open one.
        assertTrue(view(R.id.mercury_ch12_view).isActivated());
        assertEquals(View.VISIBLE, view(R.id.ch_12_inside_view).getVisibility());
        assertEquals(View.GONE, view(R.id.ch_11_inside_view).getVisibility());
        click(R.id.mercury_ch11_view);
        // Opening the other tab repeats the read and the firmware query A50244, whose reply fills
        // the firmware text.
        expect("A50208", "A50244");
        assertEquals(board.firmware, text(R.id.firmawareText));
    }

    @Test
    public void channelsSendTheirSettingsAndALaterReadShowsThem() {
        open();
        click(R.id.mercury_ch11_view);
        expect("A50208", "A50244");
        assertEquals(View.VISIBLE, view(R.id.ch_11_inside_view).getVisibility());
        click(R.id.rdbtn_h26511);
        // The codec change is sent as soon as the button is clicked, with no save.
        expect("A503322");
        pick(R.id.spinner_stream_res11, 1);
        type(R.id.et_bitrate_11, "12000000");
        type(R.id.et_gop_11, "60");
        type(R.id.et_framerate_11, "25");
        click(R.id.btn_save11);
        // The save sends resolution, bitrate, GOP and frame rate, then A50225, the frame that
        // Save_Configuration sends. A5101612000000 carries length 10 for the eight digits of
        // 12000000, the way getMessageLength counts.
        expect("A506101280", "A50511720", "A5101612000000", "A5041560", "A5041725", "A50225");

        click(R.id.mercury_ch12_view);
        expect("A50208", "A50244");
        pick(R.id.spinner_stream_res12, 3);
        // A resolution pick on channel 12 sends its two frames at once, and the later save sends
        // them again.
        expect("A50512720", "A50514500");
        click(R.id.chk_audio12);
        expect("A5044311");
        click(R.id.chk_audio11);
        expect("A5044301");
        click(R.id.rdbtn_h26412);
        expect("A503331");
        click(R.id.chk_record12);
        type(R.id.et_bitrate_12, "1000000");
        type(R.id.et_gop_12, "15");
        type(R.id.et_framerate_12, "20");
        click(R.id.btn_save12);
        expect("A503453", "A50512720", "A50514500", "A509211000000", "A5042015", "A5042220", "A50225");

        // Both bitrates are cleared first, so the values seen after the next read can only have
        // come from the board.
        type(R.id.et_bitrate_11, "");
        type(R.id.et_bitrate_12, "");
        click(R.id.mercury_ch11_view);
        expect("A50208", "A50244");
        assertEquals("12000000 60 25", text(R.id.et_bitrate_11) + " " + text(R.id.et_gop_11) + " " + text(R.id.et_framerate_11));
        assertEquals("1000000 15 20", text(R.id.et_bitrate_12) + " " + text(R.id.et_gop_12) + " " + text(R.id.et_framerate_12));
        assertEquals(1, selected(R.id.spinner_stream_res11));
        assertEquals(3, selected(R.id.spinner_stream_res12));
        assertTrue(checked(R.id.rdbtn_h26511) && checked(R.id.rdbtn_h26412));
        assertTrue(!checked(R.id.chk_audio11) && checked(R.id.chk_audio12) && checked(R.id.chk_record11) && checked(R.id.chk_record12));
    }

    @Test
    public void recordingSettingsSave() {
        open();
        click(R.id.mercury_recording_view);
        assertEquals(View.VISIBLE, view(R.id.recording_inside_view).getVisibility());
        pick(R.id.spinner_res_ch11, 2);
        type(R.id.et_recording_bitrate11, "3000000");
        type(R.id.et_recording_gop11, "20");
        type(R.id.et_recording_frame_rate11, "15");
        pick(R.id.spinner_res_ch12, 5);
        type(R.id.et_recording_bitrate12, "500000");
        type(R.id.et_recording_gop12, "10");
        type(R.id.et_recording_frame_rate12, "10");
        click(R.id.save_recording_config);
        // Channel 11's five frames, then channel 12's five, then the save frame.
        expect("A50551576", "A50550720", "A509533000000", "A5045220", "A5045415",
                "A50561240", "A50560320", "A50863500000", "A5046210", "A5046510", "A50225");

        // Cleared so that the value after the read can only come from the board.
        type(R.id.et_recording_bitrate11, "");
        click(R.id.mercury_ch11_view);
        expect("A50208", "A50244");
        assertEquals("3000000", text(R.id.et_recording_bitrate11));
        assertEquals(2, selected(R.id.spinner_res_ch11));
        assertEquals(5, selected(R.id.spinner_res_ch12));
    }

    @Test
    public void assemblyAutoDetectSaveAndRediscovery() {
        open();
        click(R.id.mercury_assembly_view);
        assertEquals(View.VISIBLE, view(R.id.auto_detect_view).getVisibility());
        click(R.id.auto_detect_btn);
        // Auto-detect sends A50276; the inputs are ticked only when the reply arrives, hence the
        // wait.
        expect("A50276");
        TestSupport.waitFor("the inputs ticked", () -> checked(R.id.hdmi11) && checked(R.id.hd_sdi12));
        assertArrayEquals(DataManagerMercury.SENSOR_HDMI, ((MaterialSpinner) view(R.id.spinner_sensor_input11)).getItems().toArray());
        assertArrayEquals(DataManagerMercury.SENSOR_HD_SDI, ((MaterialSpinner) view(R.id.spinner_sensor_input12)).getItems().toArray());
        LocalManagerMercury prefs = new LocalManagerMercury(activity);
        // The detected inputs are also kept by name in LocalManagerMercury.
        assertEquals("SENSOR_HDMI SENSOR_HD_SDI", prefs.getAssemblyInput11() + " " + prefs.getAssemblyInput12());
        click(R.id.save_assemblt_config_btn);
        expect("A50225");

        // The IP is blanked so the check below shows that the rediscovery filled it again.
        type(R.id.et_mercury_ip, "");
        click(R.id.save_assembly_config);
        expect("A50213");
        assertEquals(BOARD_IP, text(R.id.et_mercury_ip));
        assertEquals(BOARD_IP, prefs.getIPFromBroadcast());
        click(R.id.save_assemblt_config_btn); // later commands still reach the board
        expect("A50225");
    }

    @Test
    public void advancedPanelSendsEachSetting() {
        open();
        click(R.id.mercury_setting_view);
        assertEquals(View.VISIBLE, view(R.id.network_conncection_view).getVisibility());
        assertEquals("127.0.0.1", text(R.id.et_network_gw_ip));
        assertEquals(BOARD_IP, text(R.id.et_connection_mercury_ip));
        type(R.id.et_udprs_destination_ip, "127.0.0.5");
        ((RadioGroup) view(R.id.radioGroupFec)).getChildAt(0).performClick();
        type(R.id.et_fec_l, "5");
        type(R.id.et_fec_d, "5");
        type(R.id.et_fec_precent, "10");
        click(R.id.save_network_udp_config);
        // One save sends the gateway, board IP, destination IP and FEC settings, in that order.
        expect("A51742127.0.0.1", "A51123127.0.0.2", "A51191127.0.0.5", "A50787E5510");
        int[] controls = {R.id.rdbtn_rs232, R.id.rdbtn_moving, R.id.chk_auto_start, R.id.chk_auto_udprs_mode, R.id.chk_auto_lad,
                R.id.read_config_btn, R.id.save_config_btn, R.id.factory_default_config_btn, R.id.reboot_config_btn};
        // Paired with controls by index, so the two arrays must keep the same length and order;
        // each control sends exactly one frame.
        String[] sent = {"A503351", "A503862", "A503342", "A50392Y", "A503731", "A50226", "A50225", "A50230", "A50275"};
        for (int i = 0; i < controls.length; i++) {
            click(controls[i]);
            expect(sent[i]);
        }
        pick(R.id.spinner_auto_rtsp, 2);
        // A pick in the RTSP spinner is sent at once.
        expect("A50381A");
        click(R.id.tvExitX);
        assertEquals(View.GONE, view(R.id.network_conncection_view).getVisibility());
        // Exit closes the panel and takes the activation off its tile.
        assertTrue(!view(R.id.mercury_setting_view).isActivated());
    }

    @Test
    public void udpPanelChoosesTheBoardAndSavesItsIpThenReloads() {
        open();
        click(R.id.mercury_network_view);
        assertEquals(View.VISIBLE, view(R.id.udp_config_view).getVisibility());
        type(R.id.et_mercury_ip, "");
        pick(R.id.mercury_board_ip_spinner, 0);
        assertEquals(BOARD_IP, text(R.id.et_mercury_ip));
        assertEquals(BOARD_IP, new LocalManagerMercury(activity).getIPFromBroadcast());

        Fragment before = screen();
        click(R.id.save_net_udp_config);
        // The save completes only after the main looper's clock is moved on, two seconds and then
        // one more.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // This uses subList rather than expect because the new screen's reload follows right
        // behind these three messages.
        assertEquals(Arrays.asList("A51742127.0.0.1", "A5923127.0.0.2#13", "A50225"), board.received().subList(seen, seen + 3));
        seen += 3;
        assertTrue(screen() instanceof MercuryConfigurationFragment);
        // A new fragment instance has replaced the old one, and it loads again.
        assertNotSame(before, screen());
        awaitLoad();
    }

    @Test
    public void startAndStopStream() {
        open();
        click(R.id.stop_stream_btn);
        // A stop with nothing streaming only reads the status and shows the toast.
        expect("A50208");
        TestSupport.waitFor("No streaming", () -> "No streaming".equals(ShadowToast.getTextOfLatestToast()));

        click(R.id.start_stream_btn);
        // A start reads the status, then sends A50205 and opens the player.
        expect("A50208", "A50205");
        TestSupport.waitFor("the player", () -> screen() instanceof PlayerMercuryFragment);

        backToTheScreen();
        click(R.id.start_stream_btn);
        // A second start while the stream is on sends only the read.
        expect("A50208");
        TestSupport.waitFor("Stream already on", () -> "Stream already on".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitFor("the player", () -> screen() instanceof PlayerMercuryFragment);

        backToTheScreen();
        click(R.id.stop_stream_btn);
        // The stop reads the status, sends A50206 and reads again.
        expect("A50208", "A50206", "A50208");
    }

    /** One Back from the player returns to the Mercury screen. */
    private void backToTheScreen() {
        // Lets the last messages arrive before the pop, so they are not counted as part of the
        // reload.
        settle();
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(screen() instanceof MercuryConfigurationFragment);
        awaitLoad();
    }
}
