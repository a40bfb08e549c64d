/*
 * Stand-in for a Mercury video encoder board, which MercuryConfigurationFragment drives through
 * APIMercuryManager, UDPConnection and UDPBroadcastIP. It listens on UDP port 6767 of its own
 * loopback address: it answers the discovery broadcast A50213 with one datagram to the sender's
 * port 8585, and each command with one reply to the sender. It keeps the configuration that it is
 * sent (running and saved copies), the stream state, and reports the sensors that its inputs imply.
 */
package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MercuryBoard {

    /** Header of the configuration reply as the app cuts it: "A33", then the command 08 ending at index 6. */
    private static final String CONFIG_HEADER = "A333008";
    /** The set-IP broadcast: "A5", the IP's length, command 23, the IP, "#13". */
    private static final Pattern SET_IP_BROADCAST = Pattern.compile("A5(\\d{1,2})23(.+)#13");
    /** Which field of the configuration reply each setter writes, by command code. */
    private static final Map<String, Integer> FIELDS = Map.ofEntries(
            Map.entry("10", 0), Map.entry("11", 1), Map.entry("16", 2), Map.entry("15", 3),
            Map.entry("12", 4), Map.entry("14", 5), Map.entry("21", 6), Map.entry("20", 7),
            Map.entry("17", 9), Map.entry("22", 10), Map.entry("27", 11), Map.entry("28", 12),
            Map.entry("32", 13), Map.entry("33", 14), Map.entry("34", 15),
            Map.entry("50", 20), Map.entry("51", 21), Map.entry("53", 22), Map.entry("52", 23), Map.entry("54", 24),
            Map.entry("60", 25), Map.entry("61", 26), Map.entry("63", 27), Map.entry("62", 28), Map.entry("65", 29),
            Map.entry("45", 30), Map.entry("73", 31), Map.entry("42", 32), Map.entry("72", 33),
            // settings the app does not read back sit in the board's own fields 40 to 45
            Map.entry("35", 40), Map.entry("81", 41), Map.entry("86", 42), Map.entry("87", 43),
            Map.entry("91", 44), Map.entry("92", 45));

    private final String ip;
    private final DatagramSocket socket;
    private final Thread thread;
    private final List<String> received = new ArrayList<>();
    private String[] config;
    private String[] saved;
    public final String firmware = "V1.4.2";

    private MercuryBoard(String ip) throws IOException {
        this.ip = ip;
        config = defaults();
        saved = config.clone();
        socket = new DatagramSocket(new InetSocketAddress(ip, 6767));
        thread = new Thread(this::serve, "mercury-board-" + ip);
        thread.setDaemon(true);
        thread.start();
    }

    public static MercuryBoard start(String loopbackIp) throws IOException {
        return new MercuryBoard(loopbackIp);
    }

    public void stop() throws InterruptedException {
        socket.close();
        thread.join();
    }

    /** The messages received so far, in order. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    private String[] defaults() {
        return new String[]{"1920", "1080", "4000000", "30", "1280", "720", "2000000", "30", "addr:" + ip,
                "30", "25", "6", "2", "1", "2", "1", "1", "0", "1", "0",
                "1920", "1080", "4000000", "30", "30", "1280", "720", "2000000", "30", "25",
                "1", "1", "127.0.0.1", "1500", "127.0.0.1", "127.0.0.1", "5000", "5002", "0", "0",
                "0", "S", "1", "D5510", "127.0.0.1", "N", "0", "0", "0", "0", "0", "N", "N"};
    }

    private void serve() {
        byte[] buffer = new byte[1024];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String message = new String(buffer, 0, packet.getLength(), StandardCharsets.US_ASCII);
                if (message.equals("A50213")) {
                    answerDiscovery(packet.getAddress());
                    continue;
                }
                String reply = handle(message);
                byte[] out = reply.getBytes(StandardCharsets.US_ASCII);
                socket.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** One datagram to the sender's port 8585, after a LAN's delay: the app opens that port only once it has sent. */
    private void answerDiscovery(InetAddress phone) throws IOException {
        synchronized (this) {
            received.add("A50213");
        }
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            return;
        }
        byte[] out = ip.getBytes(StandardCharsets.US_ASCII);
        socket.send(new DatagramPacket(out, out.length, phone, 8585));
    }

    /** Carries out one command and gives its reply: "55" for a setter or an action. */
    private synchronized String handle(String message) {
        received.add(message);
        String code;
        String value;
        Matcher setIp = SET_IP_BROADCAST.matcher(message);
        if (setIp.matches() && Integer.parseInt(setIp.group(1)) == setIp.group(2).length()) {
            code = "23";
            value = setIp.group(2);
        } else {
            code = message.substring(4, 6);
            value = message.substring(6);
        }
        switch (code) {
            case "08":
                return CONFIG_HEADER + String.join("$", config);
            case "44":
                return " A7 " + firmware;
            case "76":
                return "A8" + sensor(config[11]) + "$" + sensor(config[12]);
            case "05":
                config[51] = "S";
                break;
            case "06":
                config[51] = "N";
                break;
            case "23":
                config[8] = "addr:" + value;
                break;
            case "43":
                config[18] = value.substring(0, 1);
                config[19] = value.substring(1);
                break;
            case "25":
                saved = config.clone();
                break;
            case "26":
            case "75":
                config = saved.clone();
                break;
            case "30":
                saved = defaults();
                break;
            default:
                Integer field = FIELDS.get(code);
                if (field != null) {
                    config[field] = value;
                }
        }
        return "55";
    }

    /** The sensor an input code implies: 0 none, 1 HDMI, 2 analog, 3 HD-SDI. */
    private static int sensor(String input) {
        switch (input) {
            case "0": case "1": case "2": case "3":
                return 3;
            case "4": case "5": case "10": case "11":
                return 2;
            case "6": case "7": case "8": case "9":
                return 1;
            default:
                return 0;
        }
    }
}
