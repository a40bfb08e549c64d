// Stand-in for a Neptune (imx6) or Jupiter (imx8) encoder board, which the tests and the start launcher cannot have: it beacons to 225.10.2.2:30003, answers APINeptuneManager's commands on UDP port 6767 from the state it keeps, and serves its recorded files over HTTP on port 80.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Frames: a request is A5, command, length, data, checksum (sum of the bytes before it); a reply is
 * A5, command, length (2 bytes), payload; an error is A5 FF 0001 command. A set command stores its
 * data, which the matching get answers (keyed by the mux or UART in its first byte where the get
 * carries one).
 */
public class NeptuneBoard {
    static final int[][] SET_GET = {{13, 14}, {16, 17}, {27, 28}, {102, 103}, {211, 212}, {209, 210}, {87, 88}, {233, 234}, {49, 50}, {47, 48}, {78, 79}, {51, 52}, {76, 77}, {82, 83}, {205, 206}, {41, 42}};
    static final Set<Integer> KEYED = Set.of(39, 42, 48, 50, 52, 77, 79, 83, 88, 103, 206, 234);
    static final String[] FORMATS = {"FAT32", "EXT4"};
    static final long CARD_KB = 7761920;

    /** Every request received, as uppercase hex. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    /** The files on its card (sd1), by name. */
    public final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Per mux: bit 0 plays, bit 1 records, bit 3 displays. */
    public final int[] muxState = new int[4];
    /** When set, each reply is preceded by the previous reply, as a late duplicate would be. */
    public volatile boolean replayLast;
    /** Set by power off: no more beacons or replies. */
    public volatile boolean poweredOff;

    final String ip;
    final boolean jupiter;
    final String[] identity;
    final Map<String, byte[]> state = new HashMap<>();
    int format;
    int taken;
    byte[] lastReply;
    DatagramSocket socket;
    Thread server;
    DatagramSocket beaconSocket;
    ScheduledExecutorService beacon;
    HttpServer http;

    NeptuneBoard(String ip, boolean jupiter) {
        this.ip = ip;
        this.jupiter = jupiter;
        identity = jupiter
                ? new String[]{"Jupiter", "imx8", "JPT-" + ip.replace(".", ""), "2026-02-10", "3.1.0", "2.4.1", "0x31"}
                : new String[]{"Neptune", "imx6", "NPT-" + ip.replace(".", ""), "2025-11-03", "2.9.2", "2.4.1", "0x21"};
    }

    /** Starts a Neptune board (imx6), or a Jupiter board (imx8), on the loopback address ip. */
    public static NeptuneBoard start(String ip, boolean jupiter) throws IOException {
        NeptuneBoard board = new NeptuneBoard(ip, jupiter);
        board.defaults();
        board.record(0);
        board.picture(0);
        board.socket = new DatagramSocket(new InetSocketAddress(ip, 6767));
        board.server = new Thread(board::serve, "board " + ip);
        board.server.start();
        board.beaconSocket = new DatagramSocket(new InetSocketAddress(ip, 0));
        // Non-empty NUL-separated fields: kind, name, number, build date, ldvc.
        byte[] beacon = String.join("\0", board.identity[1], board.identity[0], board.identity[2], board.identity[3], board.identity[5], "").getBytes(StandardCharsets.US_ASCII);
        board.beacon = Executors.newSingleThreadScheduledExecutor();
        // Boards on a LAN do not beacon in step: each beacon goes out at a random moment of its 500 ms
        // period. (A fixed offset would not do: the screen's 2.5 s search ticks keep one phase.)
        board.beacon.scheduleAtFixedRate(() -> {
            try {
                Thread.sleep(ThreadLocalRandom.current().nextInt(500));
                if (!board.poweredOff) board.beaconSocket.send(new DatagramPacket(beacon, beacon.length, InetAddress.getByName("225.10.2.2"), 30003));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                // stopped
            }
        }, 0, 500, TimeUnit.MILLISECONDS);
        board.http = HttpServer.create(new InetSocketAddress(ip, 80), 0);
        board.http.createContext("/php/getPlaylist.php", exchange -> board.answer(exchange, board.playlist()));
        board.http.createContext("/php/del_file.php", exchange -> {
            for (String pair : exchange.getRequestURI().getQuery().split("&")) board.files.remove(pair.substring(pair.indexOf('=') + 1).replace("/sd1/", ""));
            board.answer(exchange, board.playlist());
        });
        board.http.createContext("/root/sd1/", exchange -> board.answer(exchange, board.files.get(exchange.getRequestURI().getPath().substring("/root/sd1/".length()))));
        board.http.start();
        return board;
    }

