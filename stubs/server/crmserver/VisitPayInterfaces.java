// Part of the CRM server stand-in (see CrmServer): the Interfaces of member visits, payment
// collection and the notices' reports (area E: follow types, visits, the bank application, payment
// QR codes and their results, the payment log, birthday notices, the day's sales report). The
// payment service behind the QR codes is a stand-in too: no one pays, so an order stays unpaid
// unless a test marks it paid ("paid" and "payer" on its payOrders row).
package crmserver;

import crmserver.CrmServer.Refused;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

class VisitPayInterfaces {
    /** The payment methods of the day report, as memberOrders' "paymethod" names them. */
    static final String[] PAY_METHODS = {"cash", "card", "weixin", "alipay", "integral"};

    static void register(CrmServer server) {
        server.on("getFollow", call -> {
            JSONArray follows = new JSONArray();
            for (JSONObject type : call.state.rows("followTypes", "company", call.employee().getString("company"))) {
                follows.put(new JSONObject().put("id", type.getString("id")).put("followtype_name", type.getString("name")));
            }
            return follows;
        });
        server.on("addVisit", VisitPayInterfaces::addVisit);
        server.on("ApplyMinshengBankPay", call -> {
            JSONObject employee = call.employee();
            if (call.state.row("payApplications", "company", employee.getString("company")) != null) {
                throw new Refused("贵公司已提交申请，请耐心等待审核");
            }
            JSONObject application = new JSONObject().put("company", employee.getString("company"))
                    .put("emp_id", employee.getString("id"));
            for (String field : new String[] {"acctName", "idtCard", "telephone", "email", "account", "openbank",
                    "idcard_img1", "idcard_img2", "yyzz_img"}) {
                application.put(field, call.require(field));
            }
            if (!call.json.getString("telephone").matches("1\\d{10}")) {
                throw new Refused("手机号码格式有误");
            }
            return new JSONObject().put("id", call.state.add("payApplications", application).getString("id"));
        });
        server.on("getPayQRCode", call -> {
            JSONObject employee = call.employee();
            BigDecimal amount;
            try {
                amount = new BigDecimal(call.require("amount")).setScale(2);
            } catch (NumberFormatException | ArithmeticException e) {
                throw new Refused("金额有误");
            }
            if (amount.signum() <= 0) {
                throw new Refused("金额有误");
            }
            JSONObject channel = null;
            for (JSONObject row : call.state.rows("payChannels", "company", employee.getString("company"))) {
                channel = row.getString("payid").equals(call.json.optString("payid")) ? row : channel;
            }
            if (channel == null) {
                throw new Refused("贵公司未开通该支付方式");
            }
            JSONObject order = call.state.add("payOrders", new JSONObject().put("company", employee.getString("company"))
                    .put("emp_id", employee.getString("id")).put("payid", channel.getString("payid"))
                    .put("paytype", channel.getString("paytype")).put("amount", amount.toPlainString())
                    .put("remarks", call.require("remarks")).put("addtime", WorkInterfaces.now()).put("paid", false));
            return new JSONObject().put("orderid", order.getString("id")).put("paytype", order.getString("paytype"))
                    .put("qrcodeurl", call.state.tables.getString("payUrl") + order.getString("id"));
        });
        server.on("getPaymentresults", call -> {
            JSONObject order = call.state.row("payOrders", "id", call.require("orderid"));
            if (order == null || !order.getString("company").equals(call.employee().getString("company"))) {
                throw new Refused("订单不存在");
            }
            if (!order.getBoolean("paid")) {
                throw new Refused("尚未收到付款，请稍候再试");
            }
            return new JSONObject().put("orderid", order.getString("id")).put("payer", order.optString("payer"));
        });
        server.on("getPayLog", call -> {
            JSONArray log = new JSONArray();
            for (JSONObject order : call.state.rows("payOrders", "company", call.employee().getString("company"))) {
                if (order.getBoolean("paid")) {
                    log.put(0, new JSONObject().put("payid", order.getString("id")).put("addtime", order.getString("addtime"))
                            .put("money", order.getString("amount")).put("remarks", order.getString("remarks")));
                }
            }
            return log;
        });
        server.on("getBirthdayDetailNotify", call -> {
            JSONObject employee = call.employee();
            JSONObject notice = call.state.row("birthdayNotices", "id", call.require("id"));
            if (notice == null || !notice.getString("company").equals(employee.getString("company"))) {
                throw new Refused("通知不存在");
            }
            JSONArray members = new JSONArray();
            for (JSONObject member : call.state.rows("members", "company", employee.getString("company"))) {
                if (member.getString("birthday").substring(5).equals(notice.getString("date").substring(5))) {
                    members.put(NotifyFindInterfaces.birthdayRow(member));
                }
            }
            return members;
        });
        server.on("CrmDayReport", VisitPayInterfaces::dayReport);
    }

