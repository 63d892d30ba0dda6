/*
 * Wraps comma-joined recipient JSON objects in a sendSMS request carrying the employee ticket,
 * submits it through ApiClient and passes success and completion back to the caller.
 */
package sms;

import android.app.Activity;

import org.json.JSONObject;

import common.model.EmployeeInfo;
import info.PerformanceApi;
import net.ApiClient;

public class SmsSender {
	/**
	 * 发送短信
	 */
	public static void sendSms(Activity activity, EmployeeInfo empInfo, String jsonStrings,
			final PerformanceApi.PerformanceCallback callback) {
		// jsonStrings becomes the array body as-is, so it must already be comma-separated JSON
		// objects.
		String json = String.format("{\"Interface\":\"sendSMS\",\"ticket\":\"%s\",\"data\":[%s]}", empInfo.getTicket(), jsonStrings);
		ApiClient.submitJson(activity, json, new ApiClient.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject object) {
				// Exceptions thrown by the caller's onSuccess are caught and printed here, so they
				// do not propagate into ApiClient.
				try {
					callback.onSuccess(object);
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
}
