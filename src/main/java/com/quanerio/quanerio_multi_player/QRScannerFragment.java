/*
 * Shows a camera QR scanner in landscape and logs the app in when a scanned code matches fixed
 * credentials. A decoded code's text is split on '$'. If the first two parts match the fixed user
 * and password, LocalManagerMercury records the login and DeviceFragment replaces the nav host
 * content. The scanner preview starts in onResume, is released in onPause, and can be restarted by
 * tapping the scanner view. Creating the view also either requests permissions or reads the device
 * id.
 */
package com.quanerio.quanerio_multi_player;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.Result;

public class QRScannerFragment extends Fragment {

    /**
     * Created in onCreateView, which runs before onResume and onPause, so both lifecycle methods
     * can use it directly.
     */
    private CodeScanner mCodeScanner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Forces landscape on the hosting activity each time this view is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        View v = inflater.inflate(R.layout.fragment_q_r_scanner, container, false);
        CodeScannerView scannerView = v.findViewById(R.id.scanner_view);
        mCodeScanner = new CodeScanner(getContext(), scannerView);
        mCodeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(final Result result) {
                // The decode result is handled on the UI thread, because the fragment transaction
                // below must run there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // QR payload is expected as "user$password"
                        String[] op = result.getText().split("\\$");
                        // The length guard rejects payloads without a '$'. For example, 'a$b$c'
                        // yields three parts and only the first two are compared, while 'a$'
                        // yields one part because split drops trailing empty strings.
                        if (op.length > 1 && op[0].equals("YOUR_QR_USER") && op[1].equals("YOUR_QR_PASSWORD")) {
                            new LocalManagerMercury(getContext()).setIsLogin(true);

                            DeviceFragment nextFrag = new DeviceFragment();
                            // Adding to the back stack lets Back return to the scanner.
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.nav_host_fragment, nextFrag, null)
                                    .addToBackStack(null)
                                    .commit();
                        }
                    }
                });
            }
        });
        scannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the scanner restarts the camera preview, for example to scan again after
                // a decode.
                mCodeScanner.startPreview();
            }
        });

        int PERMISSION_ALL = 1;
        String[] PERMISSIONS = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
        };

        // Only READ_PHONE_STATE is checked, but both permissions are requested together with
        // request code 1. The device id is read here only when the permission was already granted.
        if (!Utils.hasPermissions(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_ALL);
        } else {
            Utils.getDeviceId(getContext());
        }
        return v;
    }

    @Override
    public void onResume() {
        // The preview runs only between resume and pause; the camera resources are released on
        // pause.
        mCodeScanner.startPreview();
        super.onResume();
    }

    @Override
    public void onPause() {
        mCodeScanner.releaseResources();
        super.onPause();
    }
}
