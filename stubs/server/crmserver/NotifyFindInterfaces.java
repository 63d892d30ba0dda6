// Part of the CRM server stand-in (see CrmServer): the Interfaces of the notices (area E:
// birthday reminders).
package crmserver;

import java.time.LocalDate;
import java.time.MonthDay;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class NotifyFindInterfaces {
    /** How many days ahead a birthday is reminded of, today included. */
    static final int BIRTHDAY_DAYS = 7;

    static void register(CrmServer server) {
        server.on("getBirthdayNotify", call -> {
            JSONObject employee = call.employee();
            LocalDate today = LocalDate.now();
            List<JSONObject> due = new ArrayList<>();
            for (JSONObject member : call.state.rows("members", "company", employee.getString("company"))) {
                if (daysTo(today, member.getString("birthday")) < BIRTHDAY_DAYS) {
                    due.add(member);
                }
            }
            due.sort(Comparator.comparingLong(member -> daysTo(today, member.optString("birthday"))));
            JSONArray notices = new JSONArray();
            for (JSONObject member : due) {
                notices.put(new JSONObject().put("memberno", member.getString("id")).put("name", member.getString("name"))
                        .put("headimgurl", member.getString("headimgurl")).put("birthday", member.getString("birthday")));
            }
            return notices;
        });
    }

    /** Days from today to the next birthday of a yyyy-MM-dd date (0 when it is today). */
    private static long daysTo(LocalDate today, String birthday) {
        MonthDay day = MonthDay.parse("--" + birthday.substring(5));
        LocalDate next = day.atYear(today.getYear());
        if (next.isBefore(today)) {
            next = day.atYear(today.getYear() + 1);
        }
        return ChronoUnit.DAYS.between(today, next);
    }
}
