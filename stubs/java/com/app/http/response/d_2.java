// Stand-in for the obfuscated JsonHttpResponseHandler of an async HTTP client library: parses
// the answer body and hands a JSON object to the JSON callbacks (a body that is no JSON object
// gives the String failure callback; a JSON array or string on success is ignored).
package com.app.http.response;

import org.apache.http.Header;
import org.json.JSONObject;
import org.json.JSONTokener;

public class d_2 extends com.a.a.a.c_2 {
    /** onSuccess with a JSON object */
    public void a(int statusCode, Header[] headers, JSONObject response) {
    }

    /** onFailure with a JSON object body (or none) */
    public void a(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
    }

    /** onFailure with a body that is no JSON object */
    public void a(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }

    @Override
    public final void a(int statusCode, Header[] headers, byte[] responseBody) {
        Object json;
        try {
            json = parse(responseBody);
        } catch (Exception e) {
            a(statusCode, headers, e, (JSONObject) null);
            return;
        }
        if (json == null || json instanceof JSONObject) {
            a(statusCode, headers, (JSONObject) json);
        }
    }

    @Override
    public final void a(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Object json;
        try {
            json = parse(responseBody);
        } catch (Exception e) {
            json = e;
        }
        if (json == null || json instanceof JSONObject) {
            a(statusCode, headers, error, (JSONObject) json);
        } else {
            a(statusCode, headers, new String(responseBody), error);
        }
    }

    private static Object parse(byte[] body) throws Exception {
        if (body == null) {
            return null;
        }
        String text = new String(body, "UTF-8").trim();
        return text.isEmpty() ? null : new JSONTokener(text).nextValue();
    }
}
