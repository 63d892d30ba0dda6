// Stand-in for the CRM's backend (the server behind ApiClient.apiUrl and ImageGallery.serverUrl),
// which can't be had here: a small HTTP server on 127.0.0.1. Every request is a POST whose form
// field "data" is the request JSON encrypted by common.crypto.Encryptor; its "Interface" picks
// the handler. Uploads are multipart (data plus uploadfile0..N); the server keeps the files and
// serves them under /files/. The state lives in memory, seeded from seed.json beside this file.
// Handlers are registered per area in their own files (see the constructor).
package crmserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrmServer {
    /** The key of common.crypto.Encryptor (AES/CBC/PKCS5Padding, IV first, Base64). */
    private static final byte[] KEY = "sG7#pQ2vLx9!mR4z".getBytes(StandardCharsets.UTF_8);
    static final Path HOME = Paths.get("stubs", "server", "crmserver");

    /** One Interface: computes the "data" of a success answer from the state and the call. */
    public interface Handler {
        Object answer(Call call) throws Exception;
    }

    /** Thrown by a handler to answer success 0 with this message. */
    public static class Refused extends Exception {
        public Refused(String msg) {
            super(msg);
        }
    }

    /** An answer whose keys stand beside "success" instead of under "data". */
    public static class Spread extends JSONObject {
    }

    /** Thrown for an unknown or expired ticket: answers success -1. */
    public static class LoggedOut extends Exception {
    }

    private final HttpServer http;
    private final Map<String, Handler> handlers = new HashMap<>();
    public CrmState state;

    public CrmServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::exchange);
        on("addPostImage", call -> {
            call.employee();
            JSONArray images = new JSONArray();
            for (String url : call.uploads()) {
                images.put(new JSONObject().put("url", url));
            }
            return images;
        });
        StartInterfaces.register(this);
        WorkInterfaces.register(this);
        AttendanceQaInterfaces.register(this);
        InfoInterfaces.register(this);
        MemberInterfaces.register(this);
        NotifyFindInterfaces.register(this);
        HomeInterfaces.register(this);
        VisitPayInterfaces.register(this);
        MarketingInterfaces.register(this);
        WorkToolInterfaces.register(this);
        SettingInterfaces.register(this);
        SalesInterfaces.register(this);
        FindInterfaces.register(this);
        reset();
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** Drops every change and seeds the state again from seed.json. */
    public synchronized void reset() throws Exception {
        state = new CrmState(this, new String(Files.readAllBytes(HOME.resolve("seed.json")), StandardCharsets.UTF_8)
                .replace("{base}", baseUrl()));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void on(String iface, Handler handler) {
        handlers.put(iface, handler);
    }

    Handler handler(String iface) {
        return handlers.get(iface);
    }

    private synchronized void exchange(HttpExchange exchange) throws IOException {
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                byte[] file = state.files.get(exchange.getRequestURI().getPath().replaceFirst("^/files/", ""));
                reply(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
                return;
            }
            Map<String, byte[]> form = readForm(exchange);
            JSONObject answer = new JSONObject();
            try {
                Call call = new Call(state, new JSONObject(decrypt(new String(form.get("data"), StandardCharsets.UTF_8))), form);
                Handler handler = handlers.get(call.json.optString("Interface"));
                if (handler == null) {
                    throw new Refused("未知接口: " + call.json.optString("Interface"));
                }
                Object data = handler.answer(call);
                if (data instanceof Spread) {
                    for (java.util.Iterator<String> keys = ((JSONObject) data).keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        answer.put(key, ((JSONObject) data).get(key));
                    }
                } else {
                    answer.put("data", data);
                }
                answer.put("success", 1);
            } catch (Refused e) {
                answer.put("success", 0).put("data", new JSONObject().put("msg", e.getMessage()));
            } catch (LoggedOut e) {
                answer.put("success", -1).put("data", new JSONObject().put("msg", "登录已过期，请重新登录"));
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String decrypt(String text) throws Exception {
        byte[] bytes = Base64.getDecoder().decode(text);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(bytes, 0, 16));
        return new String(cipher.doFinal(bytes, 16, bytes.length - 16), StandardCharsets.UTF_8);
    }

    /**
     * The fields of a url-encoded or multipart body by name. A file part is kept under its field
     * name, and its file name under name + ".filename".
     */
    private static Map<String, byte[]> readForm(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, byte[]> form = new HashMap<>();
        if (!type.startsWith("multipart/")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8").getBytes(StandardCharsets.UTF_8));
                }
            }
            return form;
        }
        byte[] boundary = ("--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int headersStart = at + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            String name = headers.replaceFirst("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            form.put(name, Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            if (headers.contains("filename=\"")) {
                form.put(name + ".filename", headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1").getBytes(StandardCharsets.UTF_8));
            }
            at = next;
        }
        return form;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
