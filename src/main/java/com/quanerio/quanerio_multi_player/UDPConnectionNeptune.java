package com.quanerio.quanerio_multi_player;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * UDP transport of APINeptuneManager: each request gets a socket of its own on an ephemeral port,
 * and its reply comes back on the main thread of mContext as uppercase hex text.
 */
public class UDPConnectionNeptune {
    static final int PORT = 6767;
    public static Context mContext;

    /**
     * Sends the hex frame to the board's command port and waits up to 3 s for the reply that
     * answers this command ("A5" + command) or reports its error ("A5FF0001" + command), which goes
     * to onError like a timeout. Replies to other commands are skipped.
     */
    static void send(String address, String frame, String command, ICallbacks callbacks) {
        Handler handler = new Handler(mContext.getMainLooper());
        new Thread(() -> {
            try (DatagramSocket socket = new DatagramSocket()) {
                byte[] data = Utils.hexStringToByteArray(frame);
                socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(address), PORT));
                socket.setSoTimeout(3000);
                byte[] buffer = new byte[1500];
                while (true) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    StringBuilder reply = new StringBuilder();
                    for (int i = 0; i < packet.getLength(); i++) reply.append(String.format("%02X", buffer[i]));
                    if (reply.toString().startsWith("A5" + command)) {
                        handler.post(() -> callbacks.onResponse(reply.toString(), frame));
                        return;
                    }
                    if (reply.toString().startsWith("A5FF0001" + command)) {
                        handler.post(() -> callbacks.onError(reply.toString(), frame));
                        return;
                    }
                }
            } catch (IOException e) {
                handler.post(() -> callbacks.onError(e.toString(), frame));
            }
        }).start();
    }
}
