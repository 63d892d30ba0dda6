/*
 * Sends requests to a single endpoint whose URL comes from the "crm.apiUrl" system property, with
 * a built-in default. Each call adds a device udid to the caller's JSON, encrypts the whole object
 * with Encryptor and posts it as the "data" field; uploadFiles also attaches files as multipart
 * parts. Responses carry a "success" code. A code of 1 passes the JSON to onSuccess. In the
 * visible variants, 0 shows the server's data.msg as a toast and -1 calls forceLogout, which, once
 * the user confirms, clears the cached employee record and opens LoginActivity. submitJsonSilently
 * reports every problem through SubmitCallback instead.
 */
package net;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.dmuzhi.www.superguide.R;

import com.app.http.response.a_2;
import com.app.http.response.d_2;
import com.app.http.response.g_2;
import com.tencent.mm.sdk.platformtools.MMApplicationContext;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import login.LoginActivity;

import org.apache.http.Header;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import base.ActivityStack;
import common.CacheStore;
import common.crypto.Encryptor;
import tools.dialog.DialogUtils;
import tools.dialog.IosAlertDialog;
import tools.dialog.TimeoutDialog;
import tools.util.DensityUtil;
import tools.util.PermissionUtil;

public class ApiClient {
	/**
	 * Read once, when the class loads, so changing the property later has no effect.
	 */
	private static String apiUrl = System.getProperty("crm.apiUrl", "https://www.server.example/appdo");

	public static final a_2 httpClient = new a_2();

	private static String formatErrorMessage = "数据通讯格式有误，请联系管理员";
	private static String connectFailMessage = "无法连接服务器，请稍后重试";

