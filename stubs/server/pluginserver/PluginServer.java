// Stand-in for the express-delivery plugin's server (FrontService form protocol), test scope.
// A small HTTP server on 127.0.0.1 that checks each request's mac, hands the trans_type to the
// handler registered for it and answers the envelope model.HttpResultBean reads.
package pluginserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class PluginServer {

    /** One trans_type: reads the request's data and the state, answers the inner JSON. */
    public interface Handler {
        JsonObject handle(JsonObject data, PluginState state) throws PluginException;
    }

    /** A failure answered in the envelope with this message. */
    public static class PluginException extends Exception {
        public PluginException(String msg) {
            super(msg);
        }
    }

    public final PluginState state;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final String appKey;
    private HttpServer server;

    public PluginServer(String appKey) throws IOException {
        this.appKey = appKey;
        this.state = PluginState.load();
        AddressHandlers.register(handlers);
        OrderHandlers.register(handlers);
        QueryHandlers.register(handlers);
    }

    /** Starts on a free loopback port and returns the base URL (without /front_xgb/FrontService). */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/front_xgb/FrontService", this::serve);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
        JsonObject answer = new JsonObject();
        try {
            answer.addProperty("data", answer(form).toString());
            answer.addProperty("response_code", "00");
            answer.addProperty("response_msg", "ok");
        } catch (PluginException | RuntimeException e) {
            answer.addProperty("response_code", "99");
            answer.addProperty("response_msg", e.getMessage());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    JsonObject answer(Map<String, String> form) throws PluginException {
        String transType = form.get("trans_type");
        String data = form.get("data");
        String expected = md5(form.get("request_time") + form.get("device_type") + transType + data
                + form.get("shop_name") + form.get("version") + appKey);
        if (!expected.equalsIgnoreCase(String.valueOf(form.get("mac")))) {
            throw new PluginException("mac error");
        }
        Handler handler = handlers.get(transType);
        if (handler == null) {
            throw new PluginException("unknown trans_type " + transType);
        }
        JsonObject request = data == null || data.isEmpty() ? new JsonObject() : JsonParser.parseString(data).getAsJsonObject();
        synchronized (state) {
            return handler.handle(request, state);
        }
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
