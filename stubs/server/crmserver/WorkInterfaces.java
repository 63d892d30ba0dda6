// Part of the CRM server stand-in (see CrmServer): the Interfaces of the work package's screens
// (journals, reimbursements, leave requests).
package crmserver;

import crmserver.CrmServer.Refused;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WorkInterfaces {
    static void register(CrmServer server) {
        registerApprovals(server);
        server.on("getJournalType", call -> types(call, "journalTypes"));
        server.on("getMySelfJournal", call -> journalRows(call, false));
        server.on("getMyTakeJournal", call -> journalRows(call, true));
        server.on("getJournalDetail", WorkInterfaces::journalDetail);
        server.on("CheckJournal", call -> {
            JSONObject journal = checkableJournal(call);
            journal.put("flag", 1).put("check_text", call.require("check_text"))
                    .put("check_star", Double.parseDouble(call.require("check_star")))
                    .put("checker", call.employee().getString("id"));
            return new JSONObject();
        });
        server.on("submitJournal", call -> {
            JSONObject me = call.employee();
            JSONObject journal = call.state.add("journals", new JSONObject().put("company", me.getString("company"))
                    .put("emp_id", me.getString("id")).put("type", call.require("type"))
                    .put("summary", call.require("summary")).put("experience", call.json.optString("experience"))
                    .put("plan", call.json.optString("plan")).put("solution", call.json.optString("solution"))
                    .put("files", call.json.optJSONArray("image") == null ? new JSONArray() : call.json.getJSONArray("image"))
                    .put("ccman", ids(call.json.optJSONArray("ccman"))).put("time", now()).put("flag", 0));
            return journalRow(call.state, journal);
        });
    }

    private static void registerApprovals(CrmServer server) {
        server.on("getBaoXiaoType", call -> types(call, "expenseTypes"));
        server.on("getBaoXiaoTrial", call -> approvalRows(call, "expenses", "approver"));
        server.on("getBaoXiaoMy", call -> approvalRows(call, "expenses", "emp_id"));
        server.on("trialBaoXiao", call -> decide(call, "expenses"));
        server.on("getBaoXiaoInfo", call -> {
            JSONObject expense = own(call, "expenses");
            JSONArray items = new JSONArray();
            for (int i = 0; i < expense.getJSONArray("item").length(); i++) {
                JSONObject item = expense.getJSONArray("item").getJSONObject(i);
                items.put(new JSONObject(item.toString()).put("type_name", typeName(call.state, "expenseTypes", item.getString("type"))));
            }
            return approvalRow(call.state, "expenses", expense).put("item", items);
        });
        server.on("submitBaoXiao", call -> {
            JSONObject me = call.employee();
            JSONArray given = call.json.optJSONArray("data");
            if (given == null || given.length() == 0) {
                throw new Refused("缺少参数: data");
            }
            JSONArray items = new JSONArray();
            double amount = 0;
            for (int i = 0; i < given.length(); i++) {
                JSONObject line = given.getJSONObject(i);
                amount += Double.parseDouble(line.getString("amount"));
                items.put(new JSONObject().put("type", line.getString("type")).put("generate_date", line.getString("time"))
                        .put("money", line.getString("amount")).put("note", line.getString("reason"))
                        .put("files", line.optJSONArray("image") == null ? new JSONArray() : line.getJSONArray("image")));
            }
            JSONObject expense = call.state.add("expenses", new JSONObject().put("company", me.getString("company"))
                    .put("emp_id", me.getString("id")).put("approver", approverOf(call.state, me))
                    .put("amount", String.format("%.2f", amount)).put("time", now()).put("flag", 0).put("item", items));
            return approvalRow(call.state, "expenses", expense);
        });
        server.on("getQinJiaType", call -> types(call, "leaveTypes"));
        server.on("getQinJiaTrial", call -> approvalRows(call, "leaves", "approver"));
        server.on("getQinJiaMy", call -> approvalRows(call, "leaves", "emp_id"));
        server.on("trialQinJia", call -> decide(call, "leaves"));
        server.on("getPaibanTime", call -> {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            long minutes = (format.parse(call.require("enddate")).getTime() - format.parse(call.require("startdate")).getTime()) / 60000;
            if (minutes <= 0) {
                throw new Refused("结束时间须晚于开始时间");
            }
            return new JSONObject().put("day", String.valueOf(minutes / (24 * 60)))
                    .put("hour", String.valueOf(minutes / 60 % 24)).put("minute", String.valueOf(minutes % 60))
                    .put("approver", approverOf(call.state, call.employee()));
        });
        server.on("submitQinJia", call -> {
            JSONObject me = call.employee();
            String approver = call.require("approver");
            if (call.state.row("employees", "id", approver) == null) {
                throw new Refused("审批人不存在");
            }
            long minutes = (Long.parseLong(call.json.optString("day", "0")) * 24 + Long.parseLong(call.json.optString("hour", "0"))) * 60
                    + Long.parseLong(call.json.optString("minute", "0"));
            BigDecimal hours = BigDecimal.valueOf(minutes).divide(BigDecimal.valueOf(60), 2, RoundingMode.HALF_UP).stripTrailingZeros();
            JSONObject leave = call.state.add("leaves", new JSONObject().put("company", me.getString("company"))
                    .put("emp_id", me.getString("id")).put("approver", approver).put("type", call.require("type"))
                    .put("reason", call.json.optString("reason")).put("starttime", call.require("startdate"))
                    .put("endtime", call.require("enddate")).put("hour", hours.toPlainString())
                    .put("files", call.json.optJSONArray("image") == null ? new JSONArray() : call.json.getJSONArray("image"))
                    .put("ccman", ids(call.json.optJSONArray("ccman"))).put("time", now()).put("flag", 0));
            return approvalRow(call.state, "leaves", leave);
        });
    }

    /** Who approves an employee's reimbursements and leave: an administrator of the company, another one where there is. */
    private static String approverOf(CrmState state, JSONObject employee) throws JSONException {
        String approver = employee.getString("id");
        for (JSONObject other : state.rows("employees", "company", employee.getString("company"))) {
            if (other.getInt("is_admin") == 1 && (approver.equals(employee.getString("id")) || !other.getString("id").equals(employee.getString("id")))) {
                approver = other.getString("id");
            }
        }
        return approver;
    }

    /** The requests the caller made (by emp_id) or is to approve (by approver) with the asked flag, newest first. */
    private static JSONArray approvalRows(Call call, String table, String whose) throws Exception {
        String me = call.employee().getString("id");
        String flag = call.require("flag");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject request : call.state.rows(table, whose, me)) {
            if (request.getString("flag").equals(flag)) {
                found.add(0, approvalRow(call.state, table, request));
            }
        }
        return new JSONArray(found);
    }

    private static JSONObject approvalRow(CrmState state, String table, JSONObject request) throws JSONException {
        JSONObject author = state.row("employees", "id", request.getString("emp_id"));
        JSONObject row = new JSONObject().put("id", request.get("id")).put("name", author.getString("name"))
                .put("headimgurl", author.getString("headimgurl")).put("flag", request.getInt("flag"))
                .put("time", request.getString("time"));
        if (table.equals("expenses")) {
            return row.put("amount", request.getString("amount"));
        }
        return row.put("reason", request.getString("reason")).put("type", typeName(state, "leaveTypes", request.getString("type")))
                .put("hour", request.getString("hour")).put("starttime", request.getString("starttime"))
                .put("endtime", request.getString("endtime"));
    }

    /** A request of the caller's company that the caller made or approves. */
    private static JSONObject own(Call call, String table) throws Exception {
        JSONObject request = call.state.row(table, "id", call.require("id"));
        String me = call.employee().getString("id");
        if (request == null || !me.equals(request.getString("emp_id")) && !me.equals(request.getString("approver"))) {
            throw new Refused("单据不存在");
        }
        return request;
    }

    /** Approves (flag 1) or rejects (flag 2) a pending request the caller is to approve. */
    private static Object decide(Call call, String table) throws Exception {
        JSONObject request = own(call, table);
        String flag = call.require("flag");
        if (!flag.equals("1") && !flag.equals("2")) {
            throw new Refused("审批结果有误");
        }
        if (!request.getString("approver").equals(call.employee().getString("id")) || request.getInt("flag") != 0) {
            throw new Refused("无权审批该单据");
        }
        request.put("flag", Integer.parseInt(flag)).put("trial_time", now());
        return new JSONObject();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** The id/name rows of a type table, of the caller's company. */
    private static JSONArray types(Call call, String table) throws Exception {
        JSONArray types = new JSONArray();
        for (JSONObject type : call.state.rows(table, "company", call.employee().getString("company"))) {
            types.put(new JSONObject().put("id", type.get("id")).put("name", type.get("name")));
        }
        return types;
    }

    private static String typeName(CrmState state, String table, String id) throws JSONException {
        JSONObject type = state.row(table, "id", id);
        return type == null ? "" : type.getString("name");
    }

    /** Employee ids as strings, whether given as numbers or strings. */
    private static JSONArray ids(JSONArray given) throws JSONException {
        JSONArray ids = new JSONArray();
        for (int i = 0; given != null && i < given.length(); i++) {
            ids.put(String.valueOf(given.get(i)));
        }
        return ids;
    }

    static boolean contains(JSONArray array, String value) throws JSONException {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (value.equals(array.getString(i))) {
                return true;
            }
        }
        return false;
    }

    /** Own journals, or those copied to the caller, with the asked flag (0 unchecked, 1 checked), newest first. */
    private static JSONArray journalRows(Call call, boolean copiedToMe) throws Exception {
        String me = call.employee().getString("id");
        String flag = call.require("flag");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject journal : call.state.rows("journals", "flag", flag)) {
            if (copiedToMe ? contains(journal.optJSONArray("ccman"), me) : journal.getString("emp_id").equals(me)) {
                found.add(0, journal);
            }
        }
        JSONArray rows = new JSONArray();
        for (JSONObject journal : found) {
            rows.put(journalRow(call.state, journal));
        }
        return rows;
    }

    private static JSONObject journalRow(CrmState state, JSONObject journal) throws JSONException {
        JSONObject author = state.row("employees", "id", journal.getString("emp_id"));
        return new JSONObject().put("id", journal.get("id")).put("name", author.getString("name"))
                .put("headimgurl", author.getString("headimgurl")).put("flag", journal.getInt("flag"))
                .put("time", journal.getString("time")).put("type", typeName(state, "journalTypes", journal.getString("type")));
    }

    private static JSONObject journal(Call call) throws Exception {
        JSONObject journal = call.state.row("journals", "id", call.require("id"));
        if (journal == null || !journal.getString("company").equals(call.employee().getString("company"))) {
            throw new Refused("日志不存在");
        }
        return journal;
    }

    /** A journal the caller may check: copied to them and not yet checked. */
    private static JSONObject checkableJournal(Call call) throws Exception {
        JSONObject journal = journal(call);
        if (journal.getInt("flag") != 0 || !contains(journal.optJSONArray("ccman"), call.employee().getString("id"))) {
            throw new Refused("无权点评该日志");
        }
        return journal;
    }

    private static Object journalDetail(Call call) throws Exception {
        JSONObject journal = journal(call);
        JSONArray cc = new JSONArray();
        JSONArray ccIds = journal.getJSONArray("ccman");
        for (int i = 0; i < ccIds.length(); i++) {
            JSONObject person = call.state.row("employees", "id", ccIds.getString(i));
            if (person != null) {
                cc.put(person.getString("name"));
            }
        }
        boolean canCheck = journal.getInt("flag") == 0 && contains(ccIds, call.employee().getString("id"));
        return new JSONObject().put("flag", journal.getInt("flag")).put("check_text", journal.optString("check_text"))
                .put("check_star", journal.optDouble("check_star", 0)).put("can_check", canCheck ? 1 : 0)
                .put("add_time", journal.getString("time"))
                .put("username", call.state.row("employees", "id", journal.getString("emp_id")).getString("name"))
                .put("gz_type", typeName(call.state, "journalTypes", journal.getString("type")))
                .put("gz_zj", journal.getString("summary")).put("gz_xd", journal.getString("experience"))
                .put("gz_jjff", journal.getString("solution")).put("gz_jh", journal.getString("plan"))
                .put("caosong_user", cc).put("files", journal.getJSONArray("files"));
    }
}
