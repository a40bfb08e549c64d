package com.quanerio.quanerio_multi_player;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import standin.MercuryBoard;

/** The framing and reply rules that every Mercury command rests on. */
@RunWith(RobolectricTestRunner.class)
public class MercuryProtocolTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        APIMercuryManager.manager = null; // the app's singleton, as in a new process
        UDPBroadcastIP.mContext = app;
        // The manager sends its requests to the board address stored here.
        new LocalManagerMercury(app).setIPFromBroadcast("127.0.0.2");
    }

    @Test
    public void lengthFieldKeepsTwoDigits() {
        APIMercuryManager manager = APIMercuryManager.getManager(app);
        assertEquals(Arrays.asList("03", "09", "10", "11"), Arrays.asList(manager.getMessageLength("1"),
                manager.getMessageLength("1234567"), manager.getMessageLength("12345678"), manager.getMessageLength("127.0.0.2")));
    }

    @Test
    public void eachReplyReachesItsCallbackOnce() throws Exception {
        MercuryBoard board = MercuryBoard.start("127.0.0.2");
        AtomicInteger saved = new AtomicInteger();
        AtomicInteger rebooted = new AtomicInteger();
        ICallbacks reboot = new ICallbacks() {
            @Override
            public void onResponse(String response, String command) {
                rebooted.incrementAndGet();
            }

            @Override
            public void onError(String error, String command) {
            }
        };
        APIMercuryManager.getManager(app).Save_Configuration(new ICallbacks() {
            @Override
            public void onResponse(String response, String command) {
                saved.incrementAndGet();
                // The reboot is issued inside the save's reply callback, so the second request
                // starts before the first callback has returned.
                APIMercuryManager.getManager(app).Reboot_Board(reboot);
            }

            @Override
            public void onError(String error, String command) {
            }
        });
        TestSupport.waitFor("the reboot's reply", () -> rebooted.get() > 0);
        // The 300 ms after the reboot's reply gives a repeated frame or a second callback time to
        // show before the counts are checked.
        Thread.sleep(300);
        board.stop();
        // Exactly one frame each: A50225 for the save and A50275 for the reboot.
        assertEquals(Arrays.asList("A50225", "A50275"), board.received());
        assertEquals(1, saved.get());
        assertEquals(1, rebooted.get());
    }

    @Test
    public void overlappingRequestsEachGetTheirOwnReply() throws Exception {
        MercuryBoard board = MercuryBoard.start("127.0.0.2");
        List<String> firmware = new CopyOnWriteArrayList<>();
        List<String> addresses = new CopyOnWriteArrayList<>();
        try {
            for (int i = 0; i < 5; i++) {
                // Configuration and firmware requests alternate five times without waiting, so
                // replies of both kinds are in flight at once.
                APIMercuryManager.getManager(app).getConfiguration((model, command) -> addresses.add(model.ip_address));
                APIMercuryManager.getManager(app).Get_Firmware_Version(new ICallbacks() {
                    @Override
                    public void onResponse(String response, String command) {
                        firmware.add(response);
                    }

                    @Override
                    public void onError(String error, String command) {
                        firmware.add(error);
                    }
                });
            }
            TestSupport.waitFor("every reply", () -> firmware.size() == 5 && addresses.size() == 5);
        } finally {
            board.stop();
        }
        // Every firmware callback got the firmware text, never an error or a configuration reply.
        assertEquals(Collections.nCopies(5, board.firmware), firmware);
        // Every configuration reply parsed to an address ending in the board's IP.
        assertEquals(5, addresses.stream().filter(address -> address.endsWith("127.0.0.2")).count());
    }
}
