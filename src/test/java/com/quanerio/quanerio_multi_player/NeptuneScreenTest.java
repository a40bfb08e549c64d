/*
 * Robolectric tests that drive MainActivity's Neptune and Jupiter configuration screens against
 * two NeptuneBoard instances on loopback addresses, one of each kind, both beaconing at once. Each
 * test calls open(), which restarts both boards, stores the login flag and the board IP, builds
 * the activity, taps the device, and waits for discovery and system info. Views are clicked and
 * read by id, and await advances the paused main looper in fake-time steps until a condition
 * holds. Assertions read the board's received requests, muxState, files and state() to see what
 * the screen sent and saved.
 */
package com.quanerio.quanerio_multi_player;

import static com.quanerio.quanerio_multi_player.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The Neptune (imx6) and Jupiter (imx8) screens, opened from the device picker, against the board stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NeptuneScreenTest {
    /**
     * The board under test, replaced on every open(); muxState, files, received, state() and
     * poweredOff are what the assertions inspect.
     */
    private standin.NeptuneBoard board;
    /** A board of the other kind, beaconing to the same group as on a LAN with both. */
    private standin.NeptuneBoard other;
    /**
     * Rebuilt by each open(), and every view lookup goes through it, so helpers only ever see the
     * latest screen.
     */
    private MainActivity activity;

    /** Frames advance the fake clock only as the test does: the busy bar's endless animation would run the discovery timer ahead. */
    @Before
    public void pauseFrames() {
        // Runs before each test, so the activity that open() builds never animates on its own.
        ShadowChoreographer.setPaused(true);
    }

    /** Lets the requests in flight end within this test (a late reply would reach the next screen) and stops the board. */
    @After
    public void stopBoard() throws InterruptedException {
        // Polls on the wall clock, idling the main looper every 20 ms, because replies arrive from
        // other threads over time and are only handled once posted work runs.
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Both boards stop, so the next open() can start fresh ones on the same two addresses.
        board.stop();
        other.stop();
    }

    /**
     * The sequence Neptune, Jupiter, Neptune checks that each screen picks only the board of its
     * own kind, even right after the other kind's screen was open.
     */
    @Test
    public void openingFindsTheBoardAndShowsItsSystemInfoAndPlayerButton() throws Exception {
        // The other kind beacons too, and the screen opened before found a board of its own.
        for (boolean jupiter : new boolean[]{false, true, false}) {
            // Mux index 2 (the third mux) is set playing, which the Player button needs.
            String ip = open(jupiter, 2);
            // Only the matching board's IP is listed, though the other kind beacons to the same
            // group.
            assertEquals(List.of(ip), ((MaterialSpinner) view(R.id.board_ip_spinner)).getItems());
            // Discovery also stores the found IP, so later screens ask that board.
            assertEquals(ip, new LocalManagerNeptune(activity).getIPFromBroadcast());
            assertEquals(jupiter ? "Jupiter" : "Neptune", text(R.id.tv_board));
            assertEquals(jupiter ? "0x31" : "0x21", text(R.id.tv_fpga_text));
            assertEquals(ip, text(R.id.tv_ip_address_info_text));
            assertEquals("43 °C", text(R.id.tv_temperature));
            // Jupiter asks CSI 2 first, Neptune only CSI 1 (four cameras on 4xAnalog).
            assertEquals(jupiter ? "CSI -2 CH-0" : "CSI -1 CH-0", text(R.id.tv_camera_name1));
            assertEquals(View.VISIBLE, view(R.id.tv_camera_name1).getVisibility());
            assertEquals("sd1", text(R.id.tv_storage_name));
            // Awaited, not asserted, because the button appears only after later replies come in.
            await("player button", () -> view(R.id.stream_on_player).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void txStreamingShowsAndSwitchesEachMux() throws Exception {
        // Only the Neptune board is driven here.
        open(false);
        board.muxState[1] = 0b1011; // mux 2 plays, records and displays
        click(R.id.tx_streaming_view);
        await("mux addresses", () -> text(R.id.mux4_address_stream_text).equals("Unicast/TS/127.0.0.1/5003"));
        assertTrue(view(R.id.mux2_play).isActivated() && view(R.id.mux2_record).isActivated() && view(R.id.mux2_display).isActivated());
        // Snapshot of the card's file count, so the final check counts only files made by the taps
        // below.
        int files = board.files.size();
        // Taps play, record, display and take-picture on every mux in turn, which toggles each
        // one's state.
        for (int m = 1; m <= 4; m++) {
            for (String button : new String[]{"play", "record", "display", "take_picture"}) click(id("mux" + m + "_" + button));
        }
        // Each mux flips: mux 1 goes from 0 to 0b1011, mux 2 from 0b1011 to 0, and muxes 3 and 4
        // from 0 to 0b1011.
        await("every mux switched", () -> Arrays.equals(board.muxState, new int[]{0b1011, 0, 0b1011, 0b1011}));
        for (int m = 1; m <= 4; m++) {
            String mux = "mux" + m + "_";
            boolean on = board.muxState[m - 1] != 0;
            // A mux counts as on when its state is non-zero, and its take-picture button must not
            // stay selected once the picture is taken.
            await("mux " + m + " buttons", () -> view(id(mux + "record")).isActivated() == on && !view(id(mux + "take_picture")).isSelected());
            assertEquals(on, view(id(mux + "play")).isActivated() && view(id(mux + "display")).isActivated());
        }
        // Three recordings (a stream and its index each) and four pictures.
        assertEquals(files + 10, board.files.size());
    }

    @Test
    public void txSettingsFormFillsAndSavesEachMux() throws Exception {
        // Both kinds run the same form flow.
        for (boolean jupiter : new boolean[]{false, true}) {
            open(jupiter);
            click(R.id.tx_streaming_view);
            await("mux addresses", () -> text(R.id.mux4_address_stream_text).startsWith("Unicast/TS/"));
            for (int m = 1; m <= 4; m++) {
                // Each mux's port reads as 4999 + m: mux 1 shows 5000 and mux 4 shows 5003,
                // matching the address awaited above.
                String port = "" + (4999 + m);
                click(id("mux" + m + "_setting"));
                // The form is filled from a reply, so the port field is awaited before any field
                // is read.
                await("form of mux " + m, () -> text(R.id.et_port_neptune).equals(port));
                assertEquals(View.VISIBLE, view(R.id.tx_streaming_setting_view).getVisibility());
                assertEquals("Mux" + m, text(R.id.spinner_mux));
                assertEquals("TS", text(R.id.spinner_protocol));
                ((MaterialSpinner) view(R.id.spinner_protocol)).setSelectedIndex(2);
                ((EditText) view(R.id.et_port_neptune)).setText("600" + m);
                ((EditText) view(R.id.et_device_ip)).setText("10.0.0." + m);
                click(R.id.save__tx_streaming_setting);
                await("form closed", () -> view(R.id.tx_streaming_setting_view).getVisibility() == View.GONE);
            }
            // Tapping the TX tab again rereads the addresses from the board, so the checks below
            // see saved values, not the typed ones.
            click(R.id.tx_streaming_view);
            for (int m = 1; m <= 4; m++) {
                int address = id("mux" + m + "_address_stream_text");
                String saved = "Unicast/RTP/10.0.0." + m + "/600" + m;
                await("saved mux " + m, () -> text(address).equals(saved));
            }
        }
    }

    @Test
    public void muxSetupSectionsReadAndSave() throws Exception {
        // The Neptune board's mux setup is read and saved one section at a time through mux().
        open(false);
        click(R.id.mux_setup_view);
        assertEquals(View.VISIBLE, view(R.id.mux_setup_setting_view).getVisibility());
        // Each call gives the expected read, the edits, and the expected values after a save, a
        // full clear and a fresh read.
        mux(R.id.record_view_btn, () -> checked(R.id.radioGroup_split_name) == 0 && text(R.id.et_cycle_time).equals("60"), () -> {
            check(R.id.radioGroup_index, 1);
            check(R.id.radioGroup_split_name, 1);
            check(R.id.radioGroup_cycle_mode, 1);
            type(R.id.et_cycle_time, "90");
        }, () -> checked(R.id.radioGroup_index) == 1 && checked(R.id.radioGroup_split_name) == 1
                && checked(R.id.radioGroup_cycle_mode) == 1 && text(R.id.et_cycle_time).equals("90"));
        mux(R.id.camera_lose_view_btn, () -> checked(R.id.radioGroup_camera_lose) == 0,
                () -> check(R.id.radioGroup_camera_lose, 2), () -> checked(R.id.radioGroup_camera_lose) == 2);
        mux(R.id.frame_rate_view_btn, () -> checked(R.id.radioGroup_frame_rate) == 1 && text(R.id.et_fps_mux_setup).equals("30"),
                () -> type(R.id.et_fps_mux_setup, "25"), () -> text(R.id.et_fps_mux_setup).equals("25"));
        mux(R.id.encoding_view_btn, () -> text(R.id.et_bitrate_setup_mux).equals("4000") && checked(R.id.radioGroup_iq) == 0, () -> {
            check(R.id.radioGroup_encoding, 1);
            type(R.id.et_bitrate_setup_mux, "2000");
            check(R.id.radioGroup_iq, 1);
            type(R.id.et_iq_value_setup_mux, "30");
        }, () -> checked(R.id.radioGroup_encoding) == 1 && text(R.id.et_bitrate_setup_mux).equals("2000")
                && checked(R.id.radioGroup_iq) == 1 && text(R.id.et_iq_value_setup_mux).equals("30"));
        mux(R.id.jitter_buffer_view_btn, () -> text(R.id.et_delay_mux_setup).equals("500") && text(R.id.et_jitter_percentage).equals("10"), () -> {
            check(R.id.radioGroup_jitter_const, 1);
            type(R.id.et_delay_mux_setup, "800");
        }, () -> checked(R.id.radioGroup_jitter_const) == 1 && text(R.id.et_delay_mux_setup).equals("800"));
        mux(R.id.hailo_view_btn, () -> checked(R.id.radioGroup_hailo) == 1,
                () -> check(R.id.radioGroup_hailo, 0), () -> checked(R.id.radioGroup_hailo) == 0);
        mux(R.id.zoom_view_btn, () -> text(R.id.et_source_w).equals("1920") && text(R.id.et_dest_h).equals("1080"), () -> {
            check(R.id.radioGroup_zoom, 1);
            type(R.id.et_source_x, "80");
        }, () -> checked(R.id.radioGroup_zoom) == 1 && text(R.id.et_source_x).equals("80") && text(R.id.et_source_h).equals("1080"));
        mux(R.id.pip_view_btn, () -> ((RadioButton) view(R.id.rdb_pip_topLeft)).isChecked(), () -> {
            check(R.id.radioGroup_pip_mode, 1);
            check(R.id.radioGroup_pip_size, 2);
            ((RadioButton) view(R.id.rdb_pip_bottomRight)).setChecked(true);
        }, () -> checked(R.id.radioGroup_pip_mode) == 1 && checked(R.id.radioGroup_pip_size) == 2
                && ((RadioButton) view(R.id.rdb_pip_bottomRight)).isChecked());
        mux(R.id.extend_codec_view_btn, () -> checked(R.id.radioGroup_extended_rotate) == 0, () -> {
            check(R.id.radioGroup_extended_codec, 2);
            check(R.id.radioGroup_extended_rotate, 3);
        }, () -> checked(R.id.radioGroup_extended_codec) == 2 && checked(R.id.radioGroup_extended_rotate) == 3);
        mux(R.id.vmd_view_btn, () -> text(R.id.et_motion_sensitivity).equals("10") && text(R.id.et_frame_distance).equals("5"), () -> {
            type(R.id.et_motion_sensitivity, "20");
            ((CheckBox) view(R.id.chk_startactivity)).setChecked(true);
            ((CheckBox) view(R.id.chk_show_rectangle)).setChecked(true);
        }, () -> text(R.id.et_motion_sensitivity).equals("20") && ((CheckBox) view(R.id.chk_startactivity)).isChecked()
                && ((CheckBox) view(R.id.chk_show_rectangle)).isChecked());
    }

    /**
     * Opens Jupiter first for its network layout, then Neptune for the rest of the system panel.
     */
    @Test
    public void systemSettingsReadAndSave() throws Exception {
        // Jupiter's network reply has its own layout.
        open(true);
        click(R.id.system_view);
        // The CSI group shows index 2 once the system panel has been read.
        await("Jupiter CSI", () -> checked(R.id.radioGroup_camera_csi2) == 2);
        // With no edit, setting() only checks the read and returns without saving.
        setting(R.id.network_view_btn, () -> text(R.id.et_ip_address_system).equals("127.0.0.4") && text(R.id.et_subnet_system).equals("127.0.0.0")
                && text(R.id.et_gw_address_system).equals("127.0.0.1") && text(R.id.et_range_min_system).equals("127.0.0.10")
                && text(R.id.et_range_max_system).equals("127.0.0.100"), null, null);
        // Its network save reopens the Jupiter screen, which finds the Jupiter board again.
        Fragment jupiterScreen = screen();
        click(R.id.save_system_setup);
        // An A50F request marks the reboot that follows a network save.
        await("Jupiter network saved", () -> sent("A50F"));
        // Advances the fake clock past the 23 s wait before the screen reopens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(23));
        await("Jupiter screen opened afresh", () -> screen() != jupiterScreen);
        assertTrue(screen() instanceof JupiterConfigurationFragment);
        // found() uses larger clock steps, since the reopened screen has to search again for the
        // Jupiter beacon.
        found("Jupiter found again", () -> text(R.id.tv_board).equals("Jupiter"));
        // A new Neptune board starts here, so its received list begins empty for the counts below.
        open(false);
        click(R.id.system_view);
        await("CSI", () -> checked(R.id.radioGroup_camera_csi2) == 2);
        MaterialSpinner cfg = (MaterialSpinner) view(R.id.spinner_csi_cfg);
        // Clicking list position 1 makes the board store "02" under state 14 and the spinner later
        // read back index 2.
        cfg.getListView().performItemClick(null, 1, 1); // the list leaves out the selected CFG 1
        await("configuration number saved", () -> board.state(14, 0).equals("02"));
        // Resetting the index to 0 means only the reread can bring back 2.
        cfg.setSelectedIndex(0);
        click(R.id.system_view); // closes the panel, reading the number again
        await("configuration number read", () -> cfg.getSelectedIndex() == 2);
        // Reopens the panel that the previous click closed.
        click(R.id.system_view);
        setting(R.id.camera_csi_view_btn, () -> checked(R.id.radioGroup_camera_csi1) == 0,
                () -> check(R.id.radioGroup_camera_csi2, 4), () -> checked(R.id.radioGroup_camera_csi2) == 4);
        // Shared by the read and saved checks, so the untouched ports must survive the save and
        // reread.
        BooleanSupplier ports = () -> text(R.id.et_source_port_system).equals("5000") && text(R.id.et_des_port_system).equals("6000");
        setting(R.id.uart_view_btn, () -> text(R.id.et_source_multicast_system).equals("225.10.2.3") && text(R.id.spinner_baud_rate).equals("115200")
                && ports.getAsBoolean(), () -> {
            check(R.id.radioGroup_flow_control, 1);
            type(R.id.et_des_address_system, "127.0.0.9");
        }, () -> checked(R.id.radioGroup_flow_control) == 1 && text(R.id.et_des_address_system).equals("127.0.0.9") && ports.getAsBoolean());
        // The encoding button is looked up inside the system settings panel, because the mux setup
        // panel has a view with the same id and activity.findViewById would return whichever comes
        // first.
        setting(settingView(R.id.encoding_view_btn), () -> text(R.id.et_bitrate_fast).equals("4000") && text(R.id.et_fps_fast).equals("30")
                && text(R.id.et_scale_width_fast).equals("1920") && text(R.id.et_scale_height_fast).equals("1080"), null, null);
        // Microhard: the network LAN form, then the RF form, whose channel shows as "24" and the channel.
        setting(R.id.microhard_view_btn, () -> text(R.id.et_microhard_user).equals("admin") && text(R.id.et_ch_frequency).equals("2412"), () -> {
            click(R.id.network_lan_view_btn);
            type(R.id.et_microhard_user, "operator");
        }, () -> text(R.id.et_microhard_user).equals("operator") && text(R.id.et_ch_frequency).equals("2412"));
        // The second pass switches to the RF form, which has its own fields and bandwidth group.
        setting(R.id.microhard_view_btn, () -> text(R.id.et_tx_power).equals("20") && text(R.id.et_network_id).equals("NETWORK001"), () -> {
            click(R.id.rf_cfg_view_btn);
            type(R.id.et_tx_power, "25");
            check(R.id.radioGroupBandwidth, 3);
        }, () -> text(R.id.et_tx_power).equals("25") && text(R.id.et_ch_frequency).equals("2412") && checked(R.id.radioGroupBandwidth) == 3);
        // Format: the storage the system info named, then the card is emptied.
        click(R.id.format_image);
        assertEquals(View.VISIBLE, view(R.id.linear_format_param).getVisibility());
        assertEquals("sd1", text(R.id.spinner_formatType));
        check(R.id.radioGroup_format, 1);
        click(R.id.formatBtn);
        // Formatting the card empties the board's file map.
        await("card formatted", board.files::isEmpty);
        // Network: the save reboots the board, and the screen opens afresh 23 s later.
        setting(R.id.network_view_btn, () -> text(R.id.et_ip_address_system).equals("127.0.0.3") && text(R.id.et_range_max_system).equals("127.0.0.100"), null, null);
        type(R.id.et_gw_address_system, "127.0.0.254");
        Fragment screen = screen();
        click(R.id.save_system_setup);
        await("network saved", () -> board.state(28, 0).contains("7F0000FE") && sent("A50F"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(23));
        await("screen opened afresh", () -> screen() != screen); // 23 s from the reboot's reply, which can come after the board logged it
        // The reopened screen must still be the Neptune kind.
        assertTrue(screen() instanceof NeptuneConfigurationFragment);
        found("screen opened again", () -> text(R.id.tv_storage_name).length() > 0);
        click(R.id.factory_default_image);
        await("factory default", () -> board.state(17, 0).equals("0002") && board.state(28, 0).contains("7F000001"));
        click(R.id.reboot_image);
        // Two reboots since this board started: one from the network save and one from the reboot
        // button.
        await("reboot", () -> count("A50F") == 2);
        click(R.id.power_off_image);
        // Power off sets the board's flag, after which it does not answer.
        await("power off", () -> board.poweredOff);
        // With no answer, a factory default or a network save says it failed.
        click(R.id.factory_default_image);
        // String.valueOf turns a missing toast into "null" rather than throwing, so the poll
        // simply keeps waiting.
        await("factory default failed", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("factory default failed"));
        click(R.id.network_view_btn);
        click(R.id.save_system_setup);
        await("network save failed", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("network settings not saved"));
    }

    /**
     * Neptune's list is exercised in full, then Jupiter's list is checked for contents and row
     * selection.
     */
    @Test
    public void recordFilesListSelectDeleteAndDownload() throws Exception {
        open(false);
        // Before any list is loaded, the list's controls have nothing to act on.
        ((CheckBox) view(R.id.chk_select_all_file)).setChecked(true);
        click(R.id.download_file);
        click(R.id.delete_file);
        ((CheckBox) view(R.id.chk_select_all_file)).setChecked(false);
        click(R.id.record_file_view);
        assertEquals(View.VISIBLE, view(R.id.filesRecycler_neptune_inside_view).getVisibility());
        RecyclerView list = (RecyclerView) view(R.id.filesRecyclerView);
        // The Neptune board holds two files at this point.
        await("file list", () -> list.getAdapter() != null && list.getChildCount() == 2);
        List<String> names = rows(list);
        assertEquals(List.of("mux1_0001.ts", "mux1_0002.jpg"), names);
        ((CheckBox) view(R.id.chk_select_all_file)).setChecked(true);
        await("all selected", () -> checks(list).equals(List.of(true, true)));
        // Tapping a row toggles its checkbox, leaving only the second file selected.
        list.getChildAt(0).performClick();
        assertEquals(List.of(false, true), checks(list));
        click(R.id.download_file);
        // The download is expected under .jpeg, although the board names the file .jpg.
        File saved = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "mux1_0002.jpeg");
        await("download", () -> ("file saved: " + saved.getPath()).equals(ShadowToast.getTextOfLatestToast()));
        // The saved bytes must equal the board's bytes for that file.
        assertArrayEquals(board.files.get("mux1_0002.jpg"), Files.readAllBytes(saved.toPath()));
        // After the tap and the delete, only mux1_0002.jpg is left, both on screen and on the
        // board.
        list.getChildAt(0).performClick();
        click(R.id.delete_file);
        await("list after delete", () -> list.getAdapter().getItemCount() == 1 && rows(list).equals(List.of("mux1_0002.jpg")));
        assertEquals(List.of("mux1_0002.jpg"), new ArrayList<>(board.files.keySet()));

        // Jupiter asks for the device count, the file count and the files, over its commands.
        open(true);
        click(R.id.record_file_view);
        assertEquals(View.VISIBLE, view(R.id.filesRecycler_neptune_inside_view).getVisibility());
        RecyclerView jupiterList = (RecyclerView) view(R.id.filesRecyclerView);
        // The Jupiter board holds three files, listed in the board's own key order.
        await("Jupiter file list", () -> jupiterList.getAdapter() != null && jupiterList.getChildCount() == 3);
        assertEquals(new ArrayList<>(board.files.keySet()), rows(jupiterList));
        jupiterList.getChildAt(1).performClick();
        assertEquals(List.of(false, true, false), checks(jupiterList));
    }

    /**
     * Checks that the number of player views follows both the muxes that play and the stored
     * player limit.
     */
    @Test
    public void playerOpensTheMuxesTheBoardPlaysWhenItOpens() throws Exception {
        // Mux indices 1 and 2 play on the board when the screen opens.
        open(false, 1, 2);
        // Limits the player to three views, which matters only once four muxes play.
        new LocalManagerNeptune(activity).setNumPlayers("3");
        await("player button", () -> view(R.id.stream_on_player).getVisibility() == View.VISIBLE);
        assertEquals(2, players()); // the TX tab was never read
        // Waits until the back navigation in players() has shown the board screen again.
        await("screen again", () -> view(R.id.stream_on_player).getVisibility() == View.VISIBLE);
        click(R.id.tx_streaming_view);
        await("mux addresses", () -> text(R.id.mux4_address_stream_text).startsWith("Unicast/"));
        click(R.id.mux1_play);
        click(R.id.mux4_play);
        // Tapping play on mux 1 and mux 4 adds to the two already playing, so all four play.
        await("all four play", () -> Arrays.equals(board.muxState, new int[]{1, 1, 1, 1}));
        assertEquals(3, players()); // four play, three players
    }

    /** Taps Player and counts its views, then goes back. */
    private int players() {
        // Taps Player, counts its views once there are some, and pops back to the board screen.
        click(R.id.stream_on_player);
        await("the player", () -> screen() instanceof PlayerMercuryFragment && ((ViewGroup) view(R.id.player_views)).getChildCount() > 0);
        int count = ((ViewGroup) view(R.id.player_views)).getChildCount();
        // Pops at once, so the caller next sees the board screen again.
        activity.getSupportFragmentManager().popBackStackImmediate();
        return count;
    }

    private Fragment screen() {
        // The fragment shown in the nav host, compared by identity to detect a reopened screen.
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    /** Opens the board's screen; waits until it has found the board and shows its system info. */
    private String open(boolean jupiter, int... playing) throws Exception {
        // Stops the previous pair after letting its requests finish, before new boards reuse the
        // same addresses.
        if (board != null) stopBoard();
        String ip = jupiter ? "127.0.0.4" : "127.0.0.3";
        board = standin.NeptuneBoard.start(ip, jupiter);
        // The other kind gets the other address, so both beacons are always present.
        other = standin.NeptuneBoard.start(jupiter ? "127.0.0.3" : "127.0.0.4", !jupiter);
        // Indices are 0-based into muxState, so open(false, 2) starts the third mux.
        for (int m : playing) board.muxState[m] = 1;
        // Written before the activity is built, so the activity reads it during setup.
        new LocalManagerMercury(RuntimeEnvironment.getApplication()).setIsLogin(true);
        // The screen's panels ask the stored board at once, before discovery: the stand-in.
        new LocalManagerNeptune(RuntimeEnvironment.getApplication()).setIPFromBroadcast(ip);
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(jupiter ? R.id.jupiter_device_view : R.id.neptune_device_view);
        // Runs the work posted by the device tap before discovery is awaited.
        shadowOf(Looper.getMainLooper()).idle();
        found("the board's beacon", () -> text(R.id.board_ip_spinner).equals(ip));
        await("system info", () -> text(R.id.tv_storage_name).length() > 0);
        return ip;
    }

    /** A mux setup section: its read shows read; edit, Save, the section cleared and read again shows saved. */
    private void mux(int button, BooleanSupplier read, Runnable edit, BooleanSupplier saved) {
        // The button is searched inside the mux setup panel, since other panels reuse the same
        // ids.
        section(view(R.id.mux_setup_setting_view).findViewById(button), R.id.save_mux_setup_setting, read, edit, saved);
    }

    private void setting(int button, BooleanSupplier read, Runnable edit, BooleanSupplier saved) {
        setting(view(button), read, edit, saved);
    }

    private void setting(View button, BooleanSupplier read, Runnable edit, BooleanSupplier saved) {
        section(button, R.id.save_system_setup, read, edit, saved);
    }

    /**
     * Opens a section, checks its read, and if there is an edit, saves it, clears the whole screen
     * and reopens the section to check what the board sent back.
     */
    private void section(View button, int save, BooleanSupplier read, Runnable edit, BooleanSupplier saved) {
        button.performClick();
        await("read of " + button.getTag(), read);
        if (edit == null) return;
        edit.run();
        // The request count before Save lets the save be detected by a new request reaching the
        // board.
        int requests = board.received.size();
        click(save);
        await("save of " + button.getTag(), () -> board.received.size() > requests);
        // Clears the whole content view, so the saved check can pass only after a fresh read.
        clear(view(android.R.id.content));
        button.performClick();
        await("saved " + button.getTag(), saved);
    }

    /** Empties every form field and radio group of the screen, so that only a new read fills them. */
    private static void clear(View v) {
        // Recursion also walks a RadioGroup's children, since a RadioGroup is a ViewGroup.
        if (v instanceof RadioGroup) ((RadioGroup) v).clearCheck();
        else if (v instanceof EditText) ((EditText) v).setText("");
        else if (v instanceof CheckBox) ((CheckBox) v).setChecked(false);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) clear(((ViewGroup) v).getChildAt(i));
    }

    private boolean sent(String prefix) {
        return count(prefix) > 0;
    }

    private long count(String prefix) {
        // Locked on the list because the board's threads append to it while the test reads.
        synchronized (board.received) {
            return board.received.stream().filter(r -> r.startsWith(prefix)).count();
        }
    }

    private static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Reads only the rows currently laid out as children, not every item in the adapter.
        for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i).findViewById(R.id.file_name_rec)).getText().toString());
        return names;
    }

    private static List<Boolean> checks(RecyclerView list) {
        List<Boolean> checked = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) checked.add(((CheckBox) list.getChildAt(i).findViewById(R.id.chk_file)).isChecked());
        return checked;
    }

    /** Waits through the screen's whole 30 s search if need be: each of its ticks hears either kind's beacon first. */
    private static void found(String what, BooleanSupplier condition) {
        // 100 ms steps move the fake clock four times as far per poll as await's 25 ms.
        await(what, condition, 100);
    }

    /** Waits as the fake clock runs, for delayed work (the screen's 1 s start, the timers). */
    private static void await(String what, BooleanSupplier condition) {
        await(what, condition, 25);
    }

    private static void await(String what, BooleanSupplier condition, long stepMillis) {
        waitFor(what, () -> {
            // Each poll advances the fake clock one step and only then checks, so delayed and
            // timed work gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            return condition.getAsBoolean();
        });
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private View settingView(int id) {
        return view(R.id.setting_setup_view).findViewById(id);
    }

    private int id(String name) {
        // Resolves ids built at run time, such as "mux3_record"; an unknown name gives 0.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private void click(int id) {
        view(id).performClick();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void check(int group, int child) {
        ((RadioButton) ((RadioGroup) view(group)).getChildAt(child)).setChecked(true);
    }

    private int checked(int group) {
        RadioGroup g = (RadioGroup) view(group);
        // With nothing checked, the id is -1, findViewById gives null, and indexOfChild returns
        // -1, so a cleared group reads as -1.
        return g.indexOfChild(g.findViewById(g.getCheckedRadioButtonId()));
    }
}