    public void stop() {
        beacon.shutdownNow();
        beaconSocket.close();
        socket.close();
        http.stop(0);
        try {
            server.join(); // the port is free again once its receive has ended
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The stored data that get command answers, for mux or UART key (0 where it has none), as hex. */
    public synchronized String state(int command, int key) {
        return hex(state.get(command + ":" + key));
    }

    /** The file list as getPlaylist.php answers it. */
    public String playlist() {
        synchronized (files) {
            return "[\"" + String.join("\",\"", files.keySet()) + "\"]";
        }
    }

    void answer(HttpExchange exchange, Object body) throws IOException {
        byte[] bytes = body instanceof String ? ((String) body).getBytes(StandardCharsets.UTF_8) : (byte[]) body;
        exchange.getResponseHeaders().set("Content-Type", body instanceof String ? "text/html" : "application/octet-stream");
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes != null) out.write(bytes);
        }
    }

    void serve() {
        byte[] buffer = new byte[1500];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                byte[] frame = Arrays.copyOf(buffer, packet.getLength());
                received.add(hex(frame));
                if (poweredOff || frame.length < 4) continue;
                int command = frame[1] & 0xFF;
                int sum = 0;
                for (int i = 0; i < frame.length - 1; i++) sum += frame[i] & 0xFF;
                byte[] payload = null;
                try {
                    if ((frame[0] & 0xFF) == 0xA5 && frame[2] + 4 == frame.length && (sum & 0xFF) == (frame[frame.length - 1] & 0xFF))
                        payload = handle(command, Arrays.copyOfRange(frame, 3, frame.length - 1));
                } catch (RuntimeException e) {
                    // Data too short for its command: answered as an error.
                }
                ByteBuffer reply = payload == null
                        ? ByteBuffer.allocate(5).put((byte) 0xA5).put((byte) 0xFF).putShort((short) 1).put((byte) command)
                        : ByteBuffer.allocate(4 + payload.length).put((byte) 0xA5).put((byte) command).putShort((short) payload.length).put(payload);
                if (replayLast && lastReply != null) socket.send(new DatagramPacket(lastReply, lastReply.length, packet.getSocketAddress()));
                lastReply = reply.array();
                socket.send(new DatagramPacket(lastReply, lastReply.length, packet.getSocketAddress()));
            } catch (IOException e) {
                if (!socket.isClosed()) e.printStackTrace();
            }
        }
    }

    /** The reply's payload to command with its data, or null for an error. */
    synchronized byte[] handle(int command, byte[] data) {
        for (int[] pair : SET_GET) {
            if (pair[0] == command) {
                String key = pair[1] + ":" + (KEYED.contains(pair[1]) ? data[0] & 0xFF : 0);
                if (!state.containsKey(key)) return null;
                state.put(key, data);
                return new byte[0];
            }
        }
        int key = data.length > 0 ? data[0] & 0xFF : 0;
        switch (command) {
            case 1:
                poweredOff = true;
                return new byte[0];
            case 11:
                return String.join("\0", identity).getBytes(StandardCharsets.US_ASCII);
            case 12:
                defaults();
                return new byte[0];
            case 15:
                Arrays.fill(muxState, 0);
                return new byte[0];
            case 28:
                byte[] net = state.get("28:0");
                if (!jupiter) return net;
                // imx8 layout: MAC after the first three bytes, subnet and range addresses reversed.
                return ByteBuffer.allocate(34).put(net, 0, 3).put(mac()).put(net, 3, 13).put(reversed(net, 16)).put(reversed(net, 20)).put(reversed(net, 24)).array();
            case 40:
                if (key > 1) return null;
                ByteBuffer cameras = ByteBuffer.allocate(2 + cameras(key) * 8).put((byte) key).put((byte) cameras(key));
                boolean analog = Set.of(0, 2, 3).contains(state.get("17:0")[key] & 0xFF);
                for (int i = 0; i < cameras(key); i++) {
                    cameras.put(new byte[]{2, (byte) (analog ? 1 : 0), (byte) (analog ? 2 : 1), (byte) (analog ? 25 : 30)}).putShort((short) (analog ? 720 : 1920)).putShort((short) (analog ? 576 : 1080));
                }
                return cameras.array();
            case 186:
                return new byte[]{(byte) key, (byte) (key > 1 ? 0 : cameras(key))};
            case 43:
                return setBit(data, 1);
            case 58:
                if (data[1] == 1 && key < 4) record(key);
                return setBit(data, 2);
            case 134:
                return setBit(data, 8);
            case 55:
                return ByteBuffer.allocate(3).put((byte) key).putShort((short) (key == 0 ? 1000 : 100)).array();
            case 59:
                return new byte[]{(byte) muxState[0], (byte) muxState[1], (byte) muxState[2], (byte) muxState[3]};
            case 100:
                long used = 0;
                synchronized (files) {
                    for (byte[] file : files.values()) used += file.length;
                }
                byte[] names = ("sd1\0" + FORMATS[format]).getBytes(StandardCharsets.US_ASCII);
                return ByteBuffer.allocate(8 + names.length).putInt((int) CARD_KB).putInt((int) ((used + 1023) / 1024)).put(names).array();
            case 110:
                return new byte[]{(byte) (40 + 3 * Arrays.stream(muxState).filter(s -> (s & 1) != 0).count())};
            case 113:
                return ByteBuffer.allocate(11).put((byte) key).put(state.get("28:0"), 4, 4).put(mac()).array();
            case 129:
                if (key > 3) return null;
                picture(key);
                return new byte[0];
            case 150:
                return new byte[]{1};
            case 151:
                return key == 0 ? ByteBuffer.allocate(3).put((byte) 0).putShort((short) files.size()).array() : null;
            case 152:
                if (key != 0) return null;
                int start = ByteBuffer.wrap(data).getShort(1);
                List<String> all = new ArrayList<>(files.keySet());
                String list = String.join("\0", all.subList(Math.min(start, all.size()), Math.min(start + ByteBuffer.wrap(data).getShort(3), all.size())));
                return ByteBuffer.allocate(1 + list.length()).put((byte) 0).put(list.getBytes(StandardCharsets.US_ASCII)).array();
            case 159:
                String name = new String(data, StandardCharsets.UTF_8);
                if (files.remove(name) == null) return null;
                files.remove(name.replace(".ts", ".sdx"));
                return new byte[0];
            case 164:
                files.clear();
                if (data[1] >= 0 && data[1] < FORMATS.length) format = data[1];
                return new byte[0];
            default:
                return state.get(command + ":" + (KEYED.contains(command) ? key : 0));
        }
    }

    byte[] setBit(byte[] data, int bit) {
        if (data[0] < 0 || data[0] > 3) return null;
        muxState[data[0]] = data[1] == 1 ? muxState[data[0]] | bit : muxState[data[0]] & ~bit;
        return new byte[0];
    }

    // Cameras on the given CSI by its configured kind: four for 4xAnalog, none for None, one otherwise.
    int cameras(int csi) {
        int kind = state.get("17:0")[csi] & 0xFF;
        return kind == 0 ? 4 : kind == 6 ? 0 : 1;
    }

    // Made from the board's own address.
    byte[] mac() {
        byte[] address = new InetSocketAddress(ip, 0).getAddress().getAddress();
        return new byte[]{2, 0, address[0], address[1], address[2], address[3]};
    }

    static byte[] reversed(byte[] bytes, int from) {
        return new byte[]{bytes[from + 3], bytes[from + 2], bytes[from + 1], bytes[from]};
    }

    /** Starts a recording of mux m: a transport stream of null packets and its index. */
    void record(int m) {
        String name = String.format("mux%d_%04d", m + 1, ++taken);
        ByteBuffer ts = ByteBuffer.allocate(188 * 100);
        ByteBuffer sdx = ByteBuffer.allocate(4 * 10);
        for (int i = 0; i < 100; i++) {
            if (i % 10 == 0) sdx.putInt(ts.position());
            ts.put(new byte[]{0x47, 0x1F, (byte) 0xFF, 0x10}).put(new byte[184]);
        }
        files.put(name + ".ts", ts.array());
        files.put(name + ".sdx", sdx.array());
    }

    /** Takes a picture on mux m: a JPEG of one colour per mux. */
    void picture(int m) {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, Color.HSBtoRGB(m / 4f, 0.8f, 0.9f));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        files.put(String.format("mux%d_%04d.jpg", m + 1, ++taken), out.toByteArray());
    }

    /** The settings a new board has, which factory default restores. */
    synchronized void defaults() {
        String own = hex(new InetSocketAddress(ip, 0).getAddress().getAddress());
        put(14, 0, "00");
        put(17, 0, "0002");
        put(28, 0, "00000100" + own + "ff000000" + "7f000001" + "7f000000" + "7f00000a" + "7f000064");
        put(212, 0, "0a010101" + text("admin", 20) + text("admin", 20));
        put(210, 0, "00010c14" + "e8030000" + "00000000" + text("NETWORK001", 10));
        for (int u = 0; u < 5; u++) put(103, u, String.format("%02x00", u) + "e10a0203" + "1388" + "0a060000087f000001" + "1770" + "00");
        for (int m = 0; m < 4; m++) {
            String mux = String.format("%02x", m);
            put(39, m, mux + "281ef087");
            put(42, m, mux + "00" + mux + "ffff000100" + "7f000001" + String.format("%04x", 5000 + m) + "0000");
            put(48, m, mux + "00281eff05");
            put(50, m, mux + "011e");
            put(52, m, mux + "00f0870000f087");
            put(77, m, mux + "000000");
            put(79, m, mux + "00050a");
            put(83, m, mux + "000000000000");
            put(88, m, mux + "0000" + "00000000" + "0000" + "0000" + "00" + "0000003c");
            put(206, m, mux + "0a0a050000" + "0000");
            put(234, m, mux + "00");
        }
    }

    void put(int command, int key, String data) {
        byte[] bytes = new byte[data.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(data.substring(2 * i, 2 * i + 2), 16);
        state.put(command + ":" + key, bytes);
    }

    static String text(String value, int bytes) {
        return hex(Arrays.copyOf(value.getBytes(StandardCharsets.US_ASCII), bytes));
    }

    static String hex(byte[] bytes) {
        if (bytes == null) return null;
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) text.append(String.format("%02X", b));
        return text.toString();
    }
}
