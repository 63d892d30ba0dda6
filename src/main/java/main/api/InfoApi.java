package main.api;

import android.app.Activity;

import org.json.JSONObject;

import common.model.EmployeeInfo;

import net.ApiClient;

public class InfoApi {
    /**
     * Hands the raw JSON result to the callback. An exception thrown inside callback.onSuccess is
     * caught and printed; onFinished follows every reply all the same.
     */
    public static void loadMyInfo(Activity activity, EmployeeInfo session, final InfoCallback callback) {
        ApiClient.submitJson(activity, String.format("{\"Interface\":\"getMyInfos\",\"ticket\":\"%s\"}", session.getTicket()), new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    callback.onSuccess(result);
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

    public interface InfoCallback {
        void onSuccess(JSONObject data);
        void onFinished();
    }
}