    /** Stores a new visit to the member, or changes the one named by "id". */
    private static Object addVisit(Call call) throws Exception {
        JSONObject employee = call.employee();
        JSONObject member = MemberInterfaces.member(call);
        String follow = call.json.optString("follow");
        if (call.state.rows("followTypes", "company", employee.getString("company")).stream()
                .noneMatch(type -> type.optString("name").equals(follow))) {
            throw new Refused("请选择跟进进度");
        }
        try {
            LocalDateTime.parse(call.require("time"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        } catch (java.time.format.DateTimeParseException e) {
            throw new Refused("拜访时间有误");
        }
        JSONObject visit = call.json.has("id") ? call.state.row("memberVisits", "id", call.json.getString("id")) : new JSONObject();
        if (visit == null || visit.has("memberno") && !visit.getString("memberno").equals(member.getString("id"))) {
            throw new Refused("拜访记录不存在");
        }
        visit.put("memberno", member.getString("id")).put("emp_id", employee.getString("id")).put("follow", follow)
                .put("content", call.require("content")).put("time", call.json.getString("time"))
                .put("latitude", call.json.optString("latitude")).put("longitude", call.json.optString("longitude"))
                .put("address", call.json.optString("address"))
                .put("imageUrl", call.json.optJSONArray("imageUrl") == null ? new JSONArray() : call.json.getJSONArray("imageUrl"));
        if (!visit.has("id")) {
            call.state.add("memberVisits", visit);
        }
        return new JSONObject().put("id", visit.getString("id"));
    }

    /** The company's member orders of one day: their total, count and share of each payment method. */
    private static Object dayReport(Call call) throws Exception {
        JSONObject employee = call.employee();
        String date = call.require("date");
        try {
            LocalDate.parse(date);
        } catch (java.time.format.DateTimeParseException e) {
            throw new Refused("日期有误");
        }
        BigDecimal sales = BigDecimal.ZERO;
        BigDecimal[] byMethod = new BigDecimal[PAY_METHODS.length];
        Arrays.fill(byMethod, BigDecimal.ZERO);
        int number = 0;
        for (JSONObject order : call.state.rows("memberOrders", null, null)) {
            JSONObject member = call.state.row("members", "id", order.getString("memberno"));
            if (member != null && member.getString("company").equals(employee.getString("company"))
                    && order.getString("orderdate").startsWith(date)) {
                BigDecimal amount = new BigDecimal(order.getString("amount"));
                sales = sales.add(amount);
                number++;
                int method = Arrays.asList(PAY_METHODS).indexOf(order.optString("paymethod"));
                if (method >= 0) {
                    byMethod[method] = byMethod[method].add(amount);
                }
            }
        }
        JSONObject report = new JSONObject().put("sales", sales.setScale(2).toPlainString()).put("number", String.valueOf(number));
        for (int i = 0; i < PAY_METHODS.length; i++) {
            report.put(PAY_METHODS[i], byMethod[i].doubleValue())
                    .put(PAY_METHODS[i] + "_ratio", sales.signum() == 0 ? 0 : byMethod[i].doubleValue() / sales.doubleValue());
        }
        return report;
    }
}
