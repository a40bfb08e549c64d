package com.quanerio.quanerio_multi_player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Looper;
import android.view.TextureView;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The player, opened as the board screens open it, starts its sources on its views and stops them on Back. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private final NeptunePlayer decoder = new NeptunePlayer();

    /**
     * Opens the player as the screens do, over a MainActivity set up from a saved Bundle (so without a
     * first screen under it), and gives each view the surface that the system would.
     */
    private LinearLayout open(MainActivity activity) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.nav_host_fragment, new PlayerMercuryFragment(), null)
                .addToBackStack(null)
                .commit();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout views = activity.findViewById(R.id.player_views);
        for (int i = 0; i < views.getChildCount(); i++) {
            TextureView view = (TextureView) views.getChildAt(i);
            view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(i), 640 + i, 360 + i);
        }
        return views;
    }

    private void closeAndCheckStopped(MainActivity activity) {
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", decoder.getWidth());
        assertEquals("0", decoder.getHeight());
    }

    /** AppApiN lives on in the sandbox: leave it as a new app has it. */
    @After
    public void clearAppApiN() {
        AppApiN.getInstance().muxStatusStreamModel = null;
        AppApiN.getInstance().streamingMuxModelArray = new NeptuneStreamingMuxModel[4];
    }

    @Test
    public void mercuryPlaysItsTwoRtspChannels() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup(new Bundle()).get();
        new LocalManagerNeptune(activity).setBoardType("1");
        new LocalManagerMercury(activity).setIPFromBroadcast("127.0.0.2");
        assertEquals(2, open(activity).getChildCount());
        assertEquals("641", decoder.getWidth());
        assertEquals("361", decoder.getHeight());
        closeAndCheckStopped(activity);
    }

    @Test
    public void neptuneAndJupiterPlayEachPlayingMuxUpToTheNumberOfPlayers() {
        for (String board : new String[]{"0", "8"}) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup(new Bundle()).get();
            new LocalManagerNeptune(activity).setBoardType(board);
            new LocalManagerNeptune(activity).setNumPlayers("2");
            MuxStatusStreamModel status = new MuxStatusStreamModel();
            status.mux1 = new boolean[]{false, true};
            status.mux2 = new boolean[]{true, false};
            status.mux3 = new boolean[]{true, true};
            status.mux4 = new boolean[]{true, false};
            AppApiN.getInstance().muxStatusStreamModel = status;
            for (int mux : new int[]{1, 2}) {
                NeptuneStreamingMuxModel model = new NeptuneStreamingMuxModel();
                model.ip = "127.0.0.1";
                model.port_address = "500" + mux;
                model.net_mode = "1";
                AppApiN.getInstance().streamingMuxModelArray[mux] = model;
            }
            assertEquals(2, open(activity).getChildCount());
            assertEquals("641", decoder.getWidth());
            closeAndCheckStopped(activity);
        }
    }
}
