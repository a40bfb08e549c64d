package com.quanerio.quanerio_multi_player;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * The board's video, one view per source, played through NeptunePlayer. A Mercury board (board
 * type "1") plays its RTSP channels 11 and 12; a Neptune or Jupiter board plays each mux whose play
 * bit is set, up to the number of players in the settings. Every source stops when the screen closes.
 */
public class PlayerMercuryFragment extends Fragment {

    NeptunePlayer player = new NeptunePlayer();
    LinearLayout player_views;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_player_mercury, container, false);
        player_views = v.findViewById(R.id.player_views);
        LocalManagerNeptune localManagerNeptune = new LocalManagerNeptune(getContext());
        if (localManagerNeptune.getBoardType().equals("1")) {
            LocalManagerMercury localManagerMercury = new LocalManagerMercury(getContext());
            String ip = localManagerMercury.getIPFromBroadcast();
            player.SetRtsp(ip, localManagerMercury.getSdp());
            addPlayer(0, DataManagerMercury.DEFAULT_STREAM_BASE + ip, DataManagerMercury.SDP11, 0);
            addPlayer(1, DataManagerMercury.DEFAULT_STREAM_BASE + ip, DataManagerMercury.SDP12, 0);
        } else {
            player.SetRtsp(localManagerNeptune.getIPFromBroadcast(), localManagerNeptune.getSdp());
            int players = Integer.parseInt(localManagerNeptune.getNumPlayers());
            // The board's mux state now (command 59, as the screen reads it after discovery).
            APINeptuneManager.getManager(getContext()).get_active_mux_state_59(new ICallbacks() {
                @Override
                public void onResponse(String response, String command) {
                    String[] state = Utils.splitStringEvery(response, 2);
                    for (int mux = 0; mux < 4 && player_views.getChildCount() < players; mux++) {
                        // Pieces 4 to 7 are muxes 1 to 4, whose lowest bit is play; the board
                        // pushes a playing mux to ip:port.
                        if ((Utils.hex2decimal(state[4 + mux]) & 1) != 0) {
                            NeptuneStreamingMuxModel model = AppApiN.getInstance().streamingMuxModelArray[mux];
                            addPlayer(mux, DataManagerNeptune.DEFAULT_STREAM_BASE + model.ip, model.port_address,
                                    Integer.parseInt(model.net_mode));
                        }
                    }
                }

                @Override
                public void onError(String error, String command) {
                    Utils.DisplayData(error, player_views.getContext());
                }
            });
        }
        return v;
    }

    /**
     * Adds a view for one source (ch1 and ch2, in protocol d1: Neptune's net_mode, 0 for Mercury's
     * RTSP), which starts on channel 0 to 3 once the view has its Surface, at the view's size.
     */
    private void addPlayer(int channel, String ch1, String ch2, int d1) {
        TextureView view = new TextureView(player_views.getContext());
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
                Surface surface = new Surface(surfaceTexture);
                player.SetupVideo(width, height);
                switch (channel) {
                    case 0:
                        player.StartVideo(ch1, ch2, d1, surface, channel);
                        break;
                    case 1:
                        player.StartVideo2(ch1, ch2, d1, surface, channel);
                        break;
                    case 2:
                        player.StartVideo3(ch1, ch2, d1, surface, channel);
                        break;
                    default:
                        player.StartVideo4(ch1, ch2, d1, surface, channel);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
                player.SetupVideo(width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {
            }
        });
        player_views.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void onDestroyView() {
        player.StopVideo();
        super.onDestroyView();
    }
}
