/*
 * Walks MainActivity's device picker: tiles move the activated state between them, and the
 * Mercury, Neptune and Jupiter tiles each store a board type through LocalManagerNeptune and open
 * their own configuration screen. No board answers at the stored addresses, so each screen is
 * still searching when Back is pressed, and the test checks that the picker is the screen left
 * once the search has run out.
 */
package com.quanerio.quanerio_multi_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentTest {

    @Test
    public void tilesStoreBoardTypeAndOpenTheirScreenWhichBackLeavesWhileItSearches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new LocalManagerMercury(app).setIsLogin(true);
        new LocalManagerMercury(app).setIPFromBroadcast("127.0.0.2");
        new LocalManagerNeptune(app).setIPFromBroadcast("127.0.0.3");
        TestSupport.pointWifiAt(app, "127.0.0.2");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Mercury starts activated so the test can see the Mars click take the activation away
        // from it.
        activity.findViewById(R.id.mercury_device_view).setActivated(true);
        activity.findViewById(R.id.mars_device_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.mars_device_view).isActivated());
        assertFalse(activity.findViewById(R.id.mercury_device_view).isActivated());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof DeviceFragment);

        int[] tiles = {R.id.mercury_device_view, R.id.neptune_device_view, R.id.jupiter_device_view};
        // Tiles, types and screens are matched by index, so the three arrays must keep the same
        // order.
        String[] types = {"1", "0", "8"};
        Class<?>[] screens = {MercuryConfigurationFragment.class, NeptuneConfigurationFragment.class, JupiterConfigurationFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(types[i], new LocalManagerNeptune(app).getBoardType());
            assertTrue(screens[i].isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)));
            // No board answers: Back while the screen searches, and its search ends with it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            activity.onBackPressed();
            // Thirty-five seconds of main-looper time runs out any pending search timers, and the
            // assertion below checks that none of them reopens a screen over the picker.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof DeviceFragment);
        }
    }
}
