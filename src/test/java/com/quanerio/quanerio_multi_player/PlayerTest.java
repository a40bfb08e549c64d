package com.quanerio.quanerio_multi_player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Looper;
import android.view.TextureView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The player, opened as the Mercury screen opens it, starts its sources on its views and stops them on Back (Neptune's: NeptuneScreenTest). */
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
}
