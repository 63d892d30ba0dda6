// Part of the plugin server stand-in (test scope): its state in memory, seeded from
// plugin-data.json beside this file, and the helpers the handlers share.
package pluginserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class PluginState {

    private JsonObject root;
    private int lastId = 1000;

    PluginState(JsonObject root) {
        this.root = root;
    }

    static PluginState load() throws IOException {
        return new PluginState(seed());
    }

    private static JsonObject seed() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get("stubs/server/pluginserver/plugin-data.json")), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** Back to the seeded state (each test starts from it). */
    public synchronized void reset() throws IOException {
        root = seed();
    }

    /** The stored list under this name (created empty when missing). */
    public JsonArray list(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    public JsonObject object(String name) {
        return root.getAsJsonObject(name);
    }

    /** A new id, unique in this run: prefix plus a counter. */
    public String newId(String prefix) {
        return prefix + (++lastId);
    }

    /** The stored items matching the filter, as copies. */
    public List<JsonObject> find(String name, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list(name)) {
            if (filter.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /** The first stored item whose key has this value, or null. */
    public JsonObject first(String name, String key, String value) {
        List<JsonObject> found = find(name, o -> value != null && value.equals(str(o, key)));
        return found.isEmpty() ? null : found.get(0);
    }

    /** One page (counted from 1) of the items, as a JSON array. */
    public static JsonArray page(List<JsonObject> items, String currPage, String pageSize) {
        int page = currPage == null || currPage.isEmpty() ? 1 : Integer.parseInt(currPage);
        int size = pageSize == null || pageSize.isEmpty() ? items.size() : Integer.parseInt(pageSize);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < items.size() && i < page * size; i++) {
            out.add(items.get(i).deepCopy());
        }
        return out;
    }

    /** The value of a key as text, or null when absent. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static JsonObject ok(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("messageCode", "00");
        answer.addProperty("message", message);
        return answer;
    }
}
