// Part of the plugin server stand-in (test scope): the address book (PTX1-PTX5, PTX7).
package pluginserver;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import static pluginserver.PluginState.ok;
import static pluginserver.PluginState.str;

class AddressHandlers {

    private static final String[] FIELDS = {"provName", "provCode", "cityName", "cityCode", "areaName", "areaCode",
            "detailAddress", "name", "phone", "phone2", "addressType", "isDefault", "remark"};

    static void register(Map<String, PluginServer.Handler> handlers) {
        handlers.put("PTX4", (data, state) -> {
            List<JsonObject> found = state.find("addresses", a -> java.util.Objects.equals(str(a, "customerid"), str(data, "customerid"))
                    && (str(data, "addressType") == null || str(data, "addressType").equals(str(a, "addressType"))));
            found.sort((a, b) -> str(b, "isTop").compareTo(str(a, "isTop")));
            JsonObject answer = ok("查询成功");
            answer.add("tblAddressList", PluginState.page(found, str(data, "currPage"), str(data, "pageSize")));
            return answer;
        });
        handlers.put("PTX1", (data, state) -> {
            JsonObject address = new JsonObject();
            address.addProperty("sid", state.newId("A"));
            address.addProperty("customerid", str(data, "customerid"));
            address.addProperty("isTop", "0");
            address.addProperty("token", state.newId("T"));
            copy(data, address, state);
            state.list("addresses").add(address);
            JsonObject answer = ok("添加成功");
            answer.addProperty("addressid", str(address, "sid"));
            return answer;
        });
        handlers.put("PTX3", (data, state) -> {
            copy(data, stored(state, str(data, "sid")), state);
            return ok("修改成功");
        });
        handlers.put("PTX2", (data, state) -> {
            JsonObject address = stored(state, str(data, "sid"));
            switch (String.valueOf(str(data, "opType"))) {
                case "0":
                    state.list("addresses").remove(address);
                    return ok("删除成功");
                case "1":
                    address.addProperty("isTop", "1");
                    return ok("置顶成功");
                case "2":
                    address.addProperty("isTop", "0");
                    return ok("取消置顶成功");
                default:
                    throw new PluginServer.PluginException("unknown opType " + str(data, "opType"));
            }
        });
        handlers.put("PTX5", (data, state) -> {
            List<JsonObject> found = state.find("addresses", a -> java.util.Objects.equals(str(a, "customerid"), str(data, "customerID"))
                    && "1".equals(str(a, "isDefault")));
            JsonObject answer = ok("查询成功");
            if (!found.isEmpty()) {
                answer.add("tblAddress", found.get(0).deepCopy());
            }
            return answer;
        });
        handlers.put("PTX7", (data, state) -> {
            JsonObject address = stored(state, str(data, "sid"));
            address.addProperty("token", state.newId("T"));
            JsonObject answer = ok("重置成功");
            answer.add("tblAddress", address.deepCopy());
            return answer;
        });
    }

    private static JsonObject stored(PluginState state, String sid) throws PluginServer.PluginException {
        JsonObject address = state.first("addresses", "sid", sid);
        if (address == null) {
            throw new PluginServer.PluginException("地址不存在");
        }
        return address;
    }

    /** Copies the address fields sent; a new default address clears the customer's other default. */
    private static void copy(JsonObject data, JsonObject address, PluginState state) {
        for (String field : FIELDS) {
            if (data.has(field)) {
                address.add(field, data.get(field));
            }
        }
        if ("1".equals(str(address, "isDefault"))) {
            for (JsonObject other : state.find("addresses", a -> a != address && str(address, "customerid").equals(str(a, "customerid")))) {
                other.addProperty("isDefault", "0");
            }
        }
    }
}
