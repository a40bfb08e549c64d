package com.quanerio.quanerio_multi_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.NeptuneBoard;

@RunWith(RobolectricTestRunner.class)
public class APINeptuneManagerTest {
    NeptuneBoard board;
    Context context;

    /** What one request's callback received: the reply text or the error. */
    static class Result implements ICallbacks {
        String response;
        String error;

        @Override
        public void onResponse(String response, String command) {
            this.response = response;
        }

        @Override
        public void onError(String error, String command) {
            this.error = error;
        }
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        new LocalManagerNeptune(context).setIPFromBroadcast("127.0.0.3");
        // UDPConnectionNeptune builds its Handler from this context on every send, so it has to be
        // set before any request.
        UDPConnectionNeptune.mContext = context;
        board = NeptuneBoard.start("127.0.0.3", false);
    }

    @After
    public void tearDown() {
        board.stop();
    }

    private Result waitForAnswer(Result result) {
        // Either field ends the wait, so a timeout, which also arrives through onError, ends it
        // too.
        TestSupport.waitFor("an answer", () -> result.response != null || result.error != null);
        return result;
    }

    @Test
    public void requestIsFramedWithItsChecksumAndReplyReadFromPieceFour() {
        Result set = new Result();
        APINeptuneManager.getManager(context).set_configuration_number_13("2", set);
        waitForAnswer(set);
        // a5 + 0d + 01 + 02 = b5
        assertEquals("A50D0102B5", board.received.get(board.received.size() - 1));

        Result get = new Result();
        APINeptuneManager.getManager(context).get_configuration_number_14(get);
        assertEquals("A50E000102", waitForAnswer(get).response);
    }

    @Test
    public void emptyNumberFieldsGoOutAsZero() {
        // An empty port (2 bytes), delay (1 byte) and destination IP (4 bytes).
        Result save = new Result();
        APINeptuneManager.getManager(context).set_uart_device_102("0", "0", "225.10.2.3", "", "", "5", "0", "0", "1", "", "6000", "1", save);
        waitForAnswer(save);
        String frame = board.received.get(board.received.size() - 1);
        assertEquals("A56614" + "0000" + "E10A0203" + "0000" + "00" + "05000008" + "00000000" + "1770" + "01", frame.substring(0, frame.length() - 2));
    }

    @Test
    public void errorReplyGoesToOnErrorAndAnotherCommandsReplyIsSkipped() {
        Result badMux = new Result();
        // After A5FF0001 the error reply carries the command as 58, which is 88 in hex.
        APINeptuneManager.getManager(context).get_record_mode_88("9", badMux);
        waitForAnswer(badMux);
        assertNull(badMux.response);
        assertEquals("A5FF000158", badMux.error);

        // The board now sends its previous reply before each answer: first the error of 88, then the reply to 50.
        board.replayLast = true;
        Result frameRate = new Result();
        APINeptuneManager.getManager(context).get_frame_rate_50("1", frameRate);
        assertEquals("A532000301011E", waitForAnswer(frameRate).response);
        Result pip = new Result();
        // 77 is 4D in hex, so only the reply that starts with A54D is taken, and the replayed A532
        // one is skipped.
        APINeptuneManager.getManager(context).get_pip_77("1", pip);
        assertEquals("A54D000401000000", waitForAnswer(pip).response);
    }
}
