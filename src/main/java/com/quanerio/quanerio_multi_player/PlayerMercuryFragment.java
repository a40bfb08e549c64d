package com.quanerio.quanerio_multi_player;

import androidx.fragment.app.Fragment;

// TEMP skeleton: replaced by the real class (issue 7)
public class PlayerMercuryFragment extends Fragment {
}
