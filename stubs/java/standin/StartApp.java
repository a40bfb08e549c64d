package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanerio.quanerio_multi_player.LocalManagerMercury;
import com.quanerio.quanerio_multi_player.LocalManagerNeptune;
import com.quanerio.quanerio_multi_player.MainActivity;
import com.quanerio.quanerio_multi_player.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (build/start.sh): the host's part only. Starts the stand-ins on loopback, launches
 * MainActivity under Robolectric in landscape, saves what the screen shows to target/screen.png
 * and prints the texts on it. The screenshot needs Robolectric's native graphics, which
 * build/start.sh turns on where its library exists (x86_64 Linux).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        SignInServer signIn = SignInServer.start("127.0.0.1");
        System.setProperty("signin.base_url", signIn.baseUrl());
        MercuryBoard.start("127.0.0.2");
        NeptuneBoard.start("127.0.0.3", false);
        NeptuneBoard.start("127.0.0.4", true);
        Context context = RuntimeEnvironment.getApplication();
        TestSupport.pointWifiAt(context, "127.0.0.2");
        new LocalManagerMercury(context).setIPFromBroadcast("127.0.0.2");
        new LocalManagerNeptune(context).setIPFromBroadcast("127.0.0.3");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        System.out.println("Texts on the screen:");
        printTexts(screen);
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            System.out.println("No screenshot: Robolectric's native graphics has no library for this machine.");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot saved to target/screen.png");
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
