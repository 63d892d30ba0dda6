// Part of the CRM server stand-in (see CrmServer): the Interfaces of attendance (server clock,
// range check against the store's attendance site, clock-in, month records and counts), of the
// questions and answers, of the mass SMS and of the stock query by barcode (goodsStock: one row per
// goods, store and first attribute, with the stock of each second attribute).
package crmserver;

import crmserver.CrmServer.Refused;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

class AttendanceQaInterfaces {
    static void register(CrmServer server) {
        server.on("getServerTime", call -> {
            call.employee();
            return new JSONObject().put("time", now());
        });
        server.on("judgeKaoqin", call -> new JSONObject().put("judge", inRange(call) ? "Y" : "N"));
        server.on("kaoqinCheckUrl", call -> {
            if (!inRange(call)) {
                throw new Refused("当前不在考勤范围内");
            }
            call.state.add("attendance", new JSONObject().put("employee", call.employee().getString("id"))
                    .put("checktime", now()).put("address", call.json.optString("address"))
                    .put("kqjlurl", call.require("imageUrl")).put("lat", Double.parseDouble(call.require("lat")))
                    .put("lng", Double.parseDouble(call.require("lng"))));
            return new JSONObject();
        });
        server.on("getKqJlList", call -> {
            JSONArray records = new JSONArray();
            for (JSONObject record : monthRecords(call)) {
                records.put(record);
            }
            return records;
        });
        server.on("kaoqinStatistics", AttendanceQaInterfaces::statistics);
        server.on("getQAList", AttendanceQaInterfaces::questions);
        server.on("getQADetail", call -> {
            call.employee();
            JSONObject question = question(call);
            JSONArray answers = new JSONArray();
            for (JSONObject answer : call.state.rows("answers", "question", question.getString("id"))) {
                JSONObject author = call.state.row("employees", "id", answer.getString("employee"));
                answers.put(0, new JSONObject().put("name", author.getString("name")).put("time", answer.getString("time"))
                        .put("headimgurl", author.getString("headimgurl")).put("content", answer.getString("content")));
            }
            return new JSONObject().put("content", question.getString("content"))
                    .put("images", question.optJSONArray("images")).put("answerlist", answers);
        });
        server.on("answerQA", call -> {
            JSONObject answer = call.state.add("answers", new JSONObject().put("question", question(call).getString("id"))
                    .put("employee", call.employee().getString("id")).put("content", call.require("content")).put("time", now()));
            return new JSONObject().put("id", answer.get("id")).put("time", answer.get("time"));
        });
        server.on("pushAnswer", call -> {
            JSONObject question = call.state.add("questions", new JSONObject().put("employee", call.employee().getString("id"))
                    .put("title", call.require("title")).put("content", call.require("content"))
                    .put("images", call.json.optJSONArray("images")).put("time", now()));
            return new JSONObject().put("id", question.get("id")).put("time", question.get("time"));
        });
        server.on("sendSMS", call -> {
            String sender = call.employee().getString("id");
            JSONArray messages = call.json.optJSONArray("data");
            if (messages == null || messages.length() == 0) {
                throw new Refused("请选择联系人");
            }
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.getJSONObject(i);
                if (!message.optString("mobile").replaceAll("[\\s-]", "").matches("(\\+?86)?1\\d{10}")) {
                    throw new Refused("手机号码有误: " + message.optString("mobile"));
                }
                if (message.optString("content").trim().isEmpty()) {
                    throw new Refused("短信内容不能为空");
                }
            }
            for (int i = 0; i < messages.length(); i++) {
                call.state.add("smsSent", new JSONObject(messages.getJSONObject(i).toString()).put("employee", sender).put("time", now()));
            }
            return new JSONObject();
        });
        server.on("postSearchgoods", call -> {
            String company = call.employee().getString("company");
            JSONArray found = new JSONArray();
            for (JSONObject goods : call.state.rows("goods", "code", call.require("barcode"))) {
                if (!goods.getString("company").equals(company)) {
                    continue;
                }
                for (JSONObject stock : call.state.rows("goodsStock", "goods", goods.getString("id"))) {
                    JSONArray names = new JSONArray();
                    for (int i = 0; i < stock.getJSONArray("attr2").length(); i++) {
                        names.put(stock.getJSONArray("attr2").getJSONObject(i).getString("name"));
                    }
                    found.put(new JSONObject(stock.toString()).put("store_id", stock.getString("store"))
                            .put("store", call.state.row("stores", "id", stock.getString("store")).getString("name"))
                            .put("good_id", goods.getString("id")).put("goods_sn", goods.getString("code"))
                            .put("goods_name", goods.getString("name")).put("attr2_name", names));
                }
            }
            return new CrmServer.Spread().put("goods", found);
        });
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The attendance site of the caller's store, from the table "attendanceSites". */
    private static JSONObject site(Call call) throws Exception {
        JSONObject site = call.state.row("attendanceSites", "store", call.employee().optString("store_id"));
        if (site == null) {
            throw new Refused("本店未设置考勤地点");
        }
        return site;
    }

