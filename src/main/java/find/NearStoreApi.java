/*
 * Requests the stores near a given position from the server for the signed-in employee and passes
 * the reply to the caller's callback. The request is a JSON text holding the getNearStore
 * interface name, the employee ticket and both coordinates, and it is sent through
 * ApiClient.submitJson.
 */
package find;

import android.app.Activity;

import common.model.EmployeeInfo;

import kaoqin.AttendanceApi;

import net.ApiClient;

import org.json.JSONObject;

public class NearStoreApi {

    public static void loadNearStores(Activity activity, EmployeeInfo employeeInfo, double latitude, double longitude, final AttendanceApi.ResultCallback callback) {
        // Each %s takes the double's text form, so latitude 31.23 is sent as the quoted string
        // "31.23", not as a JSON number.
        String json = String.format("{\"Interface\":\"getNearStore\",\"ticket\":\"%s\",\"latitude\":\"%s\",\"longitude\":\"%s\"}", employeeInfo.getTicket(), latitude, longitude);
        ApiClient.submitJson(activity, json, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // An exception thrown by the caller's success handler is printed and swallowed
                // here, so it never reaches ApiClient and onFinished is still forwarded.
                try {
                    callback.onSuccess(jsonObject);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                // Forwarded to the caller after every reply, success included.
                callback.onFinished();
            }
        });
    }
}
