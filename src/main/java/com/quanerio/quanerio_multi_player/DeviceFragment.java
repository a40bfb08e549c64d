/*
 * Shows the device picker in landscape, with four tiles, a version label and a trial-end panel
 * that starts hidden. Tapping a tile highlights it, saves a board type code through
 * LocalManagerNeptune and replaces the content of nav_host_fragment with that device's
 * configuration fragment. The change is pushed onto the back stack, so Back returns to this
 * picker. The Mars tile has a click listener but no case in onClick, so tapping it only changes
 * the highlight. A READ_PHONE_STATE request uses request code 1, which onRequestPermissionsResult
 * matches.
 */
package com.quanerio.quanerio_multi_player;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class DeviceFragment extends Fragment implements View.OnClickListener{


    ExpandingProgressBar expandedProgressBar;
    LinearLayout mercuryDevice,marsDevice,neptuneDevice,jupiterDevice;
    Button btn_send,btn_cancel;
    ConstraintLayout view_trial_end;
    TextView tv_version,tv_trial_period;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Sets the orientation request on the hosting activity as a whole, not just on this
        // fragment.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        View v = inflater.inflate(R.layout.fragment_device, container, false);

        expandedProgressBar = v.findViewById(R.id.epbDevice);
        mercuryDevice = v.findViewById(R.id.mercury_device_view);
        marsDevice = v.findViewById(R.id.mars_device_view);
        neptuneDevice = v.findViewById(R.id.neptune_device_view);
        jupiterDevice = v.findViewById(R.id.jupiter_device_view);
        marsDevice.setOnClickListener(this);
        mercuryDevice.setOnClickListener(this);
        jupiterDevice.setOnClickListener(this);
        neptuneDevice.setOnClickListener(this);
        btn_send = v.findViewById(R.id.btn_send);
        btn_cancel = v.findViewById(R.id.btn_cancel);
        view_trial_end = v.findViewById(R.id.view_trial_end);
        tv_version =v.findViewById(R.id.tv_version);
        tv_version.setText("V1.0");
        tv_trial_period = v.findViewById(R.id.tv_trial_period);
        // Both trial views start hidden; the cancel button below only hides the panel again, and
        // nothing in this class shows it.
        tv_trial_period.setVisibility(View.GONE);
        view_trial_end.setVisibility(View.GONE);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_trial_end.setVisibility(View.GONE);
            }
        });


        return v;
    }

    private void checkPermission() {
        // Requests the permission only when it is missing and Android does not call for a
        // rationale. When a rationale is expected, no request is made and no rationale is shown
        // either.
        if (ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {

            // Request only when no rationale needs to be shown.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    android.Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        1);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Matches the request code passed in checkPermission; whether the permission is
            // granted or denied, nothing further happens here.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Nothing further is done with the result.
                }
            }
            return;
        }
    }

    private void changeSelectViewState(View v) {
        // runOnUiThread runs the block at once when called from the UI thread, as it is from
        // onClick.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears all four tiles before activating the tapped one, so at most one tile
                // stays activated; a null view leaves all of them cleared.
                mercuryDevice.setActivated(false);
                marsDevice.setActivated(false);
                neptuneDevice.setActivated(false);
                jupiterDevice.setActivated(false);
                if (v != null) v.setActivated(true);
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Runs before the switch, so the tile is highlighted even when no navigation follows.
        changeSelectViewState(v);
        switch (v.getId()){
            case R.id.mercury_device_view:
                // Stores the board type before the transaction; each tile writes its own code
                // ("1", "0" or "8").
                new LocalManagerNeptune(getContext()).setBoardType("1");
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.nav_host_fragment, new MercuryConfigurationFragment(), null)
                        .addToBackStack(null)
                        .commit();
                break;
            case R.id.neptune_device_view:
                new LocalManagerNeptune(getContext()).setBoardType("0");
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.nav_host_fragment, new NeptuneConfigurationFragment(), null)
                        .addToBackStack(null)
                        .commit();
                break;
            case R.id.jupiter_device_view:
                new LocalManagerNeptune(getContext()).setBoardType("8");
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.nav_host_fragment, new JupiterConfigurationFragment(), null)
                        .addToBackStack(null)
                        .commit();
                break;
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }
}
