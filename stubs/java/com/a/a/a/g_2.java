// Stand-in for the obfuscated RequestParams of an async HTTP client library (the app calls it
// under com.a.a.a and com.app.http.response): the form fields and files of one POST. The
// client com.app.http.response.a_2 sends them through okhttp.
package com.a.a.a;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class g_2 {
    public final Map<String, String> fields = new LinkedHashMap<>();
    public final Map<String, File> files = new LinkedHashMap<>();

    public g_2() {
    }

    /** put(key, value) */
    public void a(String key, String value) {
        fields.put(key, value);
    }

    /** put(key, file): a file part of a multipart body */
    public void a(String key, File file) {
        files.put(key, file);
    }
}
