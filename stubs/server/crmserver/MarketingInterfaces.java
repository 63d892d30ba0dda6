// Part of the CRM server stand-in (see CrmServer): the Interfaces of the work tab's marketing
// tools (area D): SMS templates by type ("smsTypes", "smsTemplates" in seed.json) and the backups
// of an employee's phone contacts ("contactBackups": emp_id, name, time, data as the app sent it).
package crmserver;

import crmserver.CrmServer.Refused;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MarketingInterfaces {
    static void register(CrmServer server) {
        server.on("getSMSType", call -> {
            JSONArray types = new JSONArray();
            for (JSONObject type : call.state.rows("smsTypes", "company", call.employee().getString("company"))) {
                types.put(new JSONObject().put("id", type.get("id")).put("title", type.get("title")));
            }
            return types;
        });
        server.on("getSMSList", call -> {
            String company = call.employee().getString("company");
            String type = call.json.optString("id");
            JSONObject known = type.isEmpty() ? null : call.state.row("smsTypes", "id", type);
            if (!type.isEmpty() && (known == null || !known.getString("company").equals(company))) {
                throw new Refused("短信类型不存在");
            }
            JSONArray templates = new JSONArray();
            for (JSONObject template : call.state.rows("smsTemplates", "company", company)) {
                if (type.isEmpty() || type.equals(template.getString("type"))) {
                    templates.put(new JSONObject().put("id", template.get("id")).put("content", template.get("content"))
                            .put("image", template.getJSONArray("image")));
                }
            }
            return templates;
        });
        server.on("backupLocalContacts", call -> {
            JSONArray data = call.json.optJSONArray("data");
            if (data == null) {
                throw new Refused("缺少参数: data");
            }
            String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            call.state.add("contactBackups", new JSONObject().put("emp_id", call.employee().getString("id"))
                    .put("name", time + " 备份（" + data.length() + "个号码）").put("time", time).put("data", data));
            return new JSONObject();
        });
        server.on("recoveryLocalContactsList", call -> {
            JSONArray list = new JSONArray();
            List<JSONObject> backups = backups(call);
            for (int i = backups.size() - 1; i >= 0; i--) {
                list.put(new JSONObject().put("id", backups.get(i).get("id")).put("name", backups.get(i).get("name")));
            }
            return list;
        });
        server.on("recoveryLocalContacts", call -> {
            JSONObject backup = call.state.row("contactBackups", "id", call.require("recoveryid"));
            if (backup == null || !backup.getString("emp_id").equals(call.employee().getString("id"))) {
                throw new Refused("备份不存在");
            }
            return backup.getJSONArray("data");
        });
        server.on("syncCloudContacts", call -> {
            List<JSONObject> backups = backups(call);
            if (backups.isEmpty()) {
                throw new Refused("云端还没有通讯录备份");
            }
            return backups.get(backups.size() - 1).getJSONArray("data");
        });
    }

    /** The caller's backups, oldest first. */
    private static List<JSONObject> backups(Call call) throws Exception {
        return call.state.rows("contactBackups", "emp_id", call.employee().getString("id"));
    }
}
