// Part of the CRM server stand-in (see CrmServer): the Interfaces of the sales reports of the
// "my info" and "work" screens, all computed from the state: the company's stores; goods classes,
// labels by group, brands and suppliers ("goodsClasses", "goodsLabels", "goodsBrands",
// "suppliers": id, company, name or group_name and label, goods ids); sales ("performanceSales",
// one row per sale); members' orders ("memberOrders" with their products, a member's store being
// the order's store): a member counts as won ("expanding") by its employee on its first order and
// as kept ("continued") on each later one; bonuses and commissions earned ("rewards": emp_id, date,
// type, amount); targets ("targets": emp_id, type week|month|year, amount); stock moves
// ("stockMoves": store, goods, time, order, note, in, out); visits ("memberVisits": memberno,
// emp_id, content, time).
package crmserver;

import crmserver.CrmServer.Refused;
import crmserver.InfoInterfaces.Period;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SalesInterfaces {
    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

    static void register(CrmServer server) {
        server.on("getStoreList", call -> new JSONObject().put("list", list(call, "stores", "store_id", "store_name")));
        server.on("GoodsClass", call -> list(call, "goodsClasses", "id", "name"));
        server.on("getGoodBrand", call -> new JSONObject().put("list", list(call, "goodsBrands", "brand_id", "brand_name")));
        server.on("getSupplier", call -> new JSONObject().put("list", list(call, "suppliers", "unit_id", "unit_name")));
        server.on("getScreens", call -> {
            Map<String, JSONArray> groups = new LinkedHashMap<>();
            for (JSONObject label : call.state.rows("goodsLabels", "company", call.employee().getString("company"))) {
                groups.computeIfAbsent(label.getString("group_name"), name -> new JSONArray())
                        .put(new JSONObject().put("id", label.getString("id")).put("label", label.getString("label")));
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<String, JSONArray> group : groups.entrySet()) {
                list.put(new JSONObject().put("group_name", group.getKey()).put("label", group.getValue()));
            }
            return new JSONObject().put("list", list);
        });
        server.on("RetailRanking", SalesInterfaces::retail);
        server.on("InventoryChangeDetail", SalesInterfaces::inventory);
        server.on("getProjectTeamSales", call -> compare(call, (sum, count) -> sum));
        server.on("getProjectTeamOrdernum", call -> compare(call, (sum, count) -> BigDecimal.valueOf(count)));
        server.on("getProjectTeamPrice", call -> compare(call, SalesInterfaces::average));
        server.on("getExpandingcustomerTop", call -> customersTop(call, true));
        server.on("getContinuedcustomerTop", call -> customersTop(call, false));
        server.on("getExpandingcustomerData", call -> customersChart(call, true));
        server.on("getContinuedcustomerData", call -> customersChart(call, false));
        server.on("getPerformanceRank", SalesInterfaces::performanceRank);
        server.on("getBonusRank", call -> rewardRank(call, "bonus", null));
        server.on("getCommission", call -> rewardRank(call, "commission", call.require("type")));
        server.on("getTarget", SalesInterfaces::targetRank);
        server.on("getExpand", SalesInterfaces::expandRank);
        server.on("getContinuity", SalesInterfaces::continuityRank);
        server.on("getActivation", SalesInterfaces::activation);
        server.on("getMaintains", SalesInterfaces::maintains);
        server.on("getMaintainsDetail", SalesInterfaces::maintainsDetail);
    }

    /** The id and name of each row of the caller's company in table, under the given keys. */
    private static JSONArray list(Call call, String table, String idKey, String nameKey) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject row : call.state.rows(table, "company", call.employee().getString("company"))) {
            list.put(new JSONObject().put(idKey, row.getString("id")).put(nameKey, row.getString("name")));
        }
        return list;
    }

    private static LocalDate day(String time) {
        return LocalDate.parse(time.substring(0, 10));
    }

    private static boolean within(LocalDate day, LocalDate from, LocalDate to) {
        return !day.isBefore(from) && !day.isAfter(to);
    }

    private static BigDecimal average(BigDecimal sum, int count) {
        return count == 0 ? BigDecimal.ZERO : sum.divide(BigDecimal.valueOf(count), 2, RoundingMode.HALF_UP);
    }

    /** part as a percentage of whole, with two decimals (0 for no whole). */
    private static BigDecimal percent(BigDecimal part, BigDecimal whole) {
        return whole.signum() == 0 ? BigDecimal.ZERO.setScale(2) : part.multiply(HUNDRED).divide(whole, 2, RoundingMode.HALF_UP);
    }

    /** The change of now against before in percent, or "-" without a figure before. */
    private static String increase(BigDecimal now, BigDecimal before) {
        return before.signum() == 0 ? "-" : now.subtract(before).multiply(HUNDRED).divide(before, 0, RoundingMode.HALF_UP) + "%";
    }

    /** This week (from Monday), this month or this year up to today. */
    private static LocalDate since(String type, LocalDate today) throws Refused {
        switch (type) {
            case "week": return today.with(DayOfWeek.MONDAY);
            case "month": return today.withDayOfMonth(1);
            case "year": return today.withDayOfYear(1);
            default: throw new Refused("未知类型: " + type);
        }
    }

    // ---- sales detail and stock moves

    /** The goods ids of the company rows of table whose ids are given (null when none are). */
    private static List<String> goodsOf(Call call, String table, JSONArray ids) throws Exception {
        if (ids == null || ids.length() == 0) {
            return null;
        }
        List<String> goods = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject row = call.state.row(table, "id", ids.getString(i));
            if (row == null || !row.getString("company").equals(call.employee().getString("company"))) {
                throw new Refused("筛选条件有误");
            }
            for (int j = 0; j < row.getJSONArray("goods").length(); j++) {
                goods.add(row.getJSONArray("goods").getString(j));
            }
        }
        return goods;
    }

    /** The name of the company row of table that holds goods ("" for none). */
    private static String nameOf(Call call, String table, String goods) throws Exception {
        for (JSONObject row : call.state.rows(table, "company", call.employee().getString("company"))) {
            if (contains(row.getJSONArray("goods"), goods)) {
                return row.getString("name");
            }
        }
        return "";
    }

    private static boolean contains(JSONArray values, String value) throws JSONException {
        for (int i = 0; i < values.length(); i++) {
            if (values.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** The caller's company's store with this id. */
    private static JSONObject store(Call call, String id) throws Exception {
        JSONObject store = call.state.row("stores", "id", id);
        if (store == null || !store.getString("company").equals(call.employee().getString("company"))) {
            throw new Refused("门店不存在");
        }
        return store;
    }

    /**
     * The goods sold in the chosen stores between the two days, most sold first, narrowed by
     * labels, classes, brand, supplier and goods code: item1 code, item2 name, item3 brand, item4
     * number sold, item5 stock, item6 sales rate (sold against sold and stock), item7 sales, item8
     * price, item9 class, item10 supplier, item11 orders, item12 customers, item13 first and
     * item14 last day sold, item15 the stores.
     */
    private static Object retail(Call call) throws Exception {
        LocalDate from = LocalDate.parse(call.require("start_time"));
        LocalDate to = LocalDate.parse(call.require("end_time"));
        JSONArray storeIds = call.json.optJSONArray("store_id");
        if (storeIds == null || storeIds.length() == 0) {
            throw new Refused("请选择需要查询的门店");
        }
        List<String> stores = new ArrayList<>();
        StringBuilder storeNames = new StringBuilder();
        for (int i = 0; i < storeIds.length(); i++) {
            stores.add(store(call, storeIds.getString(i)).getString("id"));
            storeNames.append(i == 0 ? "" : ",").append(call.state.row("stores", "id", storeIds.getString(i)).getString("name"));
        }
        List<List<String>> filters = new ArrayList<>();
        filters.add(goodsOf(call, "goodsLabels", call.json.optJSONArray("labels")));
        filters.add(goodsOf(call, "goodsClasses", call.json.optJSONArray("cat_id")));
        String brand = call.json.optString("goodbrand_id");
        filters.add(brand.isEmpty() ? null : goodsOf(call, "goodsBrands", new JSONArray().put(brand)));
        String unit = call.json.optString("unit_id");
        filters.add(unit.isEmpty() ? null : goodsOf(call, "suppliers", new JSONArray().put(unit)));
        String sn = call.json.optString("good_sn");
        Map<String, JSONObject> sold = new LinkedHashMap<>();
        for (JSONObject order : call.state.rows("memberOrders", null, null)) {
            JSONObject member = call.state.row("members", "id", order.getString("memberno"));
            LocalDate day = day(order.getString("orderdate"));
            if (member == null || !stores.contains(member.getString("store_id")) || !within(day, from, to)) {
                continue;
            }
            for (int i = 0; i < order.getJSONArray("products").length(); i++) {
                JSONObject line = order.getJSONArray("products").getJSONObject(i);
                JSONObject goods = call.state.row("goods", "id", line.getString("goods"));
                boolean wanted = goods.getString("code").contains(sn);
                for (List<String> filter : filters) {
                    wanted &= filter == null || filter.contains(goods.getString("id"));
                }
                if (!wanted) {
                    continue;
                }
                if (!sold.containsKey(goods.getString("id"))) {
                    sold.put(goods.getString("id"), new JSONObject().put("number", 0).put("orders", new JSONArray())
                            .put("customers", new JSONArray()).put("first", day.toString()));
                }
                JSONObject row = sold.get(goods.getString("id"));
                row.put("number", row.getInt("number") + line.getInt("number"));
                row.getJSONArray("orders").put(order.getString("orderno"));
                if (!contains(row.getJSONArray("customers"), member.getString("id"))) {
                    row.getJSONArray("customers").put(member.getString("id"));
                }
                row.put("first", day.toString().compareTo(row.getString("first")) < 0 ? day.toString() : row.getString("first"));
                row.put("last", day.toString().compareTo(row.optString("last", "")) > 0 ? day.toString() : row.getString("last"));
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, JSONObject> entry : sold.entrySet()) {
            JSONObject goods = call.state.row("goods", "id", entry.getKey());
            JSONObject row = entry.getValue();
            int stock = 0;
            for (JSONObject lot : call.state.rows("goodsStock", "goods", entry.getKey())) {
                JSONArray sizes = stores.contains(lot.getString("store")) ? lot.getJSONArray("attr2") : new JSONArray();
                for (int i = 0; i < sizes.length(); i++) {
                    stock += sizes.getJSONObject(i).getInt("kucun");
                }
            }
            BigDecimal number = BigDecimal.valueOf(row.getInt("number"));
            BigDecimal price = new BigDecimal(goods.getString("price"));
            rows.add(new JSONObject().put("item1", goods.getString("code")).put("item2", goods.getString("name"))
                    .put("item3", nameOf(call, "goodsBrands", entry.getKey())).put("item4", number.toPlainString())
                    .put("item5", String.valueOf(stock)).put("item6", percent(number, number.add(BigDecimal.valueOf(stock))) + "%")
                    .put("item7", number.multiply(price).toPlainString()).put("item8", goods.getString("price"))
                    .put("item9", nameOf(call, "goodsClasses", entry.getKey())).put("item10", nameOf(call, "suppliers", entry.getKey()))
                    .put("item11", String.valueOf(row.getJSONArray("orders").length()))
                    .put("item12", String.valueOf(row.getJSONArray("customers").length()))
                    .put("item13", row.getString("first")).put("item14", row.getString("last"))
                    .put("item15", storeNames.toString()).put("goods_image", goods.getString("img")));
        }
        rows.sort(Comparator.comparing((JSONObject row) -> Integer.parseInt(row.optString("item4"))).reversed());
        return new JSONArray(rows);
    }

    /**
     * The stock moves of the goods with this code in one store between the two days: item1 time,
     * item2 order, item3 note, item4 in, item5 out, item6 the stock after the move.
     */
    private static Object inventory(Call call) throws Exception {
        LocalDate from = LocalDate.parse(call.require("start_time"));
        LocalDate to = LocalDate.parse(call.require("end_time"));
        JSONObject store = store(call, call.require("store_id"));
        JSONArray moves = new JSONArray();
        for (JSONObject goods : call.state.rows("goods", "code", call.require("good_sn"))) {
            if (!goods.getString("company").equals(store.getString("company"))) {
                continue;
            }
            List<JSONObject> rows = call.state.rows("stockMoves", "goods", goods.getString("id"));
            rows.sort(Comparator.comparing((JSONObject row) -> row.optString("time")));
            int balance = 0;
            for (JSONObject move : rows) {
                if (!move.getString("store").equals(store.getString("id"))) {
                    continue;
                }
                balance += move.getInt("in") - move.getInt("out");
                if (within(day(move.getString("time")), from, to)) {
                    moves.put(new JSONObject().put("item1", move.getString("time")).put("item2", move.getString("order"))
                            .put("item3", move.getString("note")).put("item4", move.getString("in"))
                            .put("item5", move.getString("out")).put("item6", String.valueOf(balance)));
                }
            }
        }
        return moves;
    }

    // ---- the team's week against the last

    /**
     * A figure of the company's sales, from their sum and number, per day of this week up to today
     * (list.now) and of last week (list.last), with the week's figure (topone), last week's
     * (toptwo) and the change in percent (topthree).
     */
    private static Object compare(Call call, BiFunction<BigDecimal, Integer, BigDecimal> figure) throws Exception {
        String company = call.employee().getString("company");
        LocalDate today = InfoInterfaces.today(call.state);
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        JSONArray now = new JSONArray();
        JSONArray last = new JSONArray();
        for (LocalDate day = monday.minusWeeks(1); !day.isAfter(today); day = day.plusDays(1)) {
            (day.isBefore(monday) ? last : now).put(team(call, company, figure, day, day));
        }
        BigDecimal week = team(call, company, figure, monday, today);
        BigDecimal lastWeek = team(call, company, figure, monday.minusWeeks(1), monday.minusDays(1));
        BigDecimal change = lastWeek.signum() == 0 ? BigDecimal.ZERO : percent(week.subtract(lastWeek), lastWeek);
        return new JSONObject().put("topone", week.toPlainString()).put("toptwo", lastWeek.toPlainString())
                .put("topthree", change.toPlainString()).put("list", new JSONObject().put("now", now).put("last", last));
    }

    /** The figure of the company's sales between the two days. */
    private static BigDecimal team(Call call, String company, BiFunction<BigDecimal, Integer, BigDecimal> figure, LocalDate from, LocalDate to)
            throws JSONException {
        return figure.apply(InfoInterfaces.sales(call.state, company, null, from, to), salesCount(call, company, null, from, to));
    }

    /** The number of sales of the company's employees (or of one employee) between the two days. */
    private static int salesCount(Call call, String company, String emp, LocalDate from, LocalDate to) throws JSONException {
        int count = 0;
        for (JSONObject sale : call.state.rows("performanceSales", emp == null ? null : "emp_id", emp)) {
            JSONObject seller = call.state.row("employees", "id", sale.getString("emp_id"));
            count += seller != null && seller.getString("company").equals(company) && within(LocalDate.parse(sale.getString("date")), from, to) ? 1 : 0;
        }
        return count;
    }

    // ---- customers won and kept

    /** The orders of the company's members, oldest first. */
    private static List<JSONObject> orders(Call call, String company) throws JSONException {
        List<JSONObject> orders = new ArrayList<>();
        for (JSONObject order : call.state.rows("memberOrders", null, null)) {
            JSONObject member = call.state.row("members", "id", order.getString("memberno"));
            if (member != null && member.getString("company").equals(company)) {
                orders.add(order);
            }
        }
        orders.sort(Comparator.comparing((JSONObject order) -> order.optString("orderdate")));
        return orders;
    }

    /**
     * The orders between the two days that won a customer (a member's first) or kept one (a later
     * one), of the members of emp (of the whole company for a null emp).
     */
    private static List<JSONObject> customerOrders(Call call, String company, String emp, boolean won, LocalDate from, LocalDate to)
            throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (JSONObject order : orders(call, company)) {
            String memberno = order.getString("memberno");
            boolean first = !seen.contains(memberno);
            seen.add(memberno);
            JSONObject member = call.state.row("members", "id", memberno);
            if (first == won && (emp == null || emp.equals(member.optString("emp_id"))) && within(day(order.getString("orderdate")), from, to)) {
                found.add(order);
            }
        }
        return found;
    }

    /** The number of different members whose orders these are. */
    private static int members(List<JSONObject> orders) throws JSONException {
        List<String> members = new ArrayList<>();
        for (JSONObject order : orders) {
            if (!members.contains(order.getString("memberno"))) {
                members.add(order.getString("memberno"));
            }
        }
        return members.size();
    }

    private static BigDecimal amount(List<JSONObject> orders) throws JSONException {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject order : orders) {
            sum = sum.add(new BigDecimal(order.getString("amount")));
        }
        return sum;
    }

    /**
     * The sales of the orders that won (or kept) the caller's customers this month (amount) with
     * their rank in the company (ranking), the customers won (or kept) in the seven days before
     * the last seven (lastweekusercount), and the change of the last seven days against those
     * (increase).
     */
    private static Object customersTop(Call call, boolean won) throws Exception {
        JSONObject me = call.employee();
        String company = me.getString("company");
        LocalDate today = InfoInterfaces.today(call.state);
        LocalDate monthStart = today.withDayOfMonth(1);
        BigDecimal mine = amount(customerOrders(call, company, me.getString("id"), won, monthStart, today));
        int ranking = 1;
        for (JSONObject other : call.state.rows("employees", "company", company)) {
            ranking += amount(customerOrders(call, company, other.getString("id"), won, monthStart, today)).compareTo(mine) > 0 ? 1 : 0;
        }
        int week = members(customerOrders(call, company, me.getString("id"), won, today.minusDays(6), today));
        int lastWeek = members(customerOrders(call, company, me.getString("id"), won, today.minusDays(13), today.minusDays(7)));
        return new JSONObject().put("amount", mine.toPlainString()).put("ranking", ranking)
                .put("lastweekusercount", String.valueOf(lastWeek)).put("increase", increase(BigDecimal.valueOf(week), BigDecimal.valueOf(lastWeek)));
    }

    /**
     * The customers the caller won (or kept) in each of the last seven weeks, months or years (x:
     * labels, y: numbers), with figures over those periods. Won: their number (topone), their
     * share of the company's (toptwo, percent) and the average first order (topthree). Kept: their
     * orders' sum (topone), their number (toptwo) and their share of the caller's buying members
     * (topthree, percent).
     */
    private static Object customersChart(Call call, boolean won) throws Exception {
        JSONObject me = call.employee();
        String company = me.getString("company");
        String emp = me.getString("id");
        LocalDate today = InfoInterfaces.today(call.state);
        List<Period> periods = InfoInterfaces.periods(call.require("type"), today);
        LocalDate from = periods.get(0).from;
        List<JSONObject> mine = customerOrders(call, company, emp, won, from, today);
        JSONObject chart = InfoInterfaces.chart(periods, period -> members(customerOrders(call, company, emp, won, period.from, period.to)));
        if (won) {
            BigDecimal all = BigDecimal.valueOf(members(customerOrders(call, company, null, true, from, today)));
            return chart.put("topone", members(mine)).put("toptwo", percent(BigDecimal.valueOf(members(mine)), all))
                    .put("topthree", average(amount(mine), mine.size()));
        }
        List<JSONObject> bought = customerOrders(call, company, emp, true, from, today);
        bought.addAll(mine);
        return chart.put("topone", amount(mine)).put("toptwo", members(mine))
                .put("topthree", percent(BigDecimal.valueOf(members(mine)), BigDecimal.valueOf(members(bought))));
    }

    // ---- rankings

    /** The rows {rank, name, key: value} of the company's employees, highest value first (ties share a rank). */
    private static JSONArray ranked(Call call, Map<JSONObject, BigDecimal> values, String key, String suffix) throws JSONException {
        List<Map.Entry<JSONObject, BigDecimal>> entries = new ArrayList<>(values.entrySet());
        entries.sort(Map.Entry.<JSONObject, BigDecimal>comparingByValue().reversed());
        JSONArray rows = new JSONArray();
        for (Map.Entry<JSONObject, BigDecimal> entry : entries) {
            int rank = 1;
            for (BigDecimal other : values.values()) {
                rank += other.compareTo(entry.getValue()) > 0 ? 1 : 0;
            }
            rows.put(new JSONObject().put("rank", rank).put("name", entry.getKey().getString("name"))
                    .put(key, entry.getValue().toPlainString() + suffix));
        }
        return rows;
    }

    /** A value for each employee of the caller's company. */
    private static Map<JSONObject, BigDecimal> perEmployee(Call call, EmployeeValue value) throws Exception {
        Map<JSONObject, BigDecimal> values = new LinkedHashMap<>();
        for (JSONObject employee : call.state.rows("employees", "company", call.employee().getString("company"))) {
            values.put(employee, value.of(employee.getString("id")));
        }
        return values;
    }

    interface EmployeeValue {
        BigDecimal of(String emp) throws Exception;
    }

    /**
     * The employees by sales since the start of this week, month or year, with the members'
     * orders (memberamount), the company's sales (orderamount), the caller's sales (amount) and
     * number of sales (ordernumber) in that time.
     */
    private static Object performanceRank(Call call) throws Exception {
        JSONObject me = call.employee();
        String company = me.getString("company");
        LocalDate today = InfoInterfaces.today(call.state);
        LocalDate from = since(call.require("type"), today);
        CrmServer.Spread answer = new CrmServer.Spread();
        answer.put("memberamount", amount(customerOrders(call, company, null, true, from, today))
                .add(amount(customerOrders(call, company, null, false, from, today))).toPlainString());
        answer.put("orderamount", InfoInterfaces.sales(call.state, company, null, from, today).toPlainString());
        answer.put("amount", InfoInterfaces.sales(call.state, company, me.getString("id"), from, today).toPlainString());
        answer.put("ordernumber", String.valueOf(salesCount(call, company, me.getString("id"), from, today)));
        answer.put("data", ranked(call, perEmployee(call, emp -> InfoInterfaces.sales(call.state, company, emp, from, today)), "amount", ""));
        return answer;
    }

    /** The bonuses or commissions emp earned between the two days (all of them for a null from). */
    private static BigDecimal rewards(Call call, String emp, String type, LocalDate from, LocalDate to) throws JSONException {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject reward : call.state.rows("rewards", "emp_id", emp)) {
            if (reward.getString("type").equals(type) && (from == null || within(LocalDate.parse(reward.getString("date")), from, to))) {
                sum = sum.add(new BigDecimal(reward.getString("amount")));
            }
        }
        return sum;
    }

    /**
     * The employees by the bonuses (ever) or commissions (since the start of the week, month or
     * year) they earned, with the caller's (bonus), its sales (amount) and number of sales
     * (ordernumber) in that time.
     */
    private static Object rewardRank(Call call, String type, String period) throws Exception {
        JSONObject me = call.employee();
        String company = me.getString("company");
        LocalDate today = InfoInterfaces.today(call.state);
        LocalDate from = period == null ? null : since(period, today);
        LocalDate salesFrom = from == null ? LocalDate.MIN : from;
        CrmServer.Spread answer = new CrmServer.Spread();
        answer.put("bonus", rewards(call, me.getString("id"), type, from, today).toPlainString());
        answer.put("amount", InfoInterfaces.sales(call.state, company, me.getString("id"), salesFrom, today).toPlainString());
        answer.put("ordernumber", String.valueOf(salesCount(call, company, me.getString("id"), salesFrom, today)));
        answer.put("data", ranked(call, perEmployee(call, emp -> rewards(call, emp, type, from, today)), "amount", ""));
        return answer;
    }

    /** An employee's target of this week, month or year (0 when none is set). */
    private static BigDecimal target(Call call, String emp, String type) throws JSONException {
        for (JSONObject target : call.state.rows("targets", "emp_id", emp)) {
            if (target.getString("type").equals(type)) {
                return new BigDecimal(target.getString("amount"));
            }
        }
        return BigDecimal.ZERO;
    }

    /**
     * The employees by how much of this week's, month's or year's target their sales reach (target,
     * percent), with the caller's target (amount) and commission earned in that time (commission).
     */
    private static Object targetRank(Call call) throws Exception {
        JSONObject me = call.employee();
        String company = me.getString("company");
        String type = call.require("type");
        LocalDate today = InfoInterfaces.today(call.state);
        LocalDate from = since(type, today);
        CrmServer.Spread answer = new CrmServer.Spread();
        answer.put("amount", target(call, me.getString("id"), type).toPlainString());
        answer.put("commission", rewards(call, me.getString("id"), "commission", from, today).toPlainString());
        answer.put("data", ranked(call, perEmployee(call,
                emp -> percent(InfoInterfaces.sales(call.state, company, emp, from, today), target(call, emp, type))), "target", "%"));
        return answer;
    }

    /**
     * The employees by the customers they won since the start of the week, month or year (number),
     * with the company's customers won (customer), its members (member), the share of members won
     * (percent) and the won customers' first orders (orderamount).
     */
    private static Object expandRank(Call call) throws Exception {
        String company = call.employee().getString("company");
        LocalDate today = InfoInterfaces.today(call.state);
        LocalDate from = since(call.require("type"), today);
        List<JSONObject> won = customerOrders(call, company, null, true, from, today);
        int members = call.state.rows("members", "company", company).size();
        CrmServer.Spread answer = new CrmServer.Spread();
        answer.put("customer", String.valueOf(members(won))).put("member", String.valueOf(members));
        answer.put("percent", percent(BigDecimal.valueOf(members(won)), BigDecimal.valueOf(members)).toPlainString());
        answer.put("orderamount", amount(won).toPlainString());
        answer.put("data", ranked(call, perEmployee(call,
                emp -> BigDecimal.valueOf(members(customerOrders(call, company, emp, true, from, today)))), "number", ""));
        return answer;
    }

    /**
     * The employees by the share of their buying members who bought again since the start of the
     * week, month or year (again, percent), with the company's repeat orders' sum (amunt) and
     * number (ordernumber), their share of all orders' sum (percent), the share of members who
     * bought (deal), the share of buyers who bought again (again) and the members (memcount).
     */
    private static Object continuityRank(Call call) throws Exception {
        String company = call.employee().getString("company");
        LocalDate today = InfoInterfaces.today(call.state);
        LocalDate from = since(call.require("type"), today);
        List<JSONObject> kept = customerOrders(call, company, null, false, from, today);
        List<JSONObject> all = customerOrders(call, company, null, true, from, today);
        all.addAll(kept);
        int members = call.state.rows("members", "company", company).size();
        CrmServer.Spread answer = new CrmServer.Spread();
        answer.put("amunt", amount(kept).toPlainString()).put("ordernumber", String.valueOf(kept.size()));
        answer.put("percent", percent(amount(kept), amount(all)).toPlainString());
        answer.put("deal", percent(BigDecimal.valueOf(members(all)), BigDecimal.valueOf(members)).toPlainString());
        answer.put("again", percent(BigDecimal.valueOf(members(kept)), BigDecimal.valueOf(members(all))).toPlainString());
        answer.put("memcount", String.valueOf(members));
        answer.put("data", ranked(call, perEmployee(call, emp -> {
            List<JSONObject> again = customerOrders(call, company, emp, false, from, today);
            List<JSONObject> bought = customerOrders(call, company, emp, true, from, today);
            bought.addAll(again);
            return percent(BigDecimal.valueOf(members(again)), BigDecimal.valueOf(members(bought)));
        }), "again", ""));
        return answer;
    }

    // ---- members to win back and to look after

    /**
     * The caller's members who have bought but not in the last week, month or quarter, longest
     * ago first: name, memberno, createtime (the last order), mobile, userId and amount (all their
     * orders).
     */
    private static Object activation(Call call) throws Exception {
        JSONObject me = call.employee();
        String type = call.require("type");
        LocalDate today = InfoInterfaces.today(call.state);
        LocalDate since = "week".equals(type) ? today.minusWeeks(1) : "month".equals(type) ? today.minusMonths(1)
                : "quarter".equals(type) ? today.minusMonths(3) : null;
        if (since == null) {
            throw new Refused("未知类型: " + type);
        }
        Map<String, JSONObject> last = new TreeMap<>();
        for (JSONObject member : call.state.rows("members", "emp_id", me.getString("id"))) {
            List<JSONObject> orders = call.state.rows("memberOrders", "memberno", member.getString("id"));
            orders.sort(Comparator.comparing((JSONObject order) -> order.optString("orderdate")));
            if (member.getString("company").equals(me.getString("company")) && !orders.isEmpty()
                    && day(orders.get(orders.size() - 1).getString("orderdate")).isBefore(since)) {
                String time = orders.get(orders.size() - 1).getString("orderdate");
                last.put(time + member.getString("id"), new JSONObject().put("name", member.getString("name"))
                        .put("memberno", member.getString("id")).put("createtime", time)
                        .put("mobile", member.optString("mobile")).put("userId", member.getString("id"))
                        .put("amount", amount(orders).toPlainString()));
            }
        }
        return new JSONArray(last.values());
    }

    /** A visit's time as yyyy-MM-dd HH:mm:ss. */
    private static String visitTime(JSONObject visit) throws JSONException {
        String time = visit.getString("time");
        return time.length() == 16 ? time + ":00" : time;
    }

    /**
     * Page "pages" (10 rows) of the caller's members, the latest looked after first: name,
     * memberno, headimgurl, and the latest visit's content and time (empty without one).
     */
    private static Object maintains(Call call) throws Exception {
        JSONObject me = call.employee();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject member : call.state.rows("members", "emp_id", me.getString("id"))) {
            JSONObject latest = null;
            for (JSONObject visit : call.state.rows("memberVisits", "memberno", member.getString("id"))) {
                latest = latest == null || visitTime(visit).compareTo(visitTime(latest)) >= 0 ? visit : latest;
            }
            rows.add(new JSONObject().put("name", member.getString("name")).put("memberno", member.getString("id"))
                    .put("headimgurl", member.optString("headimgurl")).put("content", latest == null ? "" : latest.getString("content"))
                    .put("time", latest == null ? "" : visitTime(latest)));
        }
        rows.sort(Comparator.comparing((JSONObject row) -> row.optString("time")).reversed());
        return CrmState.page(rows, Integer.parseInt(call.json.optString("pages", "1")), 10);
    }

    /** The visits to one of the company's members, newest first: time, content and the visitor's name. */
    private static Object maintainsDetail(Call call) throws Exception {
        JSONObject member = call.state.row("members", "id", call.require("memberno"));
        if (member == null || !member.getString("company").equals(call.employee().getString("company"))) {
            throw new Refused("会员不存在");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject visit : call.state.rows("memberVisits", "memberno", member.getString("id"))) {
            JSONObject visitor = call.state.row("employees", "id", visit.optString("emp_id"));
            rows.add(new JSONObject().put("time", visitTime(visit)).put("content", visit.getString("content"))
                    .put("name", visitor == null ? "" : visitor.getString("name")));
        }
        rows.sort(Comparator.comparing((JSONObject row) -> row.optString("time")).reversed());
        return new JSONArray(rows);
    }
}
