// Stand-in for the channel's open API server, a small working replacement.
// Run alone: java stubs/openapi/OpenApiServer.java PORT APIKEY
package openapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class OpenApiServer {
    /** The pay params that the SDK gets, but sign and signType, sorted by key. */
    private static final String[] SIGNED_PARAMS = {"accountId", "amount", "callbackInfo", "cpOrderId", "notifyUrl"};

    private final HttpServer http;
    private final String apiKey;
    private final Map<String, String> callbackInfos = new HashMap<>();
    private final Map<String, Long> createRoleTimes = new HashMap<>();

    public OpenApiServer(int port, String apiKey) throws IOException {
        this.apiKey = apiKey;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String path = exchange.getRequestURI().getPath();
        String body = answer(path.substring(path.lastIndexOf('/') + 1), query);
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String call, Map<String, String> query) {
        switch (call) {
            case "validateSid.hl":
                String sid = query.getOrDefault("sid", "");
                return sid.isEmpty() ? "{\"success\":false}"
                        : "{\"success\":true,\"value\":{\"channelUid\":\"" + md5(sid).substring(0, 16) + "\"}}";
            case "saveCallbackInfo.hl":
                callbackInfos.put(query.get("id"), query.get("callbackInfo"));
                return "ok";
            case "getsign_uc.hl":
                String saved = callbackInfos.get(query.get("cpOrderId"));
                if (saved == null || !saved.equals(query.get("callbackInfo"))) {
                    return "";
                }
                StringBuilder text = new StringBuilder();
                for (String key : SIGNED_PARAMS) {
                    text.append(key).append('=').append(query.get(key));
                }
                return md5(text.append(apiKey).toString());
            case "getCreateRoleTime.hl":
                String role = query.get("channelId") + "/" + query.get("channelUid") + "/" + query.get("zoneId") + "/" + query.get("roleId");
                return String.valueOf(createRoleTimes.computeIfAbsent(role, r -> System.currentTimeMillis() / 1000));
            default:
                return null;
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        new OpenApiServer(Integer.parseInt(args[0]), args[1]);
    }
}
