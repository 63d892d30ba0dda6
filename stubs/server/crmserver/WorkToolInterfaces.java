// Part of the CRM server stand-in (see CrmServer): the Interfaces of the work package's tools
// (feedback, customer evaluations, coupons, voucher write-off, notices, manuals, periodicals,
// products, more apps, company profile and regions).
package crmserver;

import crmserver.CrmServer.Refused;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WorkToolInterfaces {
    static void register(CrmServer server) {
        server.on("getEvaluateList", call -> {
            boolean replied = call.require("flag").equals("1");
            JSONArray rows = new JSONArray();
            for (JSONObject evaluation : ofCompany(call, "evaluations")) {
                if (evaluation.optString("reply").isEmpty() != replied) {
                    JSONObject member = call.state.row("members", "id", evaluation.getString("member"));
                    rows.put(new JSONObject().put("id", evaluation.get("id")).put("name", member.getString("name"))
                            .put("headimgurl", member.getString("headimgurl")).put("content", evaluation.getString("content"))
                            .put("time", evaluation.getString("time")).put("image", evaluation.getJSONArray("images"))
                            .put("reply", evaluation.optString("reply")));
                }
            }
            return rows;
        });
        // Sent by the work package's evaluation list and by a member's evaluations (member.adapter.EvaluateAdapter).
        server.on("submitEvaluateReply", call -> {
            JSONObject evaluation = inCompany(call, "evaluations", "点评不存在");
            String reply = call.require("reply");
            if (!evaluation.optString("reply").isEmpty()) {
                throw new Refused("该点评已回复");
            }
            evaluation.put("reply", reply).put("reply_emp", call.employee().getString("id"))
                    .put("reply_time", WorkInterfaces.now());
            return new JSONObject();
        });
        registerFeedback(server);
        registerCoupons(server);
        registerVouchers(server);
        registerNotices(server);
        registerReading(server);
        registerCompany(server);
    }

    private static void registerFeedback(CrmServer server) {
        server.on("getFeedbacktype", call -> {
            JSONArray types = new JSONArray();
            for (JSONObject type : call.state.rows("feedbackTypes", "company", call.employee().getString("company"))) {
                types.put(new JSONObject().put("bugtypename", type.getString("name")));
            }
            return types;
        });
        // flag 1: the caller's own feedback; 2: feedback the caller was copied on.
        server.on("getFeedbackList", call -> {
            String me = call.employee().getString("id");
            boolean mine = call.require("flag").equals("1");
            JSONArray rows = new JSONArray();
            for (JSONObject feedback : ofCompany(call, "feedback")) {
                if (mine ? feedback.getString("emp_id").equals(me) : WorkInterfaces.contains(feedback.getJSONArray("cc_user"), me)) {
                    JSONArray cc = new JSONArray();
                    for (int i = 0; i < feedback.getJSONArray("cc_user").length(); i++) {
                        cc.put(name(call.state, feedback.getJSONArray("cc_user").getString(i)));
                    }
                    rows.put(new JSONObject().put("time", feedback.getString("time")).put("content", feedback.getString("content"))
                            .put("bugtype", feedback.getString("bugtypename")).put("bugname", feedback.getString("bugname"))
                            .put("createuser", name(call.state, feedback.getString("emp_id")))
                            .put("images", feedback.getJSONArray("images")).put("cc_user", cc));
                }
            }
            return rows;
        });
        server.on("submitFeedback", call -> {
            JSONObject me = call.employee();
            String type = call.require("bugtypename");
            if (call.state.rows("feedbackTypes", "company", me.getString("company")).stream().noneMatch(t -> t.optString("name").equals(type))) {
                throw new Refused("反馈类型不存在");
            }
            return call.state.add("feedback", new JSONObject().put("company", me.getString("company")).put("emp_id", me.getString("id"))
                    .put("bugname", call.require("bugname")).put("bugtypename", type).put("content", call.require("content"))
                    .put("cc_user", colleagues(call, call.json.optJSONArray("cc_user"))).put("images", strings(call.json.optJSONArray("images")))
                    .put("time", WorkInterfaces.now() + ":00"));
        });
    }

    private static void registerCoupons(CrmServer server) {
        server.on("BonusList", call -> {
            JSONArray rows = new JSONArray();
            for (JSONObject coupon : ofCompany(call, "bonuses")) {
                rows.put(new JSONObject().put("bonus_id", coupon.getString("id")).put("type_name", coupon.getString("type_name"))
                        .put("type_money", coupon.getString("type_money")).put("min_goods_amount", coupon.getString("min_goods_amount"))
                        .put("creat_at", coupon.getString("creat_at")));
            }
            return rows;
        });
        server.on("GetBonusInfo", call -> {
            call.json.put("id", call.require("bonus_id"));
            JSONObject coupon = inCompany(call, "bonuses", "优惠券不存在");
            List<String> names = new ArrayList<>();
            for (int i = 0; i < coupon.getJSONArray("stores").length(); i++) {
                names.add(call.state.row("stores", "id", coupon.getJSONArray("stores").getString(i)).getString("name"));
            }
            JSONObject info = new JSONObject(coupon.toString()).put("bonus_id", coupon.getString("id"))
                    .put("store_id_list", coupon.getJSONArray("stores").join(",").replace("\"", ""))
                    .put("store_cn_name", String.join(",", names));
            info.remove("stores");
            return info;
        });
        // With a bonus_id: changes that coupon; without: issues a new one. Admins and managers only.
        server.on("AddEditNewBonus", call -> {
            JSONObject me = call.employee();
            if (me.getInt("is_admin") != 1 && me.getInt("is_crm_admin") != 1) {
                throw new Refused("权限不足");
            }
            JSONObject coupon;
            if (call.json.optString("bonus_id").isEmpty()) {
                coupon = new JSONObject().put("company", me.getString("company")).put("creat_at", WorkInterfaces.now().substring(0, 10));
            } else {
                call.json.put("id", call.json.getString("bonus_id"));
                coupon = inCompany(call, "bonuses", "优惠券不存在");
            }
            double money = Double.parseDouble(call.require("type_money"));
            if (money < 1 || Double.parseDouble(call.require("min_goods_amount")) < money) {
                throw new Refused("金额有误");
            }
            if (call.require("send_start_date").compareTo(call.require("send_end_date")) > 0
                    || call.require("use_start_date").compareTo(call.require("use_end_date")) > 0) {
                throw new Refused("日期有误");
            }
            JSONArray stores = strings(call.json.optJSONArray("store_id_list"));
            for (int i = 0; i < stores.length(); i++) {
                JSONObject store = call.state.row("stores", "id", stores.getString(i).replace("\"", ""));
                if (store == null || !store.getString("company").equals(me.getString("company"))) {
                    throw new Refused("门店不存在");
                }
                stores.put(i, store.getString("id"));
            }
            if (stores.length() == 0) {
                throw new Refused("请选择可使用店铺");
            }
            for (String key : new String[]{"type_name", "type_money", "min_goods_amount", "send_start_date", "send_end_date", "use_start_date", "use_end_date"}) {
                coupon.put(key, call.require(key));
            }
            coupon.put("can_give", call.json.optInt("can_give") == 1 ? 1 : 0).put("stores", stores);
            if (!coupon.has("id")) {
                call.state.add("bonuses", coupon);
            }
            return new JSONObject().put("bonus_id", coupon.getString("id"));
        });
    }

    private static void registerVouchers(CrmServer server) {
        server.on("postSerachticket", call -> {
            JSONObject voucher = voucher(call);
            JSONObject member = call.state.row("members", "id", voucher.getString("member"));
            JSONArray goods = new JSONArray();
            for (int i = 0; i < voucher.getJSONArray("goods").length(); i++) {
                JSONObject line = voucher.getJSONArray("goods").getJSONObject(i);
                JSONObject good = call.state.row("goods", "id", line.getString("goods_id"));
                goods.put(new JSONObject().put("goods_id", good.getString("id")).put("goods_name", good.getString("name"))
                        .put("goods_sn", good.getString("code")).put("goods_attr", line.optString("attr"))
                        .put("shop_price", line.optString("price", good.getString("price"))).put("original_price", good.getString("price"))
                        .put("goods_number", line.getString("number")).put("refund", "0").put("goods_img", good.getString("img")));
            }
            JSONObject answer = new CrmServer.Spread();
            return answer.put("ticket", voucher.getString("title") + "（" + member.getString("name") + "，有效期至" + voucher.getString("expires") + "）")
                    .put("goods", goods);
        });
        server.on("postWriteoff", call -> {
            JSONObject voucher = voucher(call);
            voucher.put("used", 1).put("used_by", call.employee().getString("id")).put("used_at", WorkInterfaces.now());
            return new JSONObject();
        });
    }

    /** The unused, unexpired voucher of the caller's company with the asked type and number. */
    private static JSONObject voucher(Call call) throws Exception {
        String company = call.employee().getString("company");
        String type = call.require("type");
        for (JSONObject voucher : call.state.rows("vouchers", "number", call.require("number"))) {
            if (voucher.getString("company").equals(company) && voucher.getString("type").equals(type)) {
                if (voucher.optInt("used") == 1) {
                    throw new Refused("该卡券已核销");
                }
                if ((voucher.getString("expires") + " 23:59").compareTo(WorkInterfaces.now()) < 0) {
                    throw new Refused("该卡券已过期");
                }
                return voucher;
            }
        }
        throw new Refused("卡券不存在");
    }

    private static void registerNotices(CrmServer server) {
        // type 2: notices the caller has not read; 3: those read; else all.
        server.on("getGonggaoList", call -> {
            String me = call.employee().getString("id");
            String type = call.json.optString("type");
            JSONArray rows = new JSONArray();
            for (JSONObject notice : ofCompany(call, "notices")) {
                boolean read = WorkInterfaces.contains(notice.getJSONArray("readers"), me);
                if (!(type.equals("2") && read || type.equals("3") && !read)) {
                    rows.put(article(notice));
                }
            }
            return rows;
        });
        // Reading the detail marks the notice read by the caller.
        server.on("getGonggaoDetail", call -> {
            JSONObject notice = inCompany(call, "notices", "公告不存在");
            String me = call.employee().getString("id");
            JSONArray readers = notice.getJSONArray("readers");
            if (!WorkInterfaces.contains(readers, me)) {
                readers.put(me);
            }
            List<String> names = new ArrayList<>();
            for (int i = 0; i < readers.length(); i++) {
                names.add(name(call.state, readers.getString(i)));
            }
            List<JSONObject> all = ofCompany(call, "notices");
            int at = all.indexOf(notice);
            JSONArray comments = new JSONArray();
            for (int i = notice.getJSONArray("comments").length() - 1; i >= 0; i--) {
                comments.put(comment(call.state, notice.getJSONArray("comments").getJSONObject(i)));
            }
            return article(notice).put("zan", WorkInterfaces.contains(notice.getJSONArray("zans"), me) ? 1 : 0)
                    .put("read", String.valueOf(readers.length())).put("readpeople", String.join(",", names))
                    .put("toppiece", at > 0 ? all.get(at - 1).getString("title") : "")
                    .put("nextpiece", at < all.size() - 1 ? all.get(at + 1).getString("title") : "")
                    .put("comment", String.valueOf(comments.length())).put("commentdata", comments);
        });
        server.on("changeGonggaoZen", call -> {
            JSONObject notice = inCompany(call, "notices", "公告不存在");
            String me = call.employee().getString("id");
            JSONArray zans = new JSONArray();
            for (int i = 0; i < notice.getJSONArray("zans").length(); i++) {
                if (!notice.getJSONArray("zans").getString(i).equals(me)) {
                    zans.put(notice.getJSONArray("zans").getString(i));
                }
            }
            if (call.require("zan").equals("1")) {
                zans.put(me);
            }
            notice.put("zans", zans);
            return new JSONObject().put("zan", zans.length());
        });
        server.on("pushGonggaoComment", call -> {
            JSONObject notice = inCompany(call, "notices", "公告不存在");
            JSONObject comment = new JSONObject().put("emp_id", call.employee().getString("id"))
                    .put("content", call.require("content")).put("time", WorkInterfaces.now());
            notice.getJSONArray("comments").put(comment);
            return comment(call.state, comment);
        });
    }

    private static JSONObject article(JSONObject row) throws JSONException {
        return new JSONObject().put("id", row.getString("id")).put("title", row.getString("title")).put("time", row.getString("time"))
                .put("imgurl", row.getString("imgurl")).put("digest", row.getString("digest")).put("url", row.getString("url"));
    }

    private static JSONObject comment(CrmState state, JSONObject comment) throws JSONException {
        return new JSONObject().put("name", name(state, comment.getString("emp_id"))).put("time", comment.getString("time"))
                .put("content", comment.getString("content"));
    }

    private static void registerReading(CrmServer server) {
        server.on("getManualList", call -> {
            JSONArray rows = new JSONArray();
            for (JSONObject manual : ofCompany(call, "manuals")) {
                rows.put(article(manual));
            }
            return rows;
        });
        // type 0: the issues of journals, newest first; 1: each journal once, by its latest issue
        // (the id names the journal); 2: papers.
        server.on("getPeriodicalList", call -> {
            String type = call.require("type");
            JSONArray rows = new JSONArray();
            List<String> journals = new ArrayList<>();
            for (JSONObject issue : ofCompany(call, "periodicals")) {
                boolean paper = issue.getString("journal").isEmpty();
                if (type.equals("2") ? paper : !paper && (type.equals("0") || !journals.contains(issue.getString("journal")))) {
                    journals.add(issue.getString("journal"));
                    rows.put(type.equals("1") ? article(issue).put("id", issue.getString("journal")) : article(issue));
                }
            }
            return rows;
        });
        server.on("getHistoricalJournal", call -> {
            String journal = call.require("id");
            JSONArray rows = new JSONArray();
            for (JSONObject issue : ofCompany(call, "periodicals")) {
                if (issue.getString("journal").equals(journal)) {
                    rows.put(article(issue));
                }
            }
            return rows;
        });
        // Goods of the company by class (catid, empty for all) and name (query), 10 a page.
        server.on("QueryGood", call -> {
            String company = call.employee().getString("company");
            JSONObject goodsClass = call.state.row("goodsClasses", "id", call.json.optString("catid"));
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject good : call.state.rows("goods", "company", company)) {
                if ((call.json.optString("catid").isEmpty() || goodsClass != null && WorkInterfaces.contains(goodsClass.getJSONArray("goods"), good.getString("id")))
                        && good.getString("name").contains(call.json.optString("query"))) {
                    found.add(new JSONObject().put("name", good.getString("name")).put("price", good.getString("price"))
                            .put("detail", good.optString("detail")).put("good_url", good.optString("url")).put("img_url", good.getString("img")));
                }
            }
            return CrmState.page(found, Integer.parseInt(call.json.optString("page", "1")), 10);
        });
        server.on("MoreApplication", call -> {
            call.employee();
            JSONArray rows = new JSONArray();
            for (JSONObject app : call.state.rows("apps", null, null)) {
                rows.put(new JSONObject().put("name", app.getString("name")).put("img", app.getString("img")));
            }
            return rows;
        });
    }

    private static void registerCompany(CrmServer server) {
        server.on("GetCompayInfo", call -> {
            JSONObject me = call.employee();
            JSONObject company = call.state.row("companies", "id", me.getString("company"));
            JSONObject profile = call.state.row("companyProfiles", "company", me.getString("company"));
            JSONObject info = new JSONObject(profile == null ? "{}" : profile.toString());
            for (String key : new String[]{"compay_text", "ProvinceID", "CityID", "DistrictID", "address", "location_x", "location_y", "compay_tel"}) {
                info.put(key, info.optString(key, key.endsWith("ID") ? "0" : ""));
            }
            return info.put("biz_name", company.getString("name")).put("head_icon", company.getString("qy_headimg"))
                    .put("compay_imglist", info.optJSONArray("compay_imglist") == null ? new JSONArray() : info.getJSONArray("compay_imglist"))
                    .put("Provincename", region(call.state, "provinces", info.getString("ProvinceID")))
                    .put("Cityname", region(call.state, "cities", info.getString("CityID")))
                    .put("Districtname", region(call.state, "districts", info.getString("DistrictID")));
        });
        server.on("UpdateCompayInfo", call -> {
            JSONObject me = call.employee();
            if (me.getInt("is_admin") != 1 && me.getInt("is_crm_admin") != 1) {
                throw new Refused("权限不足");
            }
            String province = call.json.optString("ProvinceID", "0");
            String city = call.json.optString("CityID", "0");
            String district = call.json.optString("DistrictID", "0");
            if (!within(call.state, "cities", city, "province", province) || !within(call.state, "districts", district, "city", city)) {
                throw new Refused("所在地区有误");
            }
            JSONObject profile = call.state.row("companyProfiles", "company", me.getString("company"));
            if (profile == null) {
                profile = call.state.add("companyProfiles", new JSONObject().put("company", me.getString("company")));
            }
            profile.put("compay_text", call.require("compay_text")).put("compay_tel", call.json.optString("compay_tel"))
                    .put("ProvinceID", province).put("CityID", city).put("DistrictID", district)
                    .put("address", call.json.optString("address")).put("location_x", call.json.optString("location_x", "0"))
                    .put("location_y", call.json.optString("location_y", "0")).put("compay_imglist", strings(call.json.optJSONArray("compay_imglist")));
            JSONObject company = call.state.row("companies", "id", me.getString("company")).put("name", call.require("biz_name"));
            if (!call.json.optString("head_icon").isEmpty()) {
                company.put("qy_headimg", call.json.getString("head_icon"));
            }
            return new JSONObject();
        });
        server.on("GetProvinceList", call -> regions(call, "provinces", null, "Province"));
        server.on("GetCityList", call -> regions(call, "cities", "province", "City"));
        server.on("GetDistrict", call -> regions(call, "districts", "city", "District"));
    }

    /** The regions of a table, those within the asked parent where there is one, as {PrefixID, PrefixName}. */
    private static JSONArray regions(Call call, String table, String parent, String prefix) throws Exception {
        call.employee();
        JSONArray rows = new JSONArray();
        String parentKey = parent == null ? null : parent.equals("province") ? "ProvinceID" : "CityID";
        for (JSONObject region : call.state.rows(table, parent, parent == null ? null : call.require(parentKey))) {
            rows.put(new JSONObject().put(prefix + "ID", region.getString("id")).put(prefix + "Name", region.getString("name")));
        }
        return rows;
    }

    private static String region(CrmState state, String table, String id) throws JSONException {
        JSONObject region = state.row(table, "id", id);
        return region == null ? "" : region.getString("name");
    }

    /** Whether a region id is unset (0) or lies within its parent. */
    private static boolean within(CrmState state, String table, String id, String parentKey, String parent) throws JSONException {
        JSONObject region = state.row(table, "id", id);
        return id.equals("0") || region != null && region.getString(parentKey).equals(parent);
    }

    private static String name(CrmState state, String employeeId) throws JSONException {
        JSONObject employee = state.row("employees", "id", employeeId);
        return employee == null ? "" : employee.getString("name");
    }

    /** The given employee ids that are of the caller's company. */
    private static JSONArray colleagues(Call call, JSONArray given) throws Exception {
        JSONArray ids = new JSONArray();
        for (int i = 0; given != null && i < given.length(); i++) {
            JSONObject employee = call.state.row("employees", "id", String.valueOf(given.get(i)));
            if (employee == null || !employee.getString("company").equals(call.employee().getString("company"))) {
                throw new Refused("抄送人不存在");
            }
            ids.put(employee.getString("id"));
        }
        return ids;
    }

    /** The values of an array as strings (none for a missing array). */
    private static JSONArray strings(JSONArray given) throws JSONException {
        JSONArray values = new JSONArray();
        for (int i = 0; given != null && i < given.length(); i++) {
            values.put(String.valueOf(given.get(i)));
        }
        return values;
    }

    /** The rows of a table of the caller's company, newest (highest id) first. */
    static List<JSONObject> ofCompany(Call call, String table) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : call.state.rows(table, "company", call.employee().getString("company"))) {
            rows.add(0, row);
        }
        return rows;
    }

    /** The row of a table named by the call's "id", if it is of the caller's company; else refused with missing. */
    static JSONObject inCompany(Call call, String table, String missing) throws Exception {
        JSONObject row = call.state.row(table, "id", call.require("id"));
        if (row == null || !row.getString("company").equals(call.employee().getString("company"))) {
            throw new Refused(missing);
        }
        return row;
    }
}
