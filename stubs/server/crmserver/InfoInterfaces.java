// Part of the CRM server stand-in (see CrmServer): the Interfaces of the "my info" screens
// (performance, funds and bank cards, withdrawals, company switch, member search). Sales, funds and cards live in
// the tables "performanceSales" (emp_id, date, amount), "funds" (emp_id, bonus, commission), "bankcards" and
// "bankbins" (card number prefixes); "salesToday" in seed.json, where given, is the day the
// performance figures count back from.
package crmserver;

import crmserver.CrmServer.Refused;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class InfoInterfaces {
    static void register(CrmServer server) {
        server.on("getMyPerformance", InfoInterfaces::performance);
        server.on("getMyPerformanceColumn", InfoInterfaces::performanceColumn);
        server.on("getMymoney", call -> {
            JSONObject funds = funds(call);
            BigDecimal bonus = new BigDecimal(funds.getString("bonus"));
            BigDecimal commission = new BigDecimal(funds.getString("commission"));
            return new JSONObject().put("all", bonus.add(commission).toPlainString())
                    .put("bonus", bonus.toPlainString()).put("commission", commission.toPlainString());
        });
        server.on("withdrawscash", InfoInterfaces::withdraw);
        server.on("getUserBanklist", call -> {
            JSONArray cards = new JSONArray();
            for (JSONObject card : call.state.rows("bankcards", "emp_id", call.employee().getString("id"))) {
                cards.put(card);
            }
            return cards;
        });
        server.on("getBankName", call -> {
            String number = call.require("banknum").replace(" ", "");
            for (JSONObject bin : call.state.rows("bankbins", null, null)) {
                if (number.startsWith(bin.getString("prefix"))) {
                    return new JSONObject().put("bankName", bin.getString("bank_name")).put("bankImg", bin.getString("bank_img"));
                }
            }
            throw new Refused("无法识别该银行卡");
        });
        server.on("AddUserBank", call -> {
            String emp = call.employee().getString("id");
            JSONObject card = new JSONObject().put("emp_id", emp).put("user_name", call.require("user_name"))
                    .put("bank_name", call.require("bank_name")).put("bank_num", call.require("bank_num").replace(" ", ""))
                    .put("bank_img", call.json.optString("bank_img"))
                    .put("check_type", call.state.rows("bankcards", "emp_id", emp).isEmpty() ? 1 : 0);
            return call.state.add("bankcards", card);
        });
        server.on("DeleteUserBank", call -> {
            call.state.table("bankcards").remove(call.state.rows("bankcards", null, null).indexOf(card(call)));
            return new JSONObject();
        });
        server.on("setdefaultbank", call -> {
            JSONObject chosen = card(call);
            for (JSONObject card : call.state.rows("bankcards", "emp_id", chosen.getString("emp_id"))) {
                card.put("check_type", card == chosen ? 1 : 0);
            }
            return new JSONObject();
        });
        server.on("QueryMember", InfoInterfaces::queryMember);
        server.on("getMyCompany", call -> {
            JSONArray companies = new JSONArray();
            for (JSONObject employee : call.state.rows("employees", "mobile", call.employee().getString("mobile"))) {
                JSONObject company = call.state.row("companies", "id", employee.getString("company"));
                companies.put(new JSONObject().put("id", company.get("id")).put("name", company.get("name"))
                        .put("qy_headimg", company.get("qy_headimg")).put("username", employee.getString("store_id")));
            }
            return companies;
        });
        server.on("changeMyCompany", call -> {
            String id = call.require("id");
            for (JSONObject employee : call.state.rows("employees", "mobile", call.employee().getString("mobile"))) {
                if (employee.getString("store_id").equals(id)) {
                    return StartInterfaces.loginData(call.state, employee, call.state.issueTicket(employee));
                }
            }
            throw new Refused("您不属于该企业");
        });
    }

    /**
     * The members of the caller's company whose name (type 1), mobile (2) or WeChat nickname (3)
     * holds search_text.
     */
    private static Object queryMember(Call call) throws Exception {
        String key = new String[] {null, "name", "mobile", "webchat"}[Math.max(0, Math.min(3, call.json.optInt("type")))];
        if (key == null) {
            throw new Refused("请选择搜索类型");
        }
        String text = call.require("search_text");
        JSONArray found = new JSONArray();
        for (JSONObject member : call.state.rows("members", "company", call.employee().getString("company"))) {
            if (member.optString(key).contains(text) || "name".equals(key) && member.optString("realname").contains(text)) {
                found.put(new JSONObject().put("memberno", member.getString("id")).put("name", member.getString("name"))
                        .put("realname", member.optString("realname", member.getString("name")))
                        .put("mobile", member.optString("mobile")).put("headimgurl", member.optString("headimgurl"))
                        .put("webchat", member.optString("webchat")).put("followtime", member.optString("followtime"))
                        .put("is_subscribe", member.optString("is_subscribe", "0")));
            }
        }
        return found;
    }

    /** The caller's card whose id the request names. */
    private static JSONObject card(Call call) throws Exception {
        JSONObject card = call.state.row("bankcards", "id", call.require("id"));
        if (card == null || !card.getString("emp_id").equals(call.employee().getString("id"))) {
            throw new Refused("银行卡不存在");
        }
        return card;
    }

    private static JSONObject funds(Call call) throws Exception {
        String emp = call.employee().getString("id");
        JSONObject funds = call.state.row("funds", "emp_id", emp);
        return funds != null ? funds : call.state.add("funds", new JSONObject().put("emp_id", emp).put("bonus", "0").put("commission", "0"));
    }

    /** Takes money from the bonus ("1") or the commission ("2") to one of the caller's cards. */
    private static Object withdraw(Call call) throws Exception {
        JSONObject funds = funds(call);
        String key = "1".equals(call.json.optString("type")) ? "bonus" : "2".equals(call.json.optString("type")) ? "commission" : null;
        if (key == null) {
            throw new Refused("请选择提现类型");
        }
        BigDecimal money;
        try {
            money = new BigDecimal(call.require("money"));
        } catch (NumberFormatException e) {
            throw new Refused("提现金额有误");
        }
        BigDecimal available = new BigDecimal(funds.getString(key));
        if (money.signum() <= 0 || money.compareTo(available) > 0) {
            throw new Refused("可提现金额不足");
        }
        JSONObject card = call.state.row("bankcards", "id", call.require("bankid"));
        if (card == null || !card.getString("emp_id").equals(funds.getString("emp_id"))) {
            throw new Refused("银行卡不存在");
        }
        funds.put(key, available.subtract(money).toPlainString());
        call.state.add("withdrawals", new JSONObject().put("emp_id", funds.getString("emp_id")).put("type", key)
                .put("money", money.toPlainString()).put("bankid", card.getString("id")));
        return new JSONObject();
    }

    static LocalDate today(CrmState state) {
        String day = state.tables.optString("salesToday");
        return day.isEmpty() ? LocalDate.now() : LocalDate.parse(day);
    }

    /** The sum of the sales of emp from from to to (both included), or of all its company's sales for a null emp. */
    static BigDecimal sales(CrmState state, String company, String emp, LocalDate from, LocalDate to) throws JSONException {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject sale : state.rows("performanceSales", emp == null ? null : "emp_id", emp)) {
            LocalDate day = LocalDate.parse(sale.getString("date"));
            JSONObject seller = state.row("employees", "id", sale.getString("emp_id"));
            if (!day.isBefore(from) && !day.isAfter(to) && seller != null && seller.getString("company").equals(company)) {
                sum = sum.add(new BigDecimal(sale.getString("amount")));
            }
        }
        return sum;
    }

    /**
     * This month's sales, their rank in the company, last week's sales and the change of the last
     * seven days against the seven before.
     */
    private static Object performance(Call call) throws Exception {
        JSONObject me = call.employee();
        String company = me.getString("company");
        LocalDate today = today(call.state);
        LocalDate monthStart = today.withDayOfMonth(1);
        BigDecimal mine = sales(call.state, company, me.getString("id"), monthStart, today);
        int ranking = 1;
        for (JSONObject other : call.state.rows("employees", "company", company)) {
            if (sales(call.state, company, other.getString("id"), monthStart, today).compareTo(mine) > 0) {
                ranking++;
            }
        }
        BigDecimal week = sales(call.state, company, me.getString("id"), today.minusDays(6), today);
        BigDecimal lastWeek = sales(call.state, company, me.getString("id"), today.minusDays(13), today.minusDays(7));
        String increase = lastWeek.signum() == 0 ? "-"
                : week.subtract(lastWeek).multiply(BigDecimal.valueOf(100)).divide(lastWeek, 0, BigDecimal.ROUND_HALF_UP) + "%";
        return new JSONObject().put("amount", mine.toPlainString()).put("ranking", ranking)
                .put("lastweekamount", lastWeek.toPlainString()).put("lincrease", increase);
    }

    /**
     * The caller's sales in the last seven days, weeks or months (x: labels, y: sums), with the
     * number of sales (topone), their share of the company's (toptwo, percent) and their sum
     * (topthree) over those periods.
     */
    private static Object performanceColumn(Call call) throws Exception {
        JSONObject me = call.employee();
        String company = me.getString("company");
        String type = call.require("type");
        LocalDate today = today(call.state);
        List<Period> periods = periods(type, today);
        LocalDate first = periods.get(0).from;
        BigDecimal mine = sales(call.state, company, me.getString("id"), first, today);
        BigDecimal all = sales(call.state, company, null, first, today);
        int count = 0;
        for (JSONObject sale : call.state.rows("performanceSales", "emp_id", me.getString("id"))) {
            LocalDate day = LocalDate.parse(sale.getString("date"));
            count += day.isBefore(first) || day.isAfter(today) ? 0 : 1;
        }
        return chart(periods, period -> sales(call.state, company, me.getString("id"), period.from, period.to).toPlainString()).put("topone", count)
                .put("toptwo", all.signum() == 0 ? 0 : mine.multiply(BigDecimal.valueOf(100)).divide(all, 2, BigDecimal.ROUND_HALF_UP))
                .put("topthree", mine.toPlainString());
    }

    /** One bar of a chart: the days from from to to (both included) and its label. */
    static class Period {
        final LocalDate from;
        final LocalDate to;
        final String label;

        Period(LocalDate from, LocalDate to, String label) {
            this.from = from;
            this.to = to;
            this.label = label;
        }
    }

    interface PeriodValue {
        Object of(Period period) throws JSONException;
    }

    /** A bar chart: the periods' labels (x) and values (y), each joined by ",". */
    static JSONObject chart(List<Period> periods, PeriodValue value) throws JSONException {
        StringBuilder x = new StringBuilder();
        StringBuilder y = new StringBuilder();
        for (Period period : periods) {
            x.append(x.length() == 0 ? "" : ",").append(period.label);
            y.append(y.length() == 0 ? "" : ",").append(value.of(period));
        }
        return new JSONObject().put("x", x).put("y", y);
    }

    /** The last seven days, weeks, months or years up to today, oldest first. */
    static List<Period> periods(String type, LocalDate today) throws Refused {
        List<Period> periods = new ArrayList<>();
        for (int i = 6; i >= 0; i--) {
            if ("day".equals(type)) {
                LocalDate day = today.minusDays(i);
                periods.add(new Period(day, day, day.getMonthValue() + "-" + day.getDayOfMonth()));
            } else if ("week".equals(type)) {
                periods.add(new Period(today.minusWeeks(i).minusDays(6), today.minusWeeks(i), "前" + i + "周"));
            } else if ("month".equals(type)) {
                LocalDate from = today.minusMonths(i).withDayOfMonth(1);
                periods.add(new Period(from, i == 0 ? today : from.plusMonths(1).minusDays(1), from.getMonthValue() + "月"));
            } else if ("year".equals(type)) {
                LocalDate from = today.minusYears(i).withDayOfYear(1);
                periods.add(new Period(from, i == 0 ? today : from.plusYears(1).minusDays(1), from.getYear() + "年"));
            } else {
                throw new Refused("未知类型: " + type);
            }
        }
        return periods;
    }
}
