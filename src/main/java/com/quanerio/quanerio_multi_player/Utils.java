/*
 * Converts hex text to and from bytes for the UDP transports and wraps small view, toast,
 * permission and address lookups. UDPConnectionNeptune uses hexStringToByteArray to turn each
 * outgoing frame into bytes. The helpers keep no state; the ones that take an Activity or post to
 * the main looper may be called from worker threads, while the rest touch views directly.
 */
package com.quanerio.quanerio_multi_player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Small helpers shared by the screens: hex text, views' visibility, toasts and the phone's identity.
 */
public class Utils {

    /**
     * Stops at the first permission that is not granted; with no permissions passed the loop never
     * runs and the answer is true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * LoginTest sets this secure setting to "phone-1" before QRActivity reads the id.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The phone's IPv4 address; the loopback one when it has no other. */
    public static String getLocalIpAddress() {
        String loopback = null;
        try {
            // Interfaces and addresses are taken in the order the platform lists them, so the
            // first non-loopback IPv4 address wins and IPv6 ones are passed over.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        if (!address.isLoopbackAddress()) {
                            return address.getHostAddress();
                        }
                        // A loopback address is kept only as a fallback; the result is null when
                        // no IPv4 address turns up or the lookup throws.
                        loopback = address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return loopback;
    }

    /** Shows a toast; callable from any thread. */
    public static void DisplayData(final String text, final Context context) {
        // Posting to the main looper lets UDP callbacks and other worker threads show toasts.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }

    public static void toggleView1Visibility(final View view, Activity activity) {
        // Any state other than VISIBLE, INVISIBLE included, becomes VISIBLE.
        activity.runOnUiThread(() -> view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
    }

    public static void toggleViewVisibelityBool(final View view, final boolean visible, Activity activity) {
        activity.runOnUiThread(() -> view.setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    public static void toggleViewVisibelityBool2(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void toggleViewVisibelityBoolArray(ConstraintLayout[] views, boolean visible) {
        for (ConstraintLayout view : views) {
            toggleViewVisibelityBool2(view, visible);
        }
    }

    public static void toggleViewVisibilityWithoutActivity(View view) {
        view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /** Cuts text into pieces of the given length; the last may be shorter. */
    public static String[] splitStringEvery(String s, int interval) {
        // The size is the length divided by the interval, rounded up: "A50D01" with interval 4
        // gives (6 + 3) / 4 = 2 pieces, "A50D" and "01"; empty text gives an empty array.
        String[] result = new String[(s.length() + interval - 1) / interval];
        for (int i = 0; i < result.length; i++) {
            result[i] = s.substring(i * interval, Math.min(s.length(), (i + 1) * interval));
        }
        return result;
    }

    public static int hex2decimal(String hex) {
        // Empty or non-hex text, or a value past the int range, throws NumberFormatException;
        // "1770" gives 6000.
        return Integer.parseInt(hex, 16);
    }

    public static byte[] hexStringToByteArray(String hex) {
        // Two characters make one byte, so an odd last character is dropped; "A50D" gives 0xA5 and
        // 0x0D, and the cast stores 0xA5 as -91.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    /** The text in bytes[start, end) of a buffer of the given size, up to its first NUL. */
    public static String getStringFromByte(int size, int start, int end, byte[] bytes) {
        int stop = start;
        // Stops at whichever comes first: end, size or a zero byte. Bytes 'A', 'B', 0, 'C' with
        // start 0 and end 4 give "AB"; a start at or past that bound gives "".
        while (stop < Math.min(end, size) && bytes[stop] != 0) {
            stop++;
        }
        return new String(bytes, start, stop - start, StandardCharsets.UTF_8);
    }

    public static byte[] getUTF8Bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
