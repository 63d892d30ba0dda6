/*
 * Sends the attendance requests to the server: a check-in with a photo URL, address and position,
 * a position alone (judgeKaoqin), and fetches of server time, monthly statistics and monthly
 * records. Each static method formats a JSON request holding an Interface name and the employee's
 * ticket, posts it through ApiClient.submitJson, and relays the response to the caller's
 * ResultCallback. Exceptions thrown by the caller's onSuccess are caught and printed so they stop
 * there, while onFinished is forwarded without a guard.
 */
package kaoqin;

import android.app.Activity;

import common.model.EmployeeInfo;

import net.ApiClient;

import org.json.JSONObject;

public class AttendanceApi {
    public static void submitCheckIn(final Activity act, EmployeeInfo empInfo, String url, String address, double lat, double lng, final ResultCallback callback) {
        // JSONObject.quote returns the address escaped and already wrapped in quotes, so its
        // placeholder has none; lat and lng go through %s, so 39.915 becomes "39.915" and is sent
        // as a JSON string, not a number.
        String request = String.format("{\"Interface\":\"kaoqinCheckUrl\",\"ticket\":\"%s\",\"imageUrl\":\"%s\",\"address\":%s,\"lat\":\"%s\",\"lng\":\"%s\"}",
                empInfo.getTicket(), url, JSONObject.quote(address), lat, lng);
        ApiClient.submitJson(act, request, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // A failure while the caller parses the response ends here and is only
                    // printed.
                    callback.onSuccess(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        });
    }

    /**
     * month is placed between quotes as given, with no escaping, so it must not contain quote
     * characters.
     */
    public static void loadStatistics(final Activity act, EmployeeInfo empInfo, String month, final ResultCallback callback) {
        String request = String.format("{\"Interface\":\"kaoqinStatistics\",\"ticket\":\"%s\",\"month\":\"%s\"}",
                empInfo.getTicket(), month);
        ApiClient.submitJson(act, request, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    callback.onSuccess(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        });
    }

    /**
     * Only the ticket is sent; the time arrives in the response handed to onSuccess.
     */
    public static void loadServerTime(final Activity act, EmployeeInfo empInfo, final ResultCallback callback) {
        String request = String.format("{\"Interface\":\"getServerTime\",\"ticket\":\"%s\"}",
                empInfo.getTicket());
        ApiClient.submitJson(act, request, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    callback.onSuccess(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        });
    }

    /**
     * Coordinates are formatted as in submitCheckIn, but no address or image is sent.
     */
    public static void checkLocation(final Activity act, EmployeeInfo empInfo, double lat, double lng, final ResultCallback callback) {
        String request = String.format("{\"Interface\":\"judgeKaoqin\",\"ticket\":\"%s\",\"lat\":\"%s\",\"lng\":\"%s\"}",
                empInfo.getTicket(), lat, lng);
        ApiClient.submitJson(act, request, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    callback.onSuccess(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        });
    }

    public static void loadMonthRecords(final Activity act, EmployeeInfo empInfo, String month, final ResultCallback callback) {
        String request = String.format("{\"Interface\":\"getKqJlList\",\"ticket\":\"%s\",\"month\":\"%s\"}",
                empInfo.getTicket(), month);
        ApiClient.submitJson(act, request, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    callback.onSuccess(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        });
    }

    /**
     * Implemented by callers; onSuccess receives the whole response object, not a field taken from
     * it.
     */
    public interface ResultCallback {
        void onFinished();
        void onSuccess(JSONObject response);
    }
}
