// Part of the plugin server stand-in (test scope): waybill queries, search, printing, payment
// notice, express companies and their notices, reviews, SMS codes and WeChat binding
// (BO01, BO04, BO09, PT01, PZX2, PC10, MESE, BO06, BO07, BO08, UM04, UM09).
package pluginserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import static pluginserver.PluginState.ok;
import static pluginserver.PluginState.str;

class QueryHandlers {

    static void register(Map<String, PluginServer.Handler> handlers) {
        handlers.put("BO01", (data, state) -> {
            // by order id (single) or waybill number(s), optionally of one company's short name
            String numbers = str(data, "orderId") != null ? str(data, "orderId") : String.valueOf(str(data, "waybillNo"));
            String key = str(data, "orderId") != null ? "orderId" : "waybillNo";
            JsonArray found = new JsonArray();
            for (String number : numbers.split(",")) {
                JsonObject order = state.first("orders", key, number.trim());
                if (order == null) {
                    continue;
                }
                JsonObject company = state.first("companies", "logisticsId", str(order, "logisticsId"));
                String shipperCode = company == null ? "" : str(company, "logisticsShortName");
                if (str(data, "shipperCode") != null && !str(data, "shipperCode").isEmpty() && !str(data, "shipperCode").equals(shipperCode)) {
                    continue;
                }
                JsonObject item = new JsonObject();
                for (String k : new String[]{"orderId", "waybillNo", "wlName", "wlPic", "logisticsId"}) {
                    item.addProperty(k, str(order, k));
                }
                item.addProperty("shipperCode", shipperCode);
                item.add("wlInfoList", order.get("wlInfoList").deepCopy());
                found.add(item);
                if ("1".equals(str(data, "saveFlag"))) {
                    save(state, str(data, "senderAccount"), item);
                }
            }
            JsonObject answer = ok(found.size() == 0 ? "运单号不存在" : "查询成功");
            answer.add("multWlInfoList", found);
            return answer;
        });
        handlers.put("BO04", (data, state) -> {
            String key = String.valueOf(str(data, "searchKey"));
            List<JsonObject> found = state.find("orders", o -> Objects.equals(str(o, "senderAccount"), str(data, "senderAccount"))
                    && (contains(o, "waybillNo", key) || contains(o, "orderId", key) || contains(o, "senderTel", key)
                    || contains(o, "receiverTel", key) || contains(o, "senderName", key) || contains(o, "receiverName", key)));
            JsonObject answer = ok("查询成功");
            answer.add("orderInfo", PluginState.page(found, str(data, "currPage"), str(data, "pageSize")));
            return answer;
        });
        handlers.put("BO09", (data, state) -> {
            for (JsonElement e : data.getAsJsonArray("waybillInfo")) {
                save(state, str(e.getAsJsonObject(), "senderAccount"), e.getAsJsonObject());
            }
            return ok("保存成功");
        });
        handlers.put("PT01", (data, state) -> {
            JsonObject order = state.first("orders", "orderId", str(data, "umsbillNo"));
            if (order == null) {
                throw new PluginServer.PluginException("订单不存在");
            }
            JsonObject answer = ok("查询成功");
            answer.addProperty("waybillInfo", String.join("\\r\\n", "运单号:" + str(order, "waybillNo"),
                    "寄件人:" + str(order, "senderName") + " " + str(order, "senderTel"),
                    "收件人:" + str(order, "receiverName") + " " + str(order, "receiverTel"),
                    "收件地址:" + str(order, "receiverAddress")));
            return answer;
        });
        handlers.put("PZX2", (data, state) -> {
            JsonObject order = state.first("orders", "waybillNo", str(data, "umsbillno"));
            if (order == null) {
                order = state.first("orders", "orderId", str(data, "umsbillno"));
            }
            if (order == null) {
                throw new PluginServer.PluginException("订单不存在");
            }
            order.addProperty("payStatus", str(data, "payStatus"));
            if ("0".equals(str(data, "payStatus"))) {
                order.addProperty("statusNum", "22");
            }
            return ok("通知成功");
        });
        handlers.put("PC10", (data, state) -> {
            JsonArray logistics = new JsonArray();
            for (JsonElement e : state.list("companies")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                JsonObject contact = state.first("companyContacts", "logisticsId", str(c, "logisticsId"));
                if (contact != null) {
                    for (Map.Entry<String, JsonElement> field : contact.entrySet()) {
                        c.add(field.getKey(), field.getValue());
                    }
                }
                JsonObject item = new JsonObject();
                for (String k : new String[]{"logisticsId", "logisticsName", "logisticsShortName", "logisticsTel",
                        "logisticsHomePage", "logisticsSummary", "featureType"}) {
                    item.addProperty(k, str(c, k) == null ? "" : str(c, k));
                }
                item.addProperty("logisticsType", "2");
                item.addProperty("wlPic", str(c, "image"));
                logistics.add(item);
            }
            JsonObject answer = ok("查询成功");
            answer.addProperty("resultCode", "00");
            answer.add("logistics", logistics);
            return answer;
        });
        handlers.put("MESE", (data, state) -> {
            List<JsonObject> found = state.find("notices", n -> Objects.equals(str(n, "logisticsId"), str(data, "senderAccount")));
            JsonObject answer = ok("查询成功");
            answer.add("messageInfo", PluginState.page(found, str(data, "currPage"), str(data, "pageSize")));
            return answer;
        });
        handlers.put("BO06", (data, state) -> {
            JsonObject order = state.first("orders", "orderId", str(data, "orderId"));
            if (order == null || !Objects.equals(str(order, "senderAccount"), str(data, "senderAccount"))) {
                throw new PluginServer.PluginException("订单不存在");
            }
            if ("1".equals(str(order, "isEvaluate"))) {
                JsonObject answer = ok("该订单已评价");
                answer.addProperty("messageCode", "01");
                return answer;
            }
            JsonObject comment = data.deepCopy();
            comment.addProperty("evaluationId", state.newId("E"));
            comment.addProperty("serviceStar", (data.get("attitudeStar").getAsInt() + data.get("timeStar").getAsInt()
                    + data.get("safeStar").getAsInt()) / 3f);
            comment.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            comment.addProperty("praiseAmount", 0);
            comment.add("praisedBy", new JsonArray());
            state.list("comments").add(comment);
            order.addProperty("isEvaluate", "1");
            return ok("评价成功");
        });
        handlers.put("BO07", (data, state) -> {
            List<JsonObject> all = state.find("comments", c -> Objects.equals(str(c, "logisticsId"), str(data, "logisticsId")));
            all.sort((a, b) -> str(b, "createDate").compareTo(str(a, "createDate")));
            List<JsonObject> hot = new ArrayList<>();
            for (JsonObject c : all) {
                if (c.get("praiseAmount").getAsInt() > 0) {
                    hot.add(c);
                }
            }
            hot.sort((a, b) -> b.get("praiseAmount").getAsInt() - a.get("praiseAmount").getAsInt());
            JsonObject answer = ok(all.isEmpty() ? "暂无评价" : "查询成功");
            if (all.isEmpty()) {
                answer.addProperty("messageCode", "01");
            }
            answer.add("hotList", view(PluginState.page(hot, str(data, "currPage"), str(data, "pageSize")), str(data, "senderAccount")));
            answer.add("evaluateList", view(PluginState.page(all, str(data, "currPage"), str(data, "pageSize")), str(data, "senderAccount")));
            return answer;
        });
        handlers.put("BO08", (data, state) -> {
            JsonObject comment = state.first("comments", "evaluationId", str(data, "evaluationId"));
            if (comment == null) {
                throw new PluginServer.PluginException("评价不存在");
            }
            JsonArray praisedBy = comment.getAsJsonArray("praisedBy");
            boolean praised = praisedBy.contains(data.get("senderAccount"));
            boolean like = "0".equals(str(data, "operateType"));
            if (like == praised) {
                JsonObject answer = ok(like ? "已点赞" : "尚未点赞");
                answer.addProperty("messageCode", "01");
                return answer;
            }
            if (like) {
                praisedBy.add(str(data, "senderAccount"));
            } else {
                praisedBy.remove(data.get("senderAccount"));
            }
            comment.addProperty("praiseAmount", praisedBy.size());
            return ok(like ? "点赞成功" : "取消点赞成功");
        });
        handlers.put("UM04", (data, state) -> {
            String mobile = String.valueOf(str(data, "userMobile"));
            JsonObject answer = new JsonObject();
            if (!mobile.matches("1\\d{10}")) {
                answer.addProperty("resultCode", "0");
                return answer;
            }
            JsonObject code = new JsonObject();
            code.addProperty("userMobile", mobile);
            code.addProperty("code", String.format("%06d", Math.abs(mobile.hashCode() + state.newId("").hashCode()) % 1000000));
            state.list("smsCodes").add(code);
            answer.addProperty("resultCode", "1");
            return answer;
        });
        handlers.put("UM09", (data, state) -> {
            JsonObject binding = state.first("wxBindings", "wxId", str(data, "wxId"));
            if (binding == null && str(data, "senderAccount") != null && !str(data, "senderAccount").isEmpty()) {
                binding = data.deepCopy();
                state.list("wxBindings").add(binding);
            }
            if (binding == null) {
                JsonObject answer = ok("未绑定");
                answer.addProperty("messageCode", "01");
                return answer;
            }
            JsonObject answer = ok("登录成功");
            answer.addProperty("senderAccount", str(binding, "senderAccount"));
            return answer;
        });
    }

    private static boolean contains(JsonObject o, String key, String text) {
        return str(o, key) != null && !text.isEmpty() && str(o, key).contains(text);
    }

    /** Stores a queried waybill for the account (replacing an earlier copy of the same number). */
    private static void save(PluginState state, String account, JsonObject waybill) {
        if (account == null || account.isEmpty()) {
            return;
        }
        JsonObject saved = waybill.deepCopy();
        saved.addProperty("senderAccount", account);
        state.list("savedWaybills").remove(state.find("savedWaybills", w -> Objects.equals(str(w, "senderAccount"), account)
                && Objects.equals(str(w, "waybillNo"), str(waybill, "waybillNo"))).stream().findFirst().orElse(null));
        state.list("savedWaybills").add(saved);
    }

    /** The reviews as the asking account sees them: isPraise "1" where it liked one. */
    private static JsonArray view(JsonArray comments, String account) {
        for (JsonElement e : comments) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("isPraise", account != null && c.getAsJsonArray("praisedBy").contains(new JsonPrimitive(account)) ? "1" : "0");
            c.remove("praisedBy");
        }
        return comments;
    }
}
