// Part of the CRM server stand-in (see CrmServer): the Interfaces of the find tab (area E):
// discounts and their merchants' coupons (taken once per employee), the agent's earnings, upgrade
// levels and the upgrade's WeChat prepay order (left unpaid: the payment service is a stand-in),
// and the company's stores near a point.
package crmserver;

import crmserver.CrmServer.Refused;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

class FindInterfaces {
    /** How far from the caller a store counts as near, in metres. */
    static final double NEAR_METRES = 10000;

    static void register(CrmServer server) {
        server.on("getDiscountList", call -> {
            JSONArray list = new JSONArray();
            for (JSONObject discount : call.state.rows("discounts", "company", call.employee().getString("company"))) {
                list.put(new JSONObject().put("id", discount.getString("id")).put("title", discount.getString("title"))
                        .put("headimgurl", discount.getString("headimgurl")).put("url", discount.optString("url")));
            }
            return list;
        });
        server.on("getDiscountCoupon", call -> {
            String employee = call.employee().getString("id");
            JSONObject discount = new JSONObject(discount(call, call.require("id")).toString());
            JSONArray coupons = new JSONArray();
            for (JSONObject coupon : call.state.rows("coupons", "discount", discount.getString("id"))) {
                if (taken(call, coupon, employee) == null) {
                    coupons.put(new JSONObject().put("id", coupon.getString("id")).put("title", coupon.getString("title")));
                }
            }
            return discount.put("coupon", coupons);
        });
        server.on("submitCoupon", call -> {
            String employee = call.employee().getString("id");
            JSONObject coupon = call.state.row("coupons", "id", call.require("id"));
            if (coupon == null) {
                throw new Refused("该优惠券不存在");
            }
            discount(call, coupon.getString("discount"));
            if (taken(call, coupon, employee) != null) {
                throw new Refused("您已领取过该优惠券");
            }
            call.state.add("couponsTaken", new JSONObject().put("coupon", coupon.getString("id")).put("employee", employee)
                    .put("time", AttendanceQaInterfaces.now()));
            return new JSONObject();
        });
        server.on("GetAgentInfo", FindInterfaces::agentInfo);
        server.on("GetExtensionList", call -> income(call, "extension"));
        server.on("GetShareList", call -> income(call, "share"));
        server.on("AgentPay", FindInterfaces::agentPay);
        server.on("getNearStore", FindInterfaces::nearStores);
    }

    /** A discount of the caller's company, else refused. */
    private static JSONObject discount(Call call, String id) throws Exception {
        JSONObject discount = call.state.row("discounts", "id", id);
        if (discount == null || !discount.getString("company").equals(call.employee().getString("company"))) {
            throw new Refused("该优惠不存在");
        }
        return discount;
    }

    private static JSONObject taken(Call call, JSONObject coupon, String employee) throws Exception {
        for (JSONObject taken : call.state.rows("couponsTaken", "coupon", coupon.getString("id"))) {
            if (taken.getString("employee").equals(employee)) {
                return taken;
            }
        }
        return null;
    }

    /** The caller's agent row (employee, level), else refused. */
    private static JSONObject agent(Call call) throws Exception {
        JSONObject agent = call.state.row("agents", "employee", call.employee().getString("id"));
        if (agent == null) {
            throw new Refused("您还不是推广员");
        }
        return agent;
    }

    private static double money(JSONObject row) {
        return Double.parseDouble(row.optString("money", "0"));
    }

    /** The levels that cost more than the caller's own, cheapest first. */
    private static List<JSONObject> upgrades(Call call, JSONObject agent) throws Exception {
        double own = money(call.state.row("agentLevels", "id", agent.getString("level")));
        List<JSONObject> levels = call.state.rows("agentLevels", null, null);
        levels.removeIf(level -> money(level) <= own);
        levels.sort(Comparator.comparingDouble(FindInterfaces::money));
        return levels;
    }

