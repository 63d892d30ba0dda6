// Stand-in for the obfuscated RequestParams of an async HTTP client library, under the second
// package name the app uses for it (ApiClient): the same form as com.a.a.a.g_2, built from a map.
package com.app.http.response;

import java.util.Map;

public class g_2 extends com.a.a.a.g_2 {
    public g_2(Map<String, String> source) {
        fields.putAll(source);
    }
}
