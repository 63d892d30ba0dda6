// Part of the plugin server stand-in (test scope): the home screen, sending and orders
// (PS02, BO02, BO03, PGB1, PGB2, PGB3, PGB5, WESE, MYCP, PS01).
package pluginserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import static pluginserver.PluginState.ok;
import static pluginserver.PluginState.str;

class OrderHandlers {

    /** Status numbers of each BO02 wlStatus tab: 1 picking up, 2 on the way, 3 signed. */
    private static final Map<String, List<String>> TAB_STATUS = Map.of(
            "1", Arrays.asList("11", "13"), "2", Arrays.asList("15", "17"), "3", Arrays.asList("18"));

    static void register(Map<String, PluginServer.Handler> handlers) {
        handlers.put("PS02", (data, state) -> {
            JsonObject message = state.object("prompt").deepCopy();
            message.addProperty("orderSum", String.valueOf(orders(state, str(data, "customerid")).size()));
            JsonObject answer = ok("查询成功");
            answer.add("message", message);
            return answer;
        });
        handlers.put("BO02", (data, state) -> {
            List<String> status = str(data, "wlStatus") == null ? null : TAB_STATUS.get(str(data, "wlStatus"));
            List<JsonObject> found = state.find("orders", o -> Objects.equals(str(o, "senderAccount"), str(data, "senderAccount"))
                    && (status == null || status.contains(str(o, "statusNum")))
                    && (str(data, "isEvaluate") == null || str(data, "isEvaluate").equals(str(o, "isEvaluate")))
                    && (str(data, "isCollect") == null || str(data, "isCollect").equals(str(o, "isCollect")))
                    && (str(data, "isDelete") == null ? "0" : str(data, "isDelete")).equals(str(o, "isDelete")));
            found.sort((a, b) -> str(b, "orderDate").compareTo(str(a, "orderDate")));
            JsonObject answer = ok("查询成功");
            answer.add("orderInfo", PluginState.page(found, str(data, "currPage"), str(data, "pageSize")));
            return answer;
        });
        handlers.put("BO03", (data, state) -> {
            JsonObject order = order(state, str(data, "orderId"), str(data, "senderAccount"));
            switch (String.valueOf(str(data, "operateType"))) {
                case "1": order.addProperty("isCollect", "1"); return ok("收藏成功");
                case "2": order.addProperty("isCollect", "0"); return ok("取消收藏成功");
                case "3": order.addProperty("isDelete", "1"); return ok("已移入回收站");
                case "4": order.addProperty("isDelete", "0"); return ok("还原成功");
                case "5": state.list("orders").remove(order); return ok("删除成功");
                default: throw new PluginServer.PluginException("unknown operateType " + str(data, "operateType"));
            }
        });
        handlers.put("PGB3", (data, state) -> {
            JsonObject order = state.first("orders", "orderId", str(data, "orderId"));
            if (order == null || !"11".equals(str(order, "statusNum"))
                    || !Objects.equals(str(order, "logisticsId"), str(data, "logisticsId"))) {
                JsonObject answer = ok("订单不能取消");
                answer.addProperty("messageCode", "01");
                return answer;
            }
            order.addProperty("statusNum", "20");
            return ok("取消成功");
        });
        handlers.put("PGB5", (data, state) -> {
            JsonObject answer = ok("查询成功");
            answer.add("wlInfos", order(state, str(data, "orderId"), str(data, "senderAccount")).get("wlInfoList").deepCopy());
            return answer;
        });
        handlers.put("PGB1", (data, state) -> {
            double weight = Double.parseDouble(str(data, "weight"));
            JsonArray logistics = new JsonArray();
            for (JsonElement e : state.list("companies")) {
                JsonObject company = e.getAsJsonObject().deepCopy();
                double price = company.get("firstPrice").getAsDouble() + Math.max(0, Math.ceil(
                        (weight - company.get("firstWeight").getAsDouble()) / company.get("continueWeight").getAsDouble()))
                        * company.get("continuePrice").getAsDouble();
                company.addProperty("ncod", String.format("%.1f", price));
                logistics.add(company);
            }
            JsonObject answer = ok("查询成功");
            answer.add("logisticss", logistics);
            return answer;
        });
        handlers.put("PGB2", (data, state) -> {
            JsonObject company = state.first("companies", "logisticsId", str(data, "logisticsId"));
            if (company == null) {
                throw new PluginServer.PluginException("物流公司不存在");
            }
            JsonObject order = data.deepCopy();
            order.addProperty("orderId", state.newId("DH"));
            order.addProperty("waybillNo", "");
            order.addProperty("wlName", str(company, "logisticsName"));
            order.addProperty("wlPic", str(company, "image"));
            order.addProperty("statusNum", "11");
            order.addProperty("orderDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            order.addProperty("orderSource", "0");
            for (String side : new String[]{"sender", "receiver"}) {
                order.addProperty(side + "Tel", str(data, side + "Phone"));
                order.addProperty(side + "Address", str(data, side + "Province") + str(data, side + "City")
                        + str(data, side + "Area") + str(data, side + "Address"));
            }
            for (String flag : new String[]{"isEvaluate", "isCollect", "isDelete"}) {
                order.addProperty(flag, "0");
            }
            order.add("wlInfoList", new JsonArray());
            state.list("orders").add(order);
            JsonObject answer = ok("下单成功");
            answer.addProperty("orderID", str(order, "orderId"));
            return answer;
        });
        handlers.put("WESE", (data, state) -> {
            JsonObject weather = state.first("weather", "cityNum", str(data, "cityNum"));
            if (weather == null) {
                JsonObject answer = ok("无天气信息");
                answer.addProperty("messageCode", "01");
                return answer;
            }
            JsonObject answer = weather.deepCopy();
            answer.addProperty("messageCode", "00");
            return answer;
        });
        handlers.put("MYCP", (data, state) -> {
            // type "0": coupons no longer usable (used or expired); any other type: usable ones.
            boolean unavailable = "0".equals(str(data, "type"));
            List<JsonObject> found = state.find("coupons", c -> Objects.equals(str(c, "userSysId"), str(data, "userSysId"))
                    && "0".equals(str(c, "isuse")) != unavailable);
            JsonObject answer = ok("查询成功");
            answer.addProperty("resultCode", "1");
            answer.add("coupons", PluginState.page(found, str(data, "currPage"), str(data, "pageSize")));
            return answer;
        });
        handlers.put("PS01", (data, state) -> {
            JsonObject purchase = data.deepCopy();
            purchase.addProperty("orderId", state.newId("PO"));
            state.list("purchaseOrders").add(purchase);
            JsonObject answer = ok("提交成功");
            answer.addProperty("orderId", str(purchase, "orderId"));
            return answer;
        });
    }

    private static List<JsonObject> orders(PluginState state, String account) {
        return state.find("orders", o -> Objects.equals(str(o, "senderAccount"), account));
    }

    private static JsonObject order(PluginState state, String orderId, String account) throws PluginServer.PluginException {
        for (JsonObject order : orders(state, account)) {
            if (Objects.equals(str(order, "orderId"), orderId)) {
                return order;
            }
        }
        throw new PluginServer.PluginException("订单不存在");
    }
}
