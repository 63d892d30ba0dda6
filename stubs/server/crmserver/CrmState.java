// Part of the CRM server stand-in (see CrmServer): the state in memory. Tables of JSON rows by
// name, as seed.json gives them (companies, employees, stores, members, goods, tickets, ...),
// the uploaded files, and the SMS codes sent.
package crmserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrmState {
    /** How long a ticket issued at login stays valid. */
    static final long TICKET_LIFETIME = 2 * 60 * 60 * 1000L;

    private final CrmServer server;
    public final JSONObject tables;
    public final Map<String, byte[]> files = new HashMap<>();
    /** The last SMS code sent to each mobile. */
    public final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();

    CrmState(CrmServer server, String seed) throws IOException, JSONException {
        this.server = server;
        tables = new JSONObject(seed);
        for (File file : CrmServer.HOME.resolve("files").toFile().listFiles()) {
            files.put(file.getName(), Files.readAllBytes(file.toPath()));
        }
    }

    public JSONArray table(String name) throws JSONException {
        if (!tables.has(name)) {
            tables.put(name, new JSONArray());
        }
        return tables.getJSONArray(name);
    }

    /** The rows of a table whose field key equals value (all rows for a null key). */
    public List<JSONObject> rows(String table, String key, Object value) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (key == null || String.valueOf(value).equals(row.optString(key))) {
                found.add(row);
            }
        }
        return found;
    }

    public JSONObject row(String table, String key, Object value) throws JSONException {
        List<JSONObject> found = rows(table, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Stores a row, giving it the next free numeric id unless it has one. Members' ids start above
     * 1000, apart from employees' (the IM names both by id).
     */
    public JSONObject add(String table, JSONObject row) throws JSONException {
        if (!row.has("id")) {
            long id = table.equals("members") ? 1000 : 0;
            for (JSONObject other : rows(table, null, null)) {
                id = Math.max(id, other.optLong("id"));
            }
            row.put("id", String.valueOf(id + 1));
        }
        table(table).put(row);
        return row;
    }

    /** Page number page (from 1) of size rows. */
    public static JSONArray page(List<JSONObject> rows, int page, int size) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = Math.max(page - 1, 0) * size; i < rows.size() && i < page * size; i++) {
            result.put(rows.get(i));
        }
        return result;
    }

    public String issueTicket(JSONObject employee) throws JSONException {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        table("tickets").put(new JSONObject().put("ticket", ticket).put("userId", employee.getString("id"))
                .put("expires", System.currentTimeMillis() + TICKET_LIFETIME));
        return ticket;
    }

    /** The employee a ticket was issued to; a seeded ticket with expires 0 never expires. */
    public JSONObject employee(String ticket) throws CrmServer.LoggedOut, JSONException {
        JSONObject issued = row("tickets", "ticket", ticket);
        if (issued == null || issued.getLong("expires") != 0 && issued.getLong("expires") < System.currentTimeMillis()) {
            throw new CrmServer.LoggedOut();
        }
        return row("employees", "id", issued.getString("userId"));
    }

    /** Sends a new SMS code to a mobile: this stand-in writes it to the console. */
    public void sendSms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("CRM server: SMS code for " + mobile + ": " + code);
    }

    public void checkSms(String mobile, String code) throws CrmServer.Refused {
        if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) {
            throw new CrmServer.Refused("验证码错误");
        }
        smsCodes.remove(mobile);
    }

    /** Keeps an uploaded file and answers the URL the server serves it under. */
    public String saveFile(String fileName, byte[] bytes) {
        String name = UUID.randomUUID().toString().replace("-", "") + fileName.replaceFirst("^[^.]*", "");
        files.put(name, bytes);
        return server.baseUrl() + "/files/" + name;
    }
}
