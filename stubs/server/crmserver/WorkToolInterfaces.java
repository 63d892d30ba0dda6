// Part of the CRM server stand-in (see CrmServer): the Interfaces of the work package's tools
// (feedback, customer evaluations, coupons, voucher write-off, notices, manuals, periodicals,
// products, more apps, company profile and regions).
package crmserver;

import crmserver.CrmServer.Refused;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WorkToolInterfaces {
    static void register(CrmServer server) {
        server.on("getEvaluateList", call -> {
            boolean replied = call.require("flag").equals("1");
            JSONArray rows = new JSONArray();
            for (JSONObject evaluation : ofCompany(call, "evaluations")) {
                if (evaluation.optString("reply").isEmpty() != replied) {
                    JSONObject member = call.state.row("members", "id", evaluation.getString("member"));
                    rows.put(new JSONObject().put("id", evaluation.get("id")).put("name", member.getString("name"))
                            .put("headimgurl", member.getString("headimgurl")).put("content", evaluation.getString("content"))
                            .put("time", evaluation.getString("time")).put("image", evaluation.getJSONArray("images"))
                            .put("reply", evaluation.optString("reply")));
                }
            }
            return rows;
        });
        // Sent by the work package's evaluation list and by a member's evaluations (member.adapter.EvaluateAdapter).
        server.on("submitEvaluateReply", call -> {
            JSONObject evaluation = inCompany(call, "evaluations", "点评不存在");
            String reply = call.require("reply");
            if (!evaluation.optString("reply").isEmpty()) {
                throw new Refused("该点评已回复");
            }
            evaluation.put("reply", reply).put("reply_emp", call.employee().getString("id"))
                    .put("reply_time", WorkInterfaces.now());
            return new JSONObject();
        });
    }

    /** The rows of a table of the caller's company, newest (highest id) first. */
    static List<JSONObject> ofCompany(Call call, String table) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : call.state.rows(table, "company", call.employee().getString("company"))) {
            rows.add(0, row);
        }
        return rows;
    }

    /** The row of a table named by the call's "id", if it is of the caller's company; else refused with missing. */
    static JSONObject inCompany(Call call, String table, String missing) throws Exception {
        JSONObject row = call.state.row(table, "id", call.require("id"));
        if (row == null || !row.getString("company").equals(call.employee().getString("company"))) {
            throw new Refused(missing);
        }
        return row;
    }
}
