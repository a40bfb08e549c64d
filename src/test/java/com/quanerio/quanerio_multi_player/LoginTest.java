package com.quanerio.quanerio_multi_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;

import standin.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The same address requests the code and looks it up in the server's records, so the two must
     * match.
     */
    private static final String EMAIL = "user@example.com";

    /** The scanner's camera frame: a QR code of the text, written where codescanner.frame points. */
    private static void showQr(File frame, String text) throws Exception {
        // Each of the 200 by 200 modules becomes one pixel, black when set.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        try (FileOutputStream out = new FileOutputStream(frame)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Rewriting the same file and setting the property again changes the code that the next
        // scan sees.
        System.setProperty("codescanner.frame", frame.getPath());
    }

    @Test
    public void qrCodeLogsInAndOpensDevicePicker() throws Exception {
        File frame = File.createTempFile("frame", ".png");
        frame.deleteOnExit();
        // This text has the user$password shape but not the expected pair, so the scanner stays up
        // and the login flag stays false.
        showQr(frame, "someone$else");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View scanner = activity.findViewById(R.id.scanner_view);
        // the preview shows a frame once the decoder has handed its code over
        TestSupport.waitFor("the frame", () -> scanner.getBackground() != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof QRScannerFragment);
        assertFalse(new LocalManagerMercury(activity).getIsLogin());

        showQr(frame, "YOUR_QR_USER$YOUR_QR_PASSWORD");
        // With the matching pair now in the file, the click on the scanner has to end on the
        // device picker with the login flag set.
        scanner.performClick();
        TestSupport.waitFor("the device picker", () ->
                activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof DeviceFragment);
        assertTrue(new LocalManagerMercury(activity).getIsLogin());
    }

    @Test
    public void emailAndCodeLogIn() throws Exception {
        SignInServer server = SignInServer.start("127.0.0.1");
        try {
            System.setProperty("signin.base_url", server.baseUrl());
            // getDeviceId reads this setting, so idDevice below comes from here.
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");
            QRActivity activity = Robolectric.buildActivity(QRActivity.class).setup().get();
            // The phone-state permission is granted in the prompt that the first start shows.
            String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            // Only after this answer, request code 1 with two grants, does idDevice hold the
            // ANDROID_ID.
            activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            assertEquals("phone-1", activity.idDevice);
            // Taking the prompt's start off the queue leaves peekNextStartedActivity empty until a
            // later start.
            shadowOf(activity).getNextStartedActivity(); // the prompt
            EditText email = activity.findViewById(R.id.et_login_user);
            EditText pin = activity.findViewById(R.id.txt_pin_entry);
            Button login = activity.findViewById(R.id.loginBtn);
            Button code = activity.findViewById(R.id.btnCode);
            LocalManagerMercury local = new LocalManagerMercury(activity);

            // "user@" has no domain, so the login click shows the toast and the PIN panel stays
            // hidden.
            email.setText("user@");
            login.performClick();
            assertEquals("Email not valid", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, activity.findViewById(R.id.linearPass).getVisibility());

            email.setText(EMAIL);
            login.performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.linearPass).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.linearEmail).getVisibility());
            // The code request leaves the main thread, so the server's records are polled.
            TestSupport.waitFor("a code", () -> server.lastCode(EMAIL) != null);

            String first = server.lastCode(EMAIL);
            // A three-digit PIN does not log in: the button turns into "resend code" and the
            // server issues a different code.
            pin.setText("123");
            code.performClick();
            assertEquals("resend code", code.getText().toString());
            TestSupport.waitFor("a new code", () -> !first.equals(server.lastCode(EMAIL)));

            // The six-digit code sent is whichever one the server did not issue: "111111" when the
            // real one is "000000", otherwise "000000".
            pin.setText(server.lastCode(EMAIL).equals("000000") ? "111111" : "000000");
            code.performClick();
            // A rejected code gives nothing to wait on, so one second passes before the checks
            // that no activity started and the flag is still false.
            long end = System.currentTimeMillis() + 1000;
            TestSupport.waitFor("the wrong code's answer", () -> System.currentTimeMillis() > end);
            assertNull(shadowOf(activity).peekNextStartedActivity());
            assertFalse(local.getIsLogin());

            pin.setText(server.lastCode(EMAIL));
            code.performClick();
            // The button goes back to "Send" as soon as the right code is clicked, while
            // MainActivity starts only after the reply.
            assertEquals("Send", code.getText().toString());
            TestSupport.waitFor("MainActivity", () -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent main = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals(EMAIL, local.getUser());
            // The reset to "0" further down uses this same value as the mark that nothing was
            // stored.
            assertNotEquals("0", local.getJwt());
            MainActivity next = Robolectric.buildActivity(MainActivity.class, main).setup().get();
            // Built from the started intent, MainActivity opens the device picker because the
            // login is now stored.
            assertTrue(next.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof DeviceFragment);

            // A server that answers with an error status: the screen stays, and nothing is stored.
            server.stop();
            // After the stop, the failing server binds the same port, so the address in
            // signin.base_url now reaches it.
            HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", SignInServer.PORT), 0);
            failing.createContext("/", exchange -> {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            });
            failing.start();
            try {
                // The JWT is reset so that any write made after the failing reply would show.
                local.setJwt("0");
                code.performClick();
                long later = System.currentTimeMillis() + 1000;
                TestSupport.waitFor("the error status", () -> System.currentTimeMillis() > later);
                assertEquals("0", local.getJwt());
            } finally {
                // stop(0) frees the port without waiting for open exchanges.
                failing.stop(0);
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void bootStartsMainActivity() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast before the started activity is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
