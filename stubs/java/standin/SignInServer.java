package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/*
 * Stand-in for the sign-in server behind NetworkManager (RetrofitInterface): an HTTP server on a
 * loopback address, port 8080, answering POST api.php?action=request_otp, register_phone and
 * unregister_phone in JSON. request_otp makes a six-digit code for the client_id and prints it as
 * the mail to the user would carry it; register_phone gives a token only for the code last issued
 * to that client.
 */
public class SignInServer {

    public static final int PORT = 8080;

    private final HttpServer server;
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();

    private SignInServer(String loopbackIp) throws IOException {
        server = HttpServer.create(new InetSocketAddress(loopbackIp, PORT), 0);
        server.createContext("/api.php", this::handle);
        server.start();
    }

    public static SignInServer start(String loopbackIp) throws IOException {
        return new SignInServer(loopbackIp);
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL to give the app (system property signin.base_url). */
    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + PORT + "/";
    }

    /** The code last issued to the client, as the mail to the user carries it; null before any. */
    public String lastCode(String clientId) {
        return codes.get(clientId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject request = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        String clientId = request.get("client_id").getAsString();
        JsonObject reply = new JsonObject();
        switch (String.valueOf(exchange.getRequestURI().getQuery())) {
            case "action=request_otp":
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(clientId, code);
                System.out.println("To: " + clientId + "\nSubject: your sign-in code\n\nYour code is " + code + "\n");
                reply.addProperty("status", "ok");
                break;
            case "action=register_phone":
                if (request.has("password") && request.get("password").getAsString().equals(codes.get(clientId))) {
                    reply.addProperty("status", "ok");
                    reply.addProperty("register", UUID.randomUUID().toString());
                } else {
                    reply.addProperty("status", "wrong code");
                }
                break;
            case "action=unregister_phone":
                reply.addProperty("status", "ok");
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
