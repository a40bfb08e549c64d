package com.quanerio.quanerio_multi_player;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.function.BooleanSupplier;

/** Shared by the tests: waiting on the boards' replies, and pointing the phone's Wi-Fi at a stand-in. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds, as replies from other threads arrive (a board screen searches for up to 30 s). */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone's DhcpInfo: its address is the stand-in's, with netmask 255.255.255.255 the "broadcast" reaches it alone. */
    public static void pointWifiAt(Context context, String ip) throws Exception {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = ByteBuffer.wrap(InetAddress.getByName(ip).getAddress()).order(ByteOrder.LITTLE_ENDIAN).getInt();
        dhcp.netmask = 0xFFFFFFFF;
        shadowOf((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }
}
