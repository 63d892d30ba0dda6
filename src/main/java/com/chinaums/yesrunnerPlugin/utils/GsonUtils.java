package com.chinaums.yesrunnerPlugin.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON text to and from beans, lists and maps, through one Gson.
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    public static String gsonToJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T gsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /** Each element of a JSON array as a T (also for inner classes, which Gson makes without their outer object). */
    public static <T> List<T> gsonToList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(gson.fromJson(element, cls));
        }
        return list;
    }

    public static Map<String, String> gsonToMap(String json) {
        return gson.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
    }
}
