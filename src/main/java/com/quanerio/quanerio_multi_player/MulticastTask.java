package com.quanerio.quanerio_multi_player;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class MulticastTask extends AsyncTask<String, String, String> {

    private static final String TAG = "MulticastTask";

    static final Pattern NULL_SEPARATOR = Pattern.compile("\\u0000");
    static List<String> address = new ArrayList<>();
    MulticastSocket socket;
    public interface AsyncResponse {
        void processFinish(String output);
    }
    public AsyncResponse delegate = null;


    private final Context context;

    public MulticastTask(Context context, AsyncResponse asyncResponse) {
        this.delegate = asyncResponse;
        this.context = context;
    }

    @Override
    protected String doInBackground(String... strings) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiManager.WifiLock wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, TAG);
        WifiManager.MulticastLock multicastLock = wifiManager.createMulticastLock(TAG);
        multicastLock.setReferenceCounted(true);
        wifiLock.acquire();
        multicastLock.acquire();
        try {
            address.clear();
            if (socket != null) {
                socket.close();
                socket = null;
            }
            socket = new MulticastSocket(30003);

            InetAddress group = InetAddress.getByName("225.10.2.2");
            socket.joinGroup(group);
            socket.setSoTimeout(1000);

            byte[] buf = new byte[256];
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            Log.d(TAG, "before calling receive ----------------------------------------");
            socket.receive(packet);
            String senderAddress = packet.getAddress().getHostAddress();
            Log.i("BBB","Packet received; data: " + senderAddress);
            String payload = new String(packet.getData());

            final String[] parts = NULL_SEPARATOR.split(payload);
            ArrayList<String> fields
                    = new ArrayList<>();
            for (String part : parts) {
                if (!part.isEmpty()) {
                    fields.add(part);
                }
            }

            if (fields.size() > 4) {
                String ldvc = fields.get(4);
                new String(Utils.getUTF8Bytes(ldvc));
                System.out.println(new String(Utils.getUTF8Bytes(ldvc), "UTF-8"));
            }
            String boardType = new LocalManagerNeptune(context).getBoardType();
            if( payload.contains("imx6") && boardType.equals("0")) {
                address.add(senderAddress);
            }else if( payload.contains("imx8")&& boardType.equals("8")){
                address.add(senderAddress);
                Log.d("IP",payload);
            }
            // Drop duplicate addresses, keeping the first occurrence
            Set<String> addressesSeen = new HashSet<>();
            boolean removed = address.removeIf(p -> !addressesSeen.add(p));

            if (removed) {

                multicastLock.release();
                wifiLock.release();
                return address.toString();

            }
            multicastLock.release();

            wifiLock.release();
            return address.isEmpty() ? null : address.toString();

        } catch (IOException e) {
            e.printStackTrace();
            multicastLock.release();
            wifiLock.release();
            return null;
        } finally {
            if (socket != null) socket.close(); // leaves the group and frees port 30003
        }

    }

    @Override
    protected void onPostExecute(String result) {
        delegate.processFinish(result);
    }

    void DisplayData(final String data ) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, data, Toast.LENGTH_LONG).show();
            }
        });
        System.out.println(data);
    }
}
