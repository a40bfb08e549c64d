package com.quanerio.quanerio_multi_player;

import androidx.fragment.app.Fragment;

public class XVFragment extends Fragment {
    @Override
    public void onResume() {
        // Required: Fragment throws if an override skips this call.
        super.onResume();
    }

}
