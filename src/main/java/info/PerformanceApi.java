/*
 * Wraps a set of server calls, each a static method that builds a one-line JSON request naming an
 * "Interface" and carrying the caller's ticket, then passes it to ApiClient.submitJson. Every
 * method wraps the caller's PerformanceCallback in an ApiClient.ResponseCallback that passes the
 * reply object through untouched and forwards onFinished. No fields are kept, so the methods may
 * be called in any order. Nothing here parses the reply; reading its fields is left to the
 * caller's onSuccess.
 */
package info;

import android.app.Activity;

import common.model.EmployeeInfo;

import net.ApiClient;

import org.json.JSONObject;

public class PerformanceApi {

	/**
	 * onSuccess gets the whole reply object. onFinished follows every reply and carries no details.
	 */
	public interface PerformanceCallback {
		void onSuccess(JSONObject jsonRet);
		
		void onFinished();
	}
	
	/**
	 * Requests getMyPerformance with the ticket only; ticketHolder must not be null, since
	 * getTicket() is called before anything is sent.
	 */
	public static void loadPerformance(Activity activity, EmployeeInfo ticketHolder, 
			final PerformanceCallback callback) {
		// The ticket is placed between quotes as getTicket() returns it; String.format writes a
		// null ticket as the text null.
		String json = String.format("{\"Interface\":\"getMyPerformance\",\"ticket\":\"%s\"}", 
				ticketHolder.getTicket());
		ApiClient.submitJson(activity, json, new ApiClient.ResponseCallback() {

			@Override
			public void onSuccess(JSONObject jsonRet) {
				// A runtime exception thrown from the caller's onSuccess is caught and printed
				// here, so it never reaches ApiClient.
				try {
					callback.onSuccess(jsonRet);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {
				// onFinished is forwarded outside any try block, so an exception from the caller's
				// onFinished does propagate.
				callback.onFinished();
			}
		});
	}
	
	/**
	 * Sends getMyPerformanceColumn with lastMonths under the key page; %s formats the int as
	 * quoted text, so type m with lastMonths 6 yields "type":"m","page":"6".
	 */
	public static void loadPerformanceColumn(Activity activity, EmployeeInfo ticketHolder,
			String type,
			int lastMonths,
			final PerformanceCallback callback) {
		String json = String.format(
				"{\"Interface\":\"getMyPerformanceColumn\",\"ticket\":\"%s\",\"type\":\"%s\",\"page\":\"%s\"}", 
				ticketHolder.getTicket(),
				type,
				lastMonths);
		ApiClient.submitJson(activity, json, new ApiClient.ResponseCallback() {

			@Override
			public void onSuccess(JSONObject jsonRet) {
				try {
					callback.onSuccess(jsonRet);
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
	 * Sends getPerformanceRank with department written under the key type, the same key that
	 * loadCommission and loadTarget fill from their type argument.
	 */
	public static void loadPerformanceRank(Activity activity, EmployeeInfo ticketHolder,
			String department,
			final PerformanceCallback callback) {
		String json = String.format("{\"Interface\":\"getPerformanceRank\",\"ticket\":\"%s\","
				+ "\"type\":\"%s\"}", 
				ticketHolder.getTicket(),
				department);
		ApiClient.submitJson(activity, json, new ApiClient.ResponseCallback() {

			@Override
			public void onSuccess(JSONObject jsonRet) {
				try {
					callback.onSuccess(jsonRet);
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
	 * Sends getCommission with the ticket and the type value; the reply is passed on unparsed.
	 */
	public static void loadCommission(Activity activity, EmployeeInfo ticketHolder,
			String type,
			final PerformanceCallback callback) {
		String json = String.format("{\"Interface\":\"getCommission\",\"ticket\":\"%s\",\"type\":\"%s\"}", 
				ticketHolder.getTicket(),
				type);
		ApiClient.submitJson(activity, json, new ApiClient.ResponseCallback() {

			@Override
			public void onSuccess(JSONObject jsonRet) {
				try {
					callback.onSuccess(jsonRet);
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
	 * Same request shape as loadCommission, but for the getTarget interface.
	 */
	public static void loadTarget(Activity activity, EmployeeInfo ticketHolder,
			String type,
			final PerformanceCallback callback) {
		String json = String.format("{\"Interface\":\"getTarget\",\"ticket\":\"%s\",\"type\":\"%s\"}", 
				ticketHolder.getTicket(),
				type);
		ApiClient.submitJson(activity, json, new ApiClient.ResponseCallback() {

			@Override
			public void onSuccess(JSONObject jsonRet) {
				try {
					callback.onSuccess(jsonRet);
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
	 * Sends getContinuity with department under the key type, in the same shape as
	 * loadPerformanceRank.
	 */
	public static void loadContinuity(Activity activity, EmployeeInfo ticketHolder,
			String department,
			final PerformanceCallback callback) {
		String json = String.format("{\"Interface\":\"getContinuity\",\"ticket\":\"%s\","
				+ "\"type\":\"%s\"}", 
				ticketHolder.getTicket(),
				department);
		ApiClient.submitJson(activity, json, new ApiClient.ResponseCallback() {

			@Override
			public void onSuccess(JSONObject jsonRet) {
				try {
					callback.onSuccess(jsonRet);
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
	 * Sends getExpand with department under the key type.
	 */
	public static void loadExpand(Activity activity, EmployeeInfo ticketHolder,
			String department,
			final PerformanceCallback callback) {
		String json = String.format("{\"Interface\":\"getExpand\",\"ticket\":\"%s\","
				+ "\"type\":\"%s\"}", 
				ticketHolder.getTicket(),
				department);
		ApiClient.submitJson(activity, json, new ApiClient.ResponseCallback() {

			@Override
			public void onSuccess(JSONObject jsonRet) {
				try {
					callback.onSuccess(jsonRet);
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
	 * Sends getBonusRank with only the ticket; it takes no filter argument.
	 */
	public static void loadBonusRank(Activity activity, EmployeeInfo ticketHolder,
			final PerformanceCallback callback) {
		String json = String.format("{\"Interface\":\"getBonusRank\",\"ticket\":\"%s\"}", 
				ticketHolder.getTicket());
		ApiClient.submitJson(activity, json, new ApiClient.ResponseCallback() {

			@Override
			public void onSuccess(JSONObject jsonRet) {
				try {
					callback.onSuccess(jsonRet);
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
	 * Sends getActivation, again mapping department to the key type.
	 */
	public static void loadActivation(Activity activity, EmployeeInfo ticketHolder,
			String department,
			final PerformanceCallback callback) {
		String json = String.format("{\"Interface\":\"getActivation\",\"ticket\":\"%s\","
				+ "\"type\":\"%s\"}", 
				ticketHolder.getTicket(),
				department);
		ApiClient.submitJson(activity, json, new ApiClient.ResponseCallback() {

			@Override
			public void onSuccess(JSONObject jsonRet) {
				try {
					callback.onSuccess(jsonRet);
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
	 * Sends getMaintains; the int page goes under the plural key pages as quoted text, so page 2
	 * becomes "pages":"2".
	 */
	public static void loadMaintains(Activity activity, EmployeeInfo ticketHolder,
			int page,
			final PerformanceCallback callback) {
		String json = String.format("{\"Interface\":\"getMaintains\",\"ticket\":\"%s\","
				+ "\"pages\":\"%s\"}", 
				ticketHolder.getTicket(),
				page);
		ApiClient.submitJson(activity, json, new ApiClient.ResponseCallback() {

			@Override
			public void onSuccess(JSONObject jsonRet) {
				try {
					callback.onSuccess(jsonRet);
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
	 * Sends getMaintainsDetail; memberNo goes out verbatim between quotes under the lower-case key
	 * memberno.
	 */
	public static void loadMaintainsDetail(Activity activity, EmployeeInfo ticketHolder,
			String memberNo,
			final PerformanceCallback callback) {
		String json = String.format("{\"Interface\":\"getMaintainsDetail\",\"ticket\":\"%s\","
				+ "\"memberno\":\"%s\"}", 
				ticketHolder.getTicket(),
				memberNo);
		ApiClient.submitJson(activity, json, new ApiClient.ResponseCallback() {

			@Override
			public void onSuccess(JSONObject jsonRet) {
				try {
					callback.onSuccess(jsonRet);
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
