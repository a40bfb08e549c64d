/*
 * Sends a text message as a UDP broadcast to port 6767 on the Wi-Fi subnet and, unless the message
 * contains 13#, listens on port 8585 for replies, reporting the distinct sender addresses through
 * ICallbacks. sendBroadcast saves the message in the static msg, which receiveBroadcastReplies
 * reads to pick its callbacks, then blocks on the calling thread inside that receive loop.
 * getBroadcastAddress derives the target from the Wi-Fi DHCP data. mContext must hold a Context
 * before any call, since every path reads it.
 */
package com.quanerio.quanerio_multi_player;

import android.app.Activity;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UDPBroadcastIP {

    static String ip;
    static int port;
    static Context mContext;
    static DatagramSocket socket;
    static String msg="";
    static List<String> mercuryAddress=new ArrayList<String>();




    /**
     * The loop has no break, so it ends only through an exception: a 3000 ms receive timeout
     * (SocketTimeoutException is an IOException), or a receive on the socket closed after a
     * duplicate sender. A still-open static socket is reused across calls.
     */
    static void receiveBroadcastReplies(ICallbacks callbacks) {
        try {
            if (socket == null || socket.isClosed()) {
                // Created unbound because reuse-address must be set before binding; it then
                // listens on port 8585 on all interfaces.
                socket = new DatagramSocket(null);
                socket.setReuseAddress(true);
                socket.setBroadcast(true);
                socket.bind(new InetSocketAddress(InetAddress.getByName("0.0.0.0"), 8585));

            }
            // Reset on each call, so duplicates count only among replies to the current broadcast.
            mercuryAddress = new ArrayList<String>();

            socket.setSoTimeout(3000);
            while (true) {
                Log.i("BBB", "Ready to receive broadcast packets!");

                WifiManager wifi = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // A new lock is created each pass and released in the finally below, so it is held
                // only while one receive waits.
                WifiManager.MulticastLock lock = wifi.createMulticastLock("Main");
                if (!lock.isHeld()) lock.acquire();

                // Checked before every receive, so a matching msg triggers onResponse once per
                // pass, including the first pass before any packet arrives.
                if (msg.contains("A51742")||msg.contains("A50225")||msg.contains("#13")) {

                    callbacks.onResponse("ok",msg);

                }
                byte[] recvBuf = new byte[512];

                    DatagramPacket packet = new DatagramPacket(recvBuf, recvBuf.length);
                    try {
                        socket.receive(packet);
                    } finally {
                        lock.release();
                    }
                    Log.i("BBB", "Packet received from: " + packet.getPort());
                    Log.i("BBB", "Packet received from: " + packet.getAddress().getHostAddress());
                    String senderAddress = packet.getAddress().getHostAddress();
                    Log.i("BBB", "Packet received; data: " + senderAddress);

                    if (msg.contains("A51742")) {
                        callbacks.onResponse("ok",msg);

                    }

                        // Keep each sender address once; a duplicate closes the socket,
                        // so the next receive fails and ends the loop.
                        mercuryAddress.add(senderAddress);
                        Set<String> addressesSeen = new HashSet<>();
                        boolean removed = mercuryAddress.removeIf(p -> !addressesSeen.add(p));
                        if(removed){

                            callbacks.onResponse(mercuryAddress.toString(),msg);
                            socket.close();
                        }else{

                            callbacks.onResponse(mercuryAddress.toString(),msg);


                        }

            }


        } catch (IOException ex) {



            // The timeout that normally ends the loop lands here too, so only a message containing
            // A51742 gets onError; any other message ends with just the log line.
            if (msg.contains("A51742")) {
                callbacks.onError("ok",msg);


            }
            Log.i("BBB", "Oops" + ex.getMessage());
        }
    }





    static void sendBroadcast(String messageStr,ICallbacks callbacks) {
        // The message is stored so that receiveBroadcastReplies can choose its callbacks.
        // permitAll lets the socket work run on whatever thread calls this, including the UI
        // thread.
        msg=messageStr;
        StrictMode.ThreadPolicy policy =
                new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // This local socket shadows the static field and only sends; replies arrive on the static
        // socket while this one stays open until receiveBroadcastReplies returns.
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            byte[] sendData = messageStr.getBytes();
            DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, getBroadcastAddress(), 6767);

            socket.send(sendPacket);
                // getData holds the bytes just sent, so this tests messageStr itself; a message
                // containing 13# gets an immediate ok reply instead of a listening phase.
                String data = new String(sendPacket.getData()).trim();
                Log.i("BBB","data: "+data);
                if(!data.contains("13#")){


                    receiveBroadcastReplies(callbacks);


                }else{

                    callbacks.onResponse("ok","ok");
                }

        } catch (IOException e) {
            Log.e("BBB", "IOException: " + e.getMessage());
            // Reached by send failures and by getBroadcastAddress failures; receive errors are
            // caught inside receiveBroadcastReplies instead.
            callbacks.onError(e.getMessage(), messageStr);
        }
    }








    static InetAddress getBroadcastAddress() throws IOException {
        WifiManager wifi = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;

        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++) {
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        }
            Log.i("BBB","Broadcast Address: " + InetAddress.getByAddress(quads).getHostAddress());



        return InetAddress.getByAddress(quads);
    }
    /**
     * Shows data as a long toast on the UI thread and prints it at once; mContext must be an
     * Activity or the cast throws.
     */
    static void DisplayData(final String data) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(mContext, data, Toast.LENGTH_LONG).show();
            }
        });
        System.out.println(data);
    }

}
