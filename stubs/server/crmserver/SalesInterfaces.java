// Part of the CRM server stand-in (see CrmServer): the Interfaces of the sales reports of the
// "my info" screens: the company's stores, goods classes ("goodsClasses": id, company, name, goods
// ids) and goods labels by group ("goodsLabels": id, company, group_name, label, goods ids).
package crmserver;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class SalesInterfaces {
    static void register(CrmServer server) {
        server.on("getStoreList", call -> {
            JSONArray stores = new JSONArray();
            for (JSONObject store : call.state.rows("stores", "company", call.employee().getString("company"))) {
                stores.put(new JSONObject().put("store_id", store.getString("id")).put("store_name", store.getString("name")));
            }
            return new JSONObject().put("list", stores);
        });
        server.on("GoodsClass", call -> {
            JSONArray classes = new JSONArray();
            for (JSONObject goodsClass : call.state.rows("goodsClasses", "company", call.employee().getString("company"))) {
                classes.put(new JSONObject().put("id", goodsClass.getString("id")).put("name", goodsClass.getString("name")));
            }
            return classes;
        });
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
    }
}
