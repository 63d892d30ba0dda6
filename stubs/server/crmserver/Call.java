// Part of the CRM server stand-in (see CrmServer): one request, as a handler sees it.
package crmserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Call {
    public final CrmState state;
    /** The decrypted request JSON. */
    public final JSONObject json;
    private final Map<String, byte[]> form;

    Call(CrmState state, JSONObject json, Map<String, byte[]> form) {
        this.state = state;
        this.json = json;
        this.form = form;
    }

    /** The employee whose ticket the request carries. */
    public JSONObject employee() throws CrmServer.LoggedOut, JSONException {
        return state.employee(json.optString("ticket"));
    }

    /** A field that must be given and not empty. */
    public String require(String key) throws CrmServer.Refused {
        String value = json.optString(key).trim();
        if (value.isEmpty()) {
            throw new CrmServer.Refused("缺少参数: " + key);
        }
        return value;
    }

    /** Keeps the uploaded files uploadfile0..N and answers their URLs. */
    public List<String> uploads() throws JSONException {
        List<String> urls = new ArrayList<>();
        for (int i = 0; form.containsKey("uploadfile" + i); i++) {
            byte[] fileName = form.get("uploadfile" + i + ".filename");
            urls.add(state.saveFile(fileName == null ? "" : new String(fileName, StandardCharsets.UTF_8), form.get("uploadfile" + i)));
        }
        return urls;
    }
}
