// Part of the CRM server stand-in (see CrmServer): the Interfaces of the member profile (area E:
// profile, labels, profile edits and the pickers they offer).
package crmserver;

import crmserver.CrmServer.Refused;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MemberInterfaces {
    static void register(CrmServer server) {
        server.on("getMemberInfo", MemberInterfaces::memberInfo);
        server.on("addLabel", call -> {
            JSONObject member = member(call);
            JSONObject label = call.state.add("memberLabels", new JSONObject()
                    .put("memberno", member.getString("id")).put("name", call.require("label")));
            return new JSONObject().put("id", label.getString("id"));
        });
        server.on("deleteLabel", call -> {
            call.employee();
            JSONObject label = call.state.row("memberLabels", "id", call.require("id"));
            if (label == null) {
                throw new Refused("标签不存在");
            }
            JSONArray labels = call.state.table("memberLabels");
            for (int i = 0; i < labels.length(); i++) {
                if (labels.getJSONObject(i) == label) {
                    labels.remove(i);
                }
            }
            return new JSONObject();
        });
        server.on("changeMemberData", MemberInterfaces::changeMemberData);
        server.on("getStore", call -> choices(call.state.rows("stores", "company", member(call).getString("company"))));
        server.on("getGroup", call -> choices(call.state.rows("memberGroups", "company", member(call).getString("company"))));
        server.on("getCharge", call -> choices(call.state.rows("employees", "company", member(call).getString("company"))));
        server.on("MemberOtherInfo", MemberInterfaces::otherInfo);
        server.on("getOrderDetail", call -> {
            JSONObject employee = call.employee();
            JSONObject order = call.state.row("memberOrders", "orderno", call.require("orderno"));
            JSONObject member = order == null ? null : call.state.row("members", "id", order.getString("memberno"));
            if (member == null || !member.getString("company").equals(employee.getString("company"))) {
                throw new Refused("订单不存在");
            }
            JSONObject detail = new CrmServer.Spread();
            for (java.util.Iterator<String> keys = order.keys(); keys.hasNext(); ) {
                String key = keys.next();
                detail.put(key, order.get(key));
            }
            detail.put("product", products(call.state, order)).remove("products");
            return detail;
        });
        server.on("getTransferInfo", call -> {
            JSONObject employee = call.employee();
            JSONArray departments = new JSONArray();
            for (JSONObject department : call.state.rows("departments", "company", employee.getString("company"))) {
                JSONArray employees = new JSONArray();
                JSONArray ids = department.getJSONArray("employees");
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject other = call.state.row("employees", "id", ids.getString(i));
                    employees.put(new JSONObject().put("id", other.getString("id")).put("name", other.getString("name"))
                            .put("headimgurl", other.getString("headimgurl")));
                }
                departments.put(new JSONObject().put("dept", department.getString("name")).put("emp", employees));
            }
            return departments;
        });
        server.on("pushTransferInfo", call -> {
            JSONObject member = member(call);
            JSONObject employee = call.state.row("employees", "id", call.require("empid"));
            if (employee == null || !employee.getString("company").equals(member.getString("company"))) {
                throw new Refused("员工不存在");
            }
            member.put("emp_id", employee.getString("id"));
            return new JSONObject();
        });
        server.on("callMember", call -> {
            call.employee();
            call.state.add("calls", new JSONObject().put("mobile", call.require("mobile")));
            return new JSONObject();
        });
    }

    /** The requested member, if it belongs to the caller's company. */
    static JSONObject member(Call call) throws Exception {
        JSONObject employee = call.employee();
        JSONObject member = call.state.row("members", "id", call.require("memberno"));
        if (member == null || !member.getString("company").equals(employee.getString("company"))) {
            throw new Refused("会员不存在");
        }
        return member;
    }

    /** The member's account (stored value, points, grouping...), created empty on first use. */
    private static JSONObject account(CrmState state, JSONObject member) throws JSONException {
        JSONObject account = state.row("memberAccounts", "memberno", member.getString("id"));
        return account != null ? account : state.add("memberAccounts", new JSONObject().put("memberno", member.getString("id")));
    }

    private static Object memberInfo(Call call) throws Exception {
        JSONObject member = member(call);
        JSONObject account = account(call.state, member);
        JSONObject store = call.state.row("stores", "id", member.getString("store_id"));
        JSONObject charge = call.state.row("employees", "id", member.getString("emp_id"));
        JSONObject group = call.state.row("memberGroups", "id", account.optString("group"));
        JSONObject info = new JSONObject().put("name", member.getString("name"))
                .put("real_name", account.optString("real_name", member.getString("name")))
                .put("mobile", member.getString("mobile")).put("grade", member.getString("level"))
                .put("chuzhi", account.optString("chuzhi", "0.00")).put("jifen", account.optString("jifen", "0"))
                .put("birthday", member.getString("birthday")).put("storename", store == null ? "" : store.getString("name"))
                .put("headimgurl", member.getString("headimgurl")).put("card", account.optString("card"))
                .put("memberno", member.getString("id")).put("amount", account.optString("amount", "0.00"))
                .put("cardnumber", account.optString("cardnumber")).put("cika", account.optString("cika", "0"))
                .put("charge", charge == null ? "" : charge.getString("name"))
                .put("group", group == null ? "" : group.getString("name")).put("star", account.optInt("star"));
        JSONArray labels = new JSONArray();
        for (JSONObject label : call.state.rows("memberLabels", "memberno", member.getString("id"))) {
            labels.put(new JSONObject().put("id", label.getString("id")).put("name", label.getString("name")));
        }
        return new CrmServer.Spread().put("info", info).put("label", labels);
    }

    /** One page (10 rows, newest first) of the member's orders, favourites, evaluations or visits. */
    private static Object otherInfo(Call call) throws Exception {
        JSONObject member = member(call);
        String type = call.require("type");
        String table = type.equals("order") ? "memberOrders" : type.equals("custom") ? "memberFavorites"
                : type.equals("evaluate") ? "evaluations" : type.equals("visit") ? "memberVisits" : null;
        if (table == null) {
            throw new Refused("未知类型: " + type);
        }
        List<JSONObject> rows = call.state.rows(table, type.equals("evaluate") ? "member" : "memberno", member.getString("id"));
        Collections.reverse(rows);
        int pageNo = Integer.parseInt(call.json.optString("page", "1"));
        JSONArray page = CrmState.page(rows, pageNo, 10);
        for (int i = 0; i < page.length(); i++) {
            JSONObject row = page.getJSONObject(i);
            if (type.equals("order")) {
                JSONArray products = products(call.state, row);
                row = new JSONObject().put("orderno", row.getString("orderno")).put("orderdate", row.getString("orderdate"))
                        .put("amount", row.getString("amount")).put("headimgurl", member.getString("headimgurl"))
                        .put("title", products.length() == 0 ? "" : products.getJSONObject(0).getString("name"));
            } else if (type.equals("custom")) {
                JSONObject goods = call.state.row("goods", "id", row.getString("goods"));
                row = new JSONObject().put("name", goods.getString("name")).put("productno", goods.getString("code"))
                        .put("imgUri", goods.getString("img")).put("amount", goods.getString("price"))
                        .put("number", row.getString("number"));
            } else if (type.equals("evaluate")) {
                row = new JSONObject().put("id", row.getString("id")).put("time", row.getString("time"))
                        .put("title", row.getString("content")).put("reply", row.optString("reply"))
                        .put("images", images(row.getJSONArray("images"), pageNo, "url"));
            } else if (type.equals("visit")) {
                JSONObject employee = call.state.row("employees", "id", row.getString("emp_id"));
                row = new JSONObject(row.toString()).put("name", employee.getString("name"))
                        .put("imageUrl", images(row.optJSONArray("imageUrl") == null ? new JSONArray() : row.getJSONArray("imageUrl"), pageNo, "data"));
                for (String key : new String[] {"follow", "latitude", "longitude", "address"}) {
                    row.put(key, row.optString(key));
                }
            }
            page.put(i, row);
        }
        return page;
    }

    /** Image URLs as the member tabs read them: plain on the first page, as {key: url} on later ones. */
    private static JSONArray images(JSONArray urls, int page, String key) throws JSONException {
        JSONArray images = new JSONArray();
        for (int i = 0; i < urls.length(); i++) {
            images.put(page == 1 ? urls.get(i) : new JSONObject().put(key, urls.getString(i)));
        }
        return images;
    }

    /** An order's products, each as its goods with the number bought. */
    private static JSONArray products(CrmState state, JSONObject order) throws JSONException {
        JSONArray products = new JSONArray();
        JSONArray bought = order.getJSONArray("products");
        for (int i = 0; i < bought.length(); i++) {
            JSONObject goods = state.row("goods", "id", bought.getJSONObject(i).getString("goods"));
            products.put(new JSONObject().put("name", goods.getString("name")).put("imageurl", goods.getString("img"))
                    .put("amount", goods.getString("price")).put("number", bought.getJSONObject(i).getString("number")));
        }
        return products;
    }

    /** Changes the one field the request names. */
    private static Object changeMemberData(Call call) throws Exception {
        JSONObject member = member(call);
        JSONObject account = account(call.state, member);
        for (String field : new String[] {"name", "birthday", "mobile"}) {
            if (call.json.has(field)) {
                member.put(field, call.json.getString(field));
            }
        }
        if (call.json.has("store")) {
            member.put("store_id", pick(call, "stores", "store").getString("id"));
        }
        if (call.json.has("charge")) {
            member.put("emp_id", pick(call, "employees", "charge").getString("id"));
        }
        if (call.json.has("group")) {
            account.put("group", pick(call, "memberGroups", "group").getString("id"));
        }
        if (call.json.has("star")) {
            account.put("star", call.json.getInt("star"));
        }
        return new JSONObject();
    }

    private static JSONObject pick(Call call, String table, String field) throws Exception {
        JSONObject row = call.state.row(table, "id", call.json.getString(field));
        if (row == null) {
            throw new Refused("选择的项目不存在");
        }
        return row;
    }

    private static JSONArray choices(Iterable<JSONObject> rows) throws JSONException {
        JSONArray choices = new JSONArray();
        for (JSONObject row : rows) {
            choices.put(new JSONObject().put("id", row.getString("id")).put("name", row.getString("name")));
        }
        return choices;
    }
}