    private static Object agentInfo(Call call) throws Exception {
        JSONObject agent = agent(call);
        JSONObject level = call.state.row("agentLevels", "id", agent.getString("level"));
        JSONArray upgrades = new JSONArray();
        for (JSONObject upgrade : upgrades(call, agent)) {
            upgrades.put(new JSONObject().put("id", upgrade.getString("id")).put("name", upgrade.getString("name"))
                    .put("money", upgrade.getString("money")));
        }
        JSONObject share = call.state.tables.getJSONObject("agentShare");
        return new JSONObject().put("extensionmoney", income(call, "extension").getString("allmoney"))
                .put("sharemoney", income(call, "share").getString("allmoney")).put("user_departname", level.getString("name"))
                .put("upgrade_departlist", upgrades).put("departdec_url", share.getString("departdec"))
                .put("share_url", share.getString("register") + agent.getString("employee")).put("share_img", share.getString("img"));
    }

    /** The caller's income of one kind: how many users brought it, its sum and one row per user. */
    private static JSONObject income(Call call, String kind) throws Exception {
        String employee = agent(call).getString("employee");
        Set<String> users = new HashSet<>();
        double all = 0;
        JSONArray list = new JSONArray();
        for (JSONObject income : call.state.rows("agentIncome", "employee", employee)) {
            if (income.getString("kind").equals(kind)) {
                users.add(income.getString("name"));
                all += money(income);
                list.put(new JSONObject().put("name", income.getString("name")).put("money", income.getString("money")));
            }
        }
        return new JSONObject().put("usernum", String.valueOf(users.size())).put("allmoney", String.format("%.2f", all))
                .put("userlist", list);
    }

    /** Opens an unpaid order for an upgrade level and answers its WeChat prepay parameters. */
    private static Object agentPay(Call call) throws Exception {
        JSONObject agent = agent(call);
        JSONObject level = null;
        for (JSONObject upgrade : upgrades(call, agent)) {
            level = upgrade.getString("id").equals(call.require("id")) ? upgrade : level;
        }
        if (level == null) {
            throw new Refused("不能升级到该级别");
        }
        JSONObject pay = call.state.tables.getJSONObject("wechatPay");
        // The prepay id is a random string made here, so no order exists at WeChat Pay. In real
        // WeChat Pay, the merchant's server gets the prepay id from WeChat's unified-order API,
        // and the app then pays against that order.
        String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
        JSONObject prepay = new JSONObject().put("appid", pay.getString("appid")).put("noncestr", UUID.randomUUID().toString().replace("-", ""))
                .put("package", "Sign=WXPay").put("partnerid", pay.getString("partnerid")).put("prepayid", prepayId)
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        String signed = "appid=" + prepay.getString("appid") + "&noncestr=" + prepay.getString("noncestr") + "&package="
                + prepay.getString("package") + "&partnerid=" + prepay.getString("partnerid") + "&prepayid=" + prepayId
                + "&timestamp=" + prepay.getString("timestamp") + "&key=" + pay.getString("key");
        prepay.put("paySign", String.format("%032X", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8)))));
        call.state.add("agentOrders", new JSONObject().put("employee", agent.getString("employee")).put("level", level.getString("id"))
                .put("money", level.getString("money")).put("prepayid", prepayId).put("paid", false));
        return new JSONObject().put("app_prepay_info", prepay.toString());
    }

    /** The caller's company's stores within NEAR_METRES of latitude/longitude, nearest first. */
    private static Object nearStores(Call call) throws Exception {
        String company = call.employee().getString("company");
        double lat = Double.parseDouble(call.require("latitude"));
        double lng = Double.parseDouble(call.require("longitude"));
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject place : call.state.rows("storePlaces", null, null)) {
            JSONObject store = call.state.row("stores", "id", place.getString("store"));
            double metres = AttendanceQaInterfaces.metres(lat, lng, place.getDouble("lat"), place.getDouble("lng"));
            if (store.getString("company").equals(company) && metres <= NEAR_METRES) {
                near.add(new JSONObject().put("name", store.getString("name")).put("address", store.getString("address"))
                        .put("latitude", place.getDouble("lat")).put("longitude", place.getDouble("lng"))
                        .put("mobile", place.getString("mobile")).put("metres", metres));
            }
        }
        near.sort(Comparator.comparingDouble(store -> store.optDouble("metres")));
        return new JSONArray(near);
    }
}
