// Part of the CRM server stand-in (see CrmServer): the Interfaces of the start (login,
// registration, password reset, company creation) and refreshlogin.
package crmserver;

import crmserver.CrmServer.Refused;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StartInterfaces {
    static void register(CrmServer server) {
        server.on("newlogin", StartInterfaces::newlogin);
        server.on("login", StartInterfaces::login);
        server.on("refreshlogin", call -> loginData(call.state, call.employee(), call.json.getString("ticket")));
        server.on("registerCompanySMS", StartInterfaces::sendSms);
        server.on("registerEmpSMS", StartInterfaces::sendSms);
        server.on("changePassWordSMS", call -> {
            if (call.state.row("employees", "mobile", call.require("mobile")) == null
                    && call.state.row("accounts", "mobile", call.require("mobile")) == null) {
                throw new Refused("该手机号尚未注册");
            }
            return sendSms(call);
        });
        server.on("registerCompany", StartInterfaces::registerCompany);
        server.on("registerEmp", call -> {
            setPassword(call);
            return companies(call.state, call.state.rows("employees", "mobile", call.json.getString("mobile")));
        });
        server.on("changePassWord", call -> {
            setPassword(call);
            return new JSONObject();
        });
        server.on("createCompany", call -> {
            JSONObject company = call.state.add("companies", new JSONObject().put("name", call.require("name"))
                    .put("qy_headimg", call.state.tables.getString("defaultLogo")));
            return new JSONObject().put("id", company.get("id")).put("name", company.get("name"))
                    .put("qy_headimg", company.get("qy_headimg"));
        });
    }

    /** The companies the mobile belongs to whose employee password matches. */
    private static Object newlogin(Call call) throws Exception {
        List<JSONObject> employees = call.state.rows("employees", "mobile", call.require("username"));
        employees.removeIf(employee -> !employee.optString("password").equals(call.json.optString("password")));
        if (employees.isEmpty()) {
            JSONObject account = call.state.row("accounts", "mobile", call.json.getString("username"));
            throw new Refused(account != null && account.getString("password").equals(call.json.optString("password"))
                    ? "该账号尚未加入公司" : "用户名或密码错误");
        }
        return companies(call.state, employees);
    }

    /**
     * Logs into one company and issues a ticket. A registered account that logs into a company
     * with no employees yet (one it has just created) becomes its administrator.
     */
    private static Object login(Call call) throws Exception {
        String company = call.require("company");
        String mobile = call.require("username");
        String password = call.json.optString("password");
        JSONObject employee = null;
        for (JSONObject candidate : call.state.rows("employees", "company", company)) {
            if (candidate.getString("mobile").equals(mobile)) {
                employee = candidate;
            }
        }
        JSONObject account = call.state.row("accounts", "mobile", mobile);
        if (employee == null && call.state.row("companies", "id", company) != null
                && call.state.rows("employees", "company", company).isEmpty() && account != null) {
            employee = newAdministrator(call.state, company, mobile, account.getString("password"));
        }
        if (employee == null || !employee.getString("password").equals(password)) {
            throw new Refused("用户名或密码错误");
        }
        return loginData(call.state, employee, call.state.issueTicket(employee));
    }

    /** Creates a company for the mobile, with it as the administrator, and logs it in. */
    private static Object registerCompany(Call call) throws Exception {
        String mobile = call.require("mobile");
        call.state.checkSms(mobile, call.json.optString("sms"));
        JSONObject company = call.state.add("companies", new JSONObject().put("name", mobile + "的公司")
                .put("qy_headimg", call.state.tables.getString("defaultLogo")));
        JSONObject account = call.state.row("accounts", "mobile", mobile);
        JSONObject employee = newAdministrator(call.state, company.getString("id"), mobile,
                account == null ? "" : account.getString("password"));
        return loginData(call.state, employee, call.state.issueTicket(employee));
    }

    private static JSONObject newAdministrator(CrmState state, String company, String mobile, String password) throws JSONException {
        return state.add("employees", new JSONObject().put("company", company).put("name", mobile)
                .put("mobile", mobile).put("password", password).put("headimgurl", state.tables.getString("defaultHead"))
                .put("is_admin", 1).put("is_crm_admin", 1).put("store_id", ""));
    }

    private static Object sendSms(Call call) throws Exception {
        call.state.sendSms(call.require("mobile"));
        return new JSONObject();
    }

    /** Checks the SMS code and sets the password of the mobile's account and employees. */
    private static void setPassword(Call call) throws Exception {
        String mobile = call.require("mobile");
        String password = call.require("password");
        call.state.checkSms(mobile, call.json.optString("sms"));
        for (JSONObject employee : call.state.rows("employees", "mobile", mobile)) {
            employee.put("password", password);
        }
        JSONObject account = call.state.row("accounts", "mobile", mobile);
        if (account == null) {
            account = call.state.add("accounts", new JSONObject().put("mobile", mobile));
        }
        account.put("password", password);
    }

    private static JSONArray companies(CrmState state, List<JSONObject> employees) throws JSONException {
        JSONArray companies = new JSONArray();
        for (JSONObject employee : employees) {
            JSONObject company = state.row("companies", "id", employee.getString("company"));
            companies.put(new JSONObject().put("id", company.get("id")).put("name", company.get("name"))
                    .put("qy_headimg", company.get("qy_headimg")).put("username", employee.get("mobile")));
        }
        return companies;
    }

    /** The employee as login and refreshlogin answer it; the IM token names the user by the employee's id. */
    static JSONObject loginData(CrmState state, JSONObject employee, String ticket) throws JSONException {
        JSONObject data = new JSONObject().put("headimgurl", employee.getString("headimgurl"))
                .put("mobile", employee.getString("mobile")).put("name", employee.getString("name"))
                .put("ticket", ticket).put("rongtoken", employee.getString("id"))
                .put("userId", employee.getString("id")).put("is_admin", employee.getInt("is_admin"))
                .put("is_crm_admin", employee.getInt("is_crm_admin")).put("store_id", employee.getString("store_id"))
                .put("gestruepassword", employee.optString("gesture"));
        JSONObject store = state.row("stores", "id", employee.getString("store_id"));
        if (store != null) {
            data.put("store_img", store.getString("img")).put("store_name", store.getString("name"))
                    .put("store_describe", store.getString("describe"));
        }
        return data;
    }
}
