// Part of the CRM server stand-in (see CrmServer): the Interfaces of the settings screens (login
// password, gesture password with its SMS check, my data, the update check). An employee's profile
// is kept on its row (idcard_num, idcard_img1, idcard_img2, education, labels); the labels offered
// are the table "recommendLabels" (company, label), the releases the table "appVersions" (platform,
// version, url, content), the last one of a platform being the newest.
package crmserver;

import crmserver.CrmServer.Refused;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SettingInterfaces {
    static void register(CrmServer server) {
        server.on("changePassword", call -> {
            JSONObject employee = call.employee();
            String password = call.require("newpassword");
            if (!employee.getString("password").equals(call.json.optString("oldpassword"))) {
                throw new Refused("原始密码错误");
            }
            for (JSONObject row : call.state.rows("employees", "mobile", employee.getString("mobile"))) {
                row.put("password", password);
            }
            JSONObject account = call.state.row("accounts", "mobile", employee.getString("mobile"));
            if (account != null) {
                account.put("password", password);
            }
            return new JSONObject();
        });
        server.on("getSMS", call -> {
            call.state.sendSms(ownMobile(call));
            return new JSONObject();
        });
        server.on("verificationSMS", call -> {
            call.state.checkSms(ownMobile(call), call.json.optString("sms"));
            return new JSONObject();
        });
        server.on("verificationPassword", call -> {
            JSONObject employee = call.employee();
            String pattern = call.json.optString("password");
            if (!pattern.matches("[1-9]{4,9}")) {
                throw new Refused("手势密码最少连接4个点");
            }
            employee.put("gesture", pattern);
            return new JSONObject();
        });
        server.on("getUserInformation", call -> {
            JSONObject employee = call.employee();
            JSONArray recommended = new JSONArray();
            for (JSONObject label : call.state.rows("recommendLabels", "company", employee.getString("company"))) {
                recommended.put(new JSONObject().put("label", label.getString("label")));
            }
            return new JSONObject().put("name", employee.getString("name")).put("mobile", employee.getString("mobile"))
                    .put("head_img", employee.getString("headimgurl")).put("idcard_num", employee.optString("idcard_num"))
                    .put("idcard_img1", employee.optString("idcard_img1")).put("idcard_img2", employee.optString("idcard_img2"))
                    .put("education", employee.optString("education")).put("userlabel", labels(employee.optJSONArray("labels")))
                    .put("RecommendLabel", recommended);
        });
        server.on("saveUserInformation", call -> {
            JSONObject employee = call.employee();
            if (!employee.getString("mobile").equals(call.json.optString("mobile"))) {
                throw new Refused("手机号不可修改");
            }
            employee.put("name", call.require("name")).put("idcard_num", call.require("idcard_num"))
                    .put("headimgurl", call.json.optString("head_img")).put("idcard_img1", call.json.optString("idcard_img1"))
                    .put("idcard_img2", call.json.optString("idcard_img2")).put("education", call.json.optString("education"))
                    .put("labels", call.json.optJSONArray("userlabel") == null ? new JSONArray() : call.json.getJSONArray("userlabel"));
            return new JSONObject();
        });
        server.on("checkupdate", call -> {
            call.employee();
            List<JSONObject> releases = call.state.rows("appVersions", "platform", call.require("platform"));
            if (releases.isEmpty()) {
                throw new Refused("暂无版本信息");
            }
            JSONObject newest = releases.get(releases.size() - 1);
            return new JSONObject().put("version", newest.getString("version")).put("url", newest.getString("url"))
                    .put("content", newest.getString("content"));
        });
    }

    /** The mobile of the request, which must be the signed-in employee's own. */
    private static String ownMobile(Call call) throws Exception {
        String mobile = call.require("mobile");
        if (!mobile.equals(call.employee().getString("mobile"))) {
            throw new Refused("手机号与当前账号不符");
        }
        return mobile;
    }

    private static JSONArray labels(JSONArray names) throws JSONException {
        JSONArray labels = new JSONArray();
        for (int i = 0; names != null && i < names.length(); i++) {
            labels.put(new JSONObject().put("label", names.getString(i)));
        }
        return labels;
    }
}
