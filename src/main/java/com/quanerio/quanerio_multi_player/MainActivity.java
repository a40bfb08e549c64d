package com.quanerio.quanerio_multi_player;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher and boot target: every screen is a fragment in its container nav_host_fragment.
 * It opens the device picker once the user has logged in, else the QR login scanner.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.nav_host_fragment, new LocalManagerMercury(this).getIsLogin()
                            ? new DeviceFragment() : new QRScannerFragment())
                    .commit();
        }
    }
}