    /** Whether the call's lat/lng lies within the site's radius (metres). */
    private static boolean inRange(Call call) throws Exception {
        JSONObject site = site(call);
        return metres(Double.parseDouble(call.require("lat")), Double.parseDouble(call.require("lng")),
                site.getDouble("lat"), site.getDouble("lng")) <= site.getDouble("radius");
    }

    /** The great-circle distance in metres between two points given in degrees. */
    static double metres(double fromLat, double fromLng, double toLat, double toLng) {
        double lat1 = Math.toRadians(fromLat);
        double lat2 = Math.toRadians(toLat);
        double dLng = Math.toRadians(toLng - fromLng);
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** The caller's records of the month "yyyy-MM", oldest first. */
    private static List<JSONObject> monthRecords(Call call) throws Exception {
        String month = call.require("month");
        List<JSONObject> records = call.state.rows("attendance", "employee", call.employee().getString("id"));
        records.removeIf(record -> !record.optString("checktime").startsWith(month + "-"));
        records.sort((a, b) -> a.optString("checktime").compareTo(b.optString("checktime")));
        return records;
    }

    /**
     * Days with a record (chuqin); working days (Monday to Friday) of the month up to today
     * without one (queka); days whose first clock-in is after the site's start (chidao) and whose
     * last clock-in is before its end (zaotui).
     */
    private static Object statistics(Call call) throws Exception {
        JSONObject site = site(call);
        Map<String, List<String>> days = new TreeMap<>();
        for (JSONObject record : monthRecords(call)) {
            String[] dayTime = record.getString("checktime").split(" ");
            days.computeIfAbsent(dayTime[0], day -> new ArrayList<>()).add(dayTime[1]);
        }
        int late = 0;
        int early = 0;
        for (List<String> times : days.values()) {
            late += times.get(0).compareTo(site.getString("start")) > 0 ? 1 : 0;
            early += times.get(times.size() - 1).compareTo(site.getString("end")) < 0 ? 1 : 0;
        }
        int absent = 0;
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar day = Calendar.getInstance();
        day.setTime(new SimpleDateFormat("yyyy-MM").parse(call.require("month")));
        String today = dayFormat.format(new Date());
        for (int month = day.get(Calendar.MONTH); day.get(Calendar.MONTH) == month
                && dayFormat.format(day.getTime()).compareTo(today) <= 0; day.add(Calendar.DATE, 1)) {
            int weekday = day.get(Calendar.DAY_OF_WEEK);
            if (weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY && !days.containsKey(dayFormat.format(day.getTime()))) {
                absent++;
            }
        }
        return new JSONObject().put("chuqin", String.valueOf(days.size())).put("queka", String.valueOf(absent))
                .put("zaotui", String.valueOf(early)).put("chidao", String.valueOf(late));
    }

    private static JSONObject question(Call call) throws Exception {
        JSONObject question = call.state.row("questions", "id", call.require("id"));
        if (question == null) {
            throw new Refused("该问题不存在");
        }
        return question;
    }

    /**
     * The questions of the caller's company, newest first: type "today" those asked today,
     * "near" the earlier ones.
     */
    private static Object questions(Call call) throws Exception {
        JSONObject caller = call.employee();
        boolean today = "today".equals(call.require("type"));
        String day = now().substring(0, 10);
        JSONArray list = new JSONArray();
        List<JSONObject> questions = call.state.rows("questions", null, null);
        questions.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
        for (JSONObject question : questions) {
            JSONObject author = call.state.row("employees", "id", question.getString("employee"));
            if (author.getString("company").equals(caller.getString("company"))
                    && question.getString("time").startsWith(day) == today) {
                list.put(new JSONObject().put("id", question.get("id")).put("question", question.getString("title"))
                        .put("answer", String.valueOf(call.state.rows("answers", "question", question.get("id")).size()))
                        .put("headimgurl", author.getString("headimgurl")).put("name", author.getString("name"))
                        .put("time", question.getString("time")));
            }
        }
        return list;
    }
}
