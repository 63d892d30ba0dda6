// Part of the CRM server stand-in (see CrmServer): the Interfaces of the home screen's tabs (area B:
// my figures, the address book of members, the notice counts, the cashier and collection codes, the
// find tab's ads) and of the IM (profiles of chat partners, messages forwarded to WeChat).
// A member with an empty emp_id is in the public pool ("public member"); "customerQrcodes" (company,
// url) are the companies' uploaded customer QR codes; "payApplications" (company, status: none
// while under review, rejected, open) and "payChannels" (company, payid, paytype) their payment
// collection, paid in at "payUrl" (the collection QR code is an image of the store's link there);
// "ads" (type, ...) the ads; "salesTargets" (emp_id, target) the monthly sales targets;
// "wechatMessages" the messages forwarded to WeChat. rongUserInfo answers whoever sends the app's
// messages: the company's members, its employees (colleagues: their journals, leave requests,
// reimbursements and feedback come from them), and "noticeSenders" (id, name, headimgurl: of every
// company; the day report and birthday notices come from them).
package crmserver;

import crmserver.CrmServer.Refused;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HomeInterfaces {
    static void register(CrmServer server) {
        server.on("getMyInfos", HomeInterfaces::myInfos);
        server.on("getMemberList", call -> members(call, call.employee().getString("id")));
        server.on("getPublicMemberList", call -> members(call, ""));
        server.on("addMember", call -> {
            JSONObject me = call.employee();
            JSONObject member = member(call, me);
            if (!member.optString("emp_id").isEmpty()) {
                throw new Refused("该会员已有服务导购");
            }
            member.put("emp_id", me.getString("id")).put("followtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            return new JSONObject();
        });
        server.on("removeMember", call -> {
            JSONObject me = call.employee();
            JSONObject member = member(call, me);
            if (!member.optString("emp_id").equals(me.getString("id"))) {
                throw new Refused("该会员不是您的会员");
            }
            member.put("emp_id", "").remove("followtime");
            return new JSONObject();
        });
        server.on("DevelopCustomerQrcode", call -> {
            JSONObject qrcode = call.state.row("customerQrcodes", "company", call.employee().getString("company"));
            return new JSONObject().put("qrcode_url", qrcode == null ? "" : qrcode.getString("url"));
        });
        server.on("getMessageNotify", call -> new JSONObject()
                .put("gg", count(server, call, "getGonggaoList", "2")).put("ddtx", count(server, call, "getDingDanNotify", null))
                .put("sr", count(server, call, "getBirthdayNotify", null)).put("fk", count(server, call, "getPayLog", null)));
        server.on("getGongGaoNotify", call -> new JSONObject().put("gonggao", count(server, call, "getGonggaoList", "2")));
        server.on("getCashierpaylist", HomeInterfaces::cashier);
        server.on("CollectionQrcode", call -> {
            JSONObject me = call.employee();
            JSONObject application = call.state.row("payApplications", "company", me.getString("company"));
            boolean open = application != null && "open".equals(application.optString("status"));
            return new JSONObject().put("qrcode_url", open ? qrImage(call.state, call.state.tables.getString("payUrl") + "?store=" + me.getString("store_id")) : "");
        });
        server.on("dmzloanadlist", call -> {
            call.employee();
            JSONArray ads = new JSONArray();
            for (JSONObject ad : call.state.rows("ads", "type", call.require("type"))) {
                ads.put(ad);
            }
            return ads;
        });
        server.on("rongUserInfo", call -> {
            JSONObject me = call.employee();
            JSONArray users = new JSONArray();
            for (String id : call.require("userIds").split(",")) {
                for (String table : new String[] {"members", "employees", "noticeSenders"}) {
                    JSONObject user = call.state.row(table, "id", id);
                    if (user != null && user.optString("company", me.getString("company")).equals(me.getString("company"))) {
                        users.put(new JSONObject().put("userId", id).put("name", user.getString("name"))
                                .put("headimgurl", user.getString("headimgurl")));
                    }
                }
            }
            return users;
        });
        server.on("AppToWechat", call -> {
            JSONObject me = call.employee();
            String type = call.require("msg_type");
            if (!type.equals("text") && !type.equals("image")) {
                throw new Refused("不支持的消息类型");
            }
            String to = call.require("toUserId");
            JSONObject member = call.state.row("members", "id", to);
            JSONObject colleague = call.state.row("employees", "id", to);
            if (colleague != null && colleague.getString("company").equals(me.getString("company"))
                    || call.state.row("noticeSenders", "id", to) != null) {
                // Colleagues and the notice sender read the message in the app: nothing goes to WeChat.
                return new JSONObject();
            }
            if (member == null || !member.getString("company").equals(me.getString("company"))) {
                throw new Refused("会员不存在");
            }
            return call.state.add("wechatMessages", new JSONObject().put("from", me.getString("id"))
                    .put("to", member.getString("id")).put("type", type).put("text", call.require("msg_text")));
        });
    }

    /** The member named by "memberno", of the caller's company. */
    private static JSONObject member(Call call, JSONObject me) throws Exception {
        JSONObject member = call.state.row("members", "id", call.require("memberno"));
        if (member == null || !member.getString("company").equals(me.getString("company"))) {
            throw new Refused("会员不存在");
        }
        return member;
    }

    /** Keeps a PNG of the QR code of this text and answers the URL the server serves it under. */
    private static String qrImage(CrmState state, String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return state.saveFile("qrcode.png", png.toByteArray());
    }

    /** The caller's company's members served by the employee emp ("" for the public pool). */
    private static Object members(Call call, String emp) throws Exception {
        JSONArray members = new JSONArray();
        for (JSONObject member : call.state.rows("members", "company", call.employee().getString("company"))) {
            if (member.optString("emp_id").equals(emp)) {
                JSONObject account = call.state.row("memberAccounts", "memberno", member.getString("id"));
                members.put(new JSONObject().put("memberno", member.getString("id")).put("name", member.getString("name"))
                        .put("realname", account == null ? member.getString("name") : account.optString("real_name", member.getString("name")))
                        .put("headimgurl", member.getString("headimgurl")).put("mobile", member.getString("mobile"))
                        .put("is_subscribe", member.optString("is_subscribe", "0"))
                        .putOpt("followtime", member.opt("followtime")));
            }
        }
        return members;
    }

    /** How many rows another Interface lists for this caller, with its "type" (0 while it has no handler). */
    private static int count(CrmServer server, Call call, String iface, String type) throws Exception {
        CrmServer.Handler handler = server.handler(iface);
        if (handler == null) {
            return 0;
        }
        JSONObject json = new JSONObject(call.json.toString()).put("Interface", iface).put("type", type);
        Object rows = handler.answer(new Call(call.state, json, null));
        return rows instanceof JSONArray ? ((JSONArray) rows).length() : ((JSONObject) rows).optJSONArray("data").length();
    }

    /** Today's sales, this month's against the monthly target (percent) and the grade (a tenth of it, 0 to 9). */
    private static Object myInfos(Call call) throws Exception {
        JSONObject me = call.employee();
        LocalDate today = InfoInterfaces.today(call.state);
        BigDecimal month = InfoInterfaces.sales(call.state, me.getString("company"), me.getString("id"), today.withDayOfMonth(1), today);
        JSONObject goal = call.state.row("salesTargets", "emp_id", me.getString("id"));
        BigDecimal target = new BigDecimal(goal == null ? "0" : goal.getString("target"));
        BigDecimal percent = target.signum() == 0 ? BigDecimal.ZERO
                : month.multiply(BigDecimal.valueOf(100)).divide(target, 1, RoundingMode.HALF_UP);
        JSONObject store = call.state.row("stores", "id", me.getString("store_id"));
        return new JSONObject().put("grade", Math.min(9, percent.intValue() / 10)).put("store", store == null ? "" : store.getString("name"))
                .put("target", target.toPlainString()).put("percent", percent.toPlainString())
                .put("todayamount", InfoInterfaces.sales(call.state, me.getString("company"), me.getString("id"), today, today).toPlainString());
    }

    /** type 0: not applied for, 3: under review, 2: rejected, 1: open, with its channels in data. */
    private static Object cashier(Call call) throws JSONException, CrmServer.LoggedOut {
        String company = call.employee().getString("company");
        JSONObject application = call.state.row("payApplications", "company", company);
        String status = application == null ? "" : application.optString("status", "review");
        CrmServer.Spread answer = new CrmServer.Spread();
        answer.put("type", status.equals("open") ? 1 : status.equals("rejected") ? 2 : status.equals("review") ? 3 : 0);
        JSONArray channels = new JSONArray();
        for (JSONObject channel : status.equals("open") ? call.state.rows("payChannels", "company", company) : new java.util.ArrayList<JSONObject>()) {
            channels.put(new JSONObject().put("payid", channel.getString("payid")).put("paytype", channel.getString("paytype")));
        }
        return answer.put("data", channels);
    }
}
