/*
 * Broadcasts a text message over UDP to port 6767 and, unless it contains 13#, collects replies on
 * port 30003, keeping only senders whose payload names the board family matching the stored board
 * type. sendBroadcast saves the message in the static msg and calls receiveBroadcastReplies on the
 * same thread, which blocks until a one-second receive timeout or a failure ends its loop. Each
 * received packet leads to one onResponse call carrying the current distinct address list.
 * mContext must hold a Context before any call.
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
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UDPBroadcastIPNeptune {

    static String ip;
    static int port;
    static Context mContext;
    static DatagramSocket socket;
    static String msg="";
    static List<String> address=new ArrayList<String>();




    /**
     * With no break, the loop ends only by IOException: a 1000 ms timeout, or a receive on the
     * socket closed after a repeated matching sender. Such errors are only logged and never passed
     * to callbacks.
     */
    static void receiveBroadcastReplies(ICallbacks callbacks) {

        try {
            if (socket == null || socket.isClosed()) {
                // Created unbound so reuse-address can be set before binding to port 30003 on all
                // interfaces.
                socket = new DatagramSocket(null);
                socket.setReuseAddress(true);
                socket.setBroadcast(true);
                socket.bind(new InetSocketAddress(InetAddress.getByName("0.0.0.0"), 30003));

            }
            // Reset per call, so duplicate detection covers only replies to this broadcast.
            address = new ArrayList<String>();

            socket.setSoTimeout(1000);
            while (true) {
                Log.i("BBB", "Ready to receive broadcast packets!");

                WifiManager wifi = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiManager.MulticastLock lock = wifi.createMulticastLock("Main");
                if (!lock.isHeld()) lock.acquire();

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
                // The whole 512-byte buffer is decoded, so text past the packet length is the
                // buffer's zero padding; contains is unaffected by it.
                String payload = new String(packet.getData());
                Log.i("BBB", "Name Board: " + payload);


                String boardType=new LocalManagerNeptune(mContext).getBoardType();

                // Only keep senders whose board name matches the configured board type
                if(payload.contains("imx6")&&boardType.equals("0")
                ){
                    // Type 0 accepts imx6 payloads and type 8 accepts imx8; any other combination
                    // adds nothing, so an unmatched sender never triggers the duplicate close.
                    address.add(senderAddress);

                }else if(payload.contains("imx8")&&boardType.equals("8")){

                    address.add(senderAddress);


                }

                // Prints each interface's hardware address as dash-joined uppercase hex pairs,
                // e.g. bytes 0A 1B 2C become 0A-1B-2C; interfaces returning null are skipped. This
                // output does not touch the address list.
                Enumeration<NetworkInterface> networkInterfaces =
                        NetworkInterface.getNetworkInterfaces();

                while (networkInterfaces.hasMoreElements()) {
                    NetworkInterface ni = networkInterfaces.nextElement();

                    byte[] hardwareAddress = ni.getHardwareAddress();

                    if (hardwareAddress != null)
                    {
                        String[] hexadecimalFormat = new String[hardwareAddress.length];
                        for (int i = 0; i < hardwareAddress.length; i++)
                        {
                            hexadecimalFormat[i] = String.format("%02X", hardwareAddress[i]);
                        }
                        System.out.println(String.join("-", hexadecimalFormat));
                    }
                }



                Set<String> addressesSeen = new HashSet<>();
                // removeIf keeps the first copy of each address, e.g. [a, b, a] becomes [a, b];
                // since at most one address is added per pass, removed is true exactly when this
                // pass's sender was already listed.
                boolean removed = address.removeIf(p -> !addressesSeen.add(p));




                // The list is reported either way; closing makes the next receive throw, which
                // ends the loop.
                if(removed){
                    callbacks.onResponse(address.toString(),msg);
                    socket.close();
                }else{

                    callbacks.onResponse(address.toString(),msg);



                }

            }


        } catch (IOException ex) {

            Log.i("BBB", "Oops" + ex.getMessage());


        }

    }





    static void sendBroadcast(String messageStr, ICallbacks callbacks) {
        msg=messageStr;
        StrictMode.ThreadPolicy policy =
                new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // This local socket shadows the static field and only sends; it stays open while
        // receiveBroadcastReplies blocks.
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            byte[] sendData = messageStr.getBytes();
            DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, getBroadcastAddress(), 6767);

            socket.send(sendPacket);
            String data = new String(sendPacket.getData()).trim();
            Log.i("BBB","data: "+data);
            // Tests messageStr's own bytes; a message containing 13# returns right after sending
            // without calling any callback.
            if(!data.contains("13#")){


                receiveBroadcastReplies(callbacks);


            }

        } catch (IOException e) {
            Log.e("BBB", "IOException: " + e.getMessage());
            // Covers send failures and getBroadcastAddress failures; receive errors are caught
            // inside receiveBroadcastReplies.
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
     * The toast is posted to the UI thread while println runs immediately; mContext must be an
     * Activity for the cast to succeed.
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
