// Part of the CRM server stand-in (see CrmServer): the Interfaces of the notices (area E:
// birthday reminders, order notices).
package crmserver;

import java.time.LocalDate;
import java.time.MonthDay;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers two handlers on the server. The birthday handler lists the caller's company's members
 * whose next birthday is 0 to 6 days away, soonest first. The order handler lists orders from
 * members of the caller's company, newest first, each with a title naming the member and amount,
 * plus a photo and "name xN" line per item bought.
 */
class NotifyFindInterfaces {
    /** How many days ahead a birthday is reminded of, today included. */
    static final int BIRTHDAY_DAYS = 7;

    static void register(CrmServer server) {
        server.on("getBirthdayNotify", call -> {
            JSONObject employee = call.employee();
            LocalDate today = LocalDate.now();
            List<JSONObject> due = new ArrayList<>();
            for (JSONObject member : call.state.rows("members", "company", employee.getString("company"))) {
                if (daysTo(today, member.getString("birthday")) < BIRTHDAY_DAYS) {
                    due.add(member);
                }
            }
            due.sort(Comparator.comparingLong(member -> daysTo(today, member.optString("birthday"))));
            JSONArray notices = new JSONArray();
            for (JSONObject member : due) {
                notices.put(birthdayRow(member));
            }
            return notices;
        });
        server.on("getDingDanNotify", NotifyFindInterfaces::orderNotices);
    }

    /** A member as a birthday notice lists it. */
    static JSONObject birthdayRow(JSONObject member) throws JSONException {
        return new JSONObject().put("memberno", member.getString("id")).put("name", member.getString("name"))
                .put("headimgurl", member.getString("headimgurl")).put("birthday", member.getString("birthday"));
    }

    /** The company's members' orders, newest first, each with its goods. */
    private static Object orderNotices(Call call) throws Exception {
        JSONObject employee = call.employee();
        List<JSONObject> orders = new ArrayList<>();
        for (JSONObject order : call.state.rows("memberOrders", null, null)) {
            JSONObject member = call.state.row("members", "id", order.getString("memberno"));
            if (member != null && member.getString("company").equals(employee.getString("company"))) {
                orders.add(order);
            }
        }
        orders.sort(Comparator.comparing((JSONObject order) -> order.optString("orderdate")).reversed());
        JSONArray notices = new JSONArray();
        for (JSONObject order : orders) {
            JSONObject member = call.state.row("members", "id", order.getString("memberno"));
            JSONArray products = new JSONArray();
            JSONArray bought = order.getJSONArray("products");
            for (int i = 0; i < bought.length(); i++) {
                JSONObject goods = call.state.row("goods", "id", bought.getJSONObject(i).getString("goods"));
                products.put(new JSONObject().put("photo", goods.getString("img"))
                        .put("content", goods.getString("name") + " x" + bought.getJSONObject(i).getString("number")));
            }
            notices.put(new JSONObject().put("orderno", order.getString("orderno")).put("time", order.getString("orderdate"))
                    .put("title", "<font color=\"#e84c3d\">" + member.getString("name") + "</font> 下单 ￥" + order.getString("amount"))
                    .put("product", products));
        }
        return notices;
    }

    /** Days from today to the next birthday of a yyyy-MM-dd date (0 when it is today). */
    private static long daysTo(LocalDate today, String birthday) {
        MonthDay day = MonthDay.parse("--" + birthday.substring(5));
        LocalDate next = day.atYear(today.getYear());
        if (next.isBefore(today)) {
            next = day.atYear(today.getYear() + 1);
        }
        return ChronoUnit.DAYS.between(today, next);
    }
}