	/**
	 * 异步提交，出错时弹出提示
	 */
	public static void submitJson(final Activity activity, String jsonStr, final ResponseCallback callback) {
		try {
			// Without READ_PHONE_STATE no request is sent. The else branch shows a settings dialog
			// instead, and in that case onFinished is never called.
			boolean isPermissionGranted = PermissionUtil.checkPermissions(new String[]{
					Manifest.permission.READ_PHONE_STATE,
			}, activity);

			if (isPermissionGranted) {
				JSONObject obj = new JSONObject(jsonStr);
				// Parsing comes first. If jsonStr is not a JSON object, JSONException is thrown
				// and the outer catch shows a toast and calls onFinished.
				obj.put("udid", DensityUtil.getUdid(activity));

				Map<String, String> sData = new HashMap<String, String>();
				sData.put("data", Encryptor.encrypt(obj.toString()));

				g_2 params = new g_2(sData);

				httpClient.a(apiUrl, params, new d_2() {
					@Override
					public void a(int statusCode, Header[] headers, JSONObject data) {
						super.a(statusCode, headers, data);
						try {
							// getInt throws if "success" is missing or not numeric, which leads to
							// the format-error toast in the catch. Codes other than 0, 1 and -1
							// fall through with no callback and no message.
							int success = data.getInt("success");
							if (success == 0) {
								JSONObject errData = data.getJSONObject("data");
								String errMsg = errData.getString("msg");
								Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
							} else if (success == 1) {
								callback.onSuccess(data);
							} else if (success == -1) {
								// A code of -1 opens the forced-logout dialog, and onSuccess is
								// not called.
								forceLogout(activity);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(activity, "返回数据格式有误", Toast.LENGTH_SHORT).show();
						}
					}

					// Both overloads that receive a Throwable show the same network-failure toast
					// and never call onSuccess.
					@Override
					public void a(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						super.a(statusCode, headers, throwable, errorResponse);
						Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void a(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.a(statusCode, headers, responseString, throwable);
						Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void d() {
						super.d();
						callback.onFinished();
					}
				});
			} else {
				final IosAlertDialog dialog = new IosAlertDialog(activity, R.style.VersionAlert);
				dialog.setDialogTitle("示例CRM需要足够的权限才可以正常使用，请到 “应用信息 -> 权限” 中授予！");
				dialog.setAcceptText("去手动授权");
				dialog.setCancelText("放弃使用");

				dialog.setOnButtonClickListener(new IosAlertDialog.OnIosButtonListener() {
					@Override
					public void onButtonClick(int where) {
						dialog.dismiss();
						if (where == 0) {
							// 退出
							activity.finish();
						} else {
							// 手动授权
							Intent localIntent = new Intent();
							localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
							localIntent.addCategory(Intent.CATEGORY_DEFAULT);
							localIntent.setData(Uri.parse("package:" + MMApplicationContext.getPackageName()));
							localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							localIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							activity.startActivity(localIntent);
							activity.finish();
						}
					}
				});
				dialog.show();
				DialogUtils.setDialogWidth(dialog);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure before sending, such as an invalid jsonStr or a failing encryption, calls
			// onFinished and shows a toast; onSuccess is not called.
			callback.onFinished();
			Toast.makeText(activity, "提交数据格式有误", Toast.LENGTH_SHORT).show();
		}
	}

	// 上传文件，异步
	public static void uploadFiles(final Activity activity, List<String> filePathList, String jsonStr, final UploadCallback callback) {
		try {
			JSONObject obj = new JSONObject(jsonStr);
			// Unlike submitJson, this method does not check READ_PHONE_STATE. A null or empty udid
			// is replaced with getSecondaryUdid.
			String udid = DensityUtil.getUdid(activity);
			if (udid == null || udid.length() == 0) {
				udid = DensityUtil.getSecondaryUdid(activity);
			}
			obj.put("udid", udid);

			String sData = Encryptor.encrypt(obj.toString());

			RequestParams params = new RequestParams(apiUrl);
			// Multipart mode lets file parts be sent alongside the encrypted "data" field.
			params.setMultipart(true);
			params.addBodyParameter("data", sData);

			// Parts are named by list index. For example, three paths give uploadfile0,
			// uploadfile1 and uploadfile2, and an empty list sends only "data".
			for (int i = 0; i < filePathList.size(); i++) {
				params.addBodyParameter("uploadfile" + i, new File(filePathList.get(i)));
			}

			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					try {
						JSONObject data = new JSONObject(result.toString());
						int success = data.getInt("success");
						// Uses the same success-code handling as submitJson, including the forced
						// logout on -1.
						if (success == 0) {
							JSONObject errData = data.getJSONObject("data");
							String errMsg = errData.getString("msg");
							Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
						} else if (success == 1) {
							callback.onSuccess(data);
						} else if (success == -1) {
							forceLogout(activity);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(activity, "返回数据格式有误", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {
				}

				@Override
				public void onFinished() {
					callback.onFinished();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "提交数据格式有误", Toast.LENGTH_SHORT).show();
			// A setup failure such as an invalid jsonStr shows a toast and calls onFinished, and
			// onSuccess never runs.
			callback.onFinished();
		}
	}

	// 强制退出
	private static void forceLogout(final Activity activity) {
		// Everything in onConfirm runs only after the user confirms. It finishes the tracked
		// activities, removes the cached "empinfo" entry and starts LoginActivity from the
		// activity that received the -1 response.
		final TimeoutDialog dialog = new TimeoutDialog(activity);
		dialog.setOnTimeoutListener(new TimeoutDialog.OnTimeoutConfirmListener() {
			@Override
			public void onConfirm() {
				ActivityStack.finishAll();

				CacheStore cache = null;
				cache.remove("empinfo", activity);

				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});
		dialog.show();
		DialogUtils.setDialogWidthRatio(dialog, 0.8f);
	}

	/**
	 * 异步提交，出错时不提示，只通过回调通知
	 */
	public static void submitJsonSilently(final Activity activity, String jsonStr, final SubmitCallback callback) {
		try {
			boolean isPermissionGranted = PermissionUtil.checkPermissions(new String[]{
					Manifest.permission.READ_PHONE_STATE,
			}, activity);
			// Same permission gate as submitJson. When the permission is denied only the dialog
			// appears, and neither onFinished nor onFailure is called.
			if (isPermissionGranted) {
				JSONObject obj = new JSONObject(jsonStr);
				obj.put("udid", DensityUtil.getUdid(activity));

				Map<String, String> sData = new HashMap<String, String>();
				sData.put("data", Encryptor.encrypt(obj.toString()));

				g_2 params = new g_2(sData);

				httpClient.a(apiUrl, params, new d_2() {
					@Override
					public void a(int statusCode, Header[] headers, JSONObject data) {
						super.a(statusCode, headers, data);
						try {
							int success = data.getInt("success");
							// Codes 0 and -1 both reach onFailure without any message, so this
							// variant never shows a toast or forces a logout.
							if (success == 0) {
								JSONObject errData = data.getJSONObject("data");
								String errMsg = errData.getString("msg");

								callback.onFailure();
							} else if (success == 1) {
								callback.onSuccess(data);
							} else if (success == -1) {
								callback.onFailure();
							}
						} catch (Exception e) {
							e.printStackTrace();
							callback.onFailure();
						}
					}

					// Both overloads that receive a Throwable report onFailure, so network errors
					// also go through the callback.
					@Override
					public void a(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						super.a(statusCode, headers, throwable, errorResponse);
						callback.onFailure();
					}

					@Override
					public void a(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.a(statusCode, headers, responseString, throwable);
						callback.onFailure();
					}

					@Override
					public void d() {
						super.d();
						callback.onFinished();
					}
				});
			} else {
				final IosAlertDialog dialog = new IosAlertDialog(activity, R.style.VersionAlert);
				dialog.setDialogTitle("示例CRM需要足够的权限才可以正常使用，请到 “应用信息 -> 权限” 中授予！");
				dialog.setAcceptText("去手动授权");
				dialog.setCancelText("放弃使用");

				dialog.setOnButtonClickListener(new IosAlertDialog.OnIosButtonListener() {
					@Override
					public void onButtonClick(int where) {
						dialog.dismiss();
						if (where == 0) {
							// 退出
							activity.finish();
						} else {
							// 手动授权
							Intent localIntent = new Intent();
							localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
							localIntent.addCategory(Intent.CATEGORY_DEFAULT);
							localIntent.setData(Uri.parse("package:" + MMApplicationContext.getPackageName()));
							localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							localIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							activity.startActivity(localIntent);
							activity.finish();
						}
					}
				});
				dialog.show();
				DialogUtils.setDialogWidth(dialog);
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFinished();
			// On setup exceptions onFinished is called before onFailure.
			callback.onFailure();
		}
	}

	/**
	 * Adds onFailure to the two methods of the other callbacks. submitJsonSilently calls it on
	 * every error path it handles.
	 */
	public abstract static class SubmitCallback {
		public abstract void onFinished();

		public abstract void onSuccess(JSONObject data);

		public abstract void onFailure();
	}

	/**
	 * uploadFiles uses this interface. It has the same shape as ResponseCallback.
	 */
	public interface UploadCallback {
		void onFinished();

		void onSuccess(JSONObject data);
	}

	/**
	 * submitJson uses this interface. It has no failure method, because errors there are shown as
	 * toasts.
	 */
	public interface ResponseCallback {
		void onFinished();

		void onSuccess(JSONObject data);
	}
}
