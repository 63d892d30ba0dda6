package session;

import common.CacheStore;
import common.model.EmployeeInfo;

/** The ticket of the logged-in employee, from the cached "empinfo". */
public class UserSession {
    public static String getTicket() {
        EmployeeInfo info = (EmployeeInfo) CacheStore.read("empinfo", null);
        return info != null ? info.getTicket() : null;
    }
}
