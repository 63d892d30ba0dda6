/*
 * Screen where the user draws a new gesture twice. When both drawings match and are at least four
 * characters long, the pattern is sent to the server. On success the pattern is stored in empInfo,
 * cached and broadcast before the screen closes. firstPattern holds the first drawing between the
 * two attempts and is cleared on any mismatch.
 */
package setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import common.CacheStore;

import net.ApiClient;

import org.json.JSONObject;

import tools.gesture.GestureLockLayout;
import tools.gesture.GesturePathView;
import tools.loading.LoadingDialog;

public class ChangeGesturePasswordMainActivity extends BaseActivity2 {

	private TextView helpText;
	private FrameLayout gestureContainer;

	private GestureLockLayout gestureLockLayout;
	/**
	 * Null means the next valid drawing is the first of the pair.
	 */
	private String firstPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_gesture_password_main_layout);
		initBackButton();
		initViews();
		initGesture();
	}

	public void initViews() {
		helpText = (TextView) findViewById(R.id.help);
		gestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
	}

	public void initGesture() {
		gestureLockLayout = new GestureLockLayout(this, false, "", new GesturePathView.GestureCallback() {

			@Override
			public void onResult(String pattern) {
				// A rejected drawing gets a delay of 1000 and leaves firstPattern unchanged, so a
				// short second drawing does not undo a good first one.
				if (!isValidPattern(pattern)) {
					gestureLockLayout.setResultDelay(1000);
					helpText.setText("最少链接4个点, 请重新绘制");
				} else {
					if (firstPattern == null) {
						gestureLockLayout.setResultDelay(0);
						firstPattern = pattern;
						helpText.setText("请再次绘制图案");
					} else {
						// A mismatch clears firstPattern, so the user starts over from the first
						// drawing, not just the second.
						if (!pattern.equals(firstPattern)) {
							gestureLockLayout.setResultDelay(1000);
							firstPattern = null;
							helpText.setText("与上一次绘制不一致，请重新绘制");
						} else {
							// 提交接口
							gestureLockLayout.setResultDelay(0);
							verifyAndSave(pattern);
						}
					}
				}
			}

			@Override
			public void onSuccess() {}

			@Override
			public void onFailure() {}
		});

		gestureLockLayout.setParentView(gestureContainer);
	}

	/**
	 * Length is counted on the string the gesture view reports. Null or empty also fails.
	 */
	private boolean isValidPattern(String pattern) {
		return !TextUtils.isEmpty(pattern) && pattern.length() >= 4;
	}

	private void verifyAndSave(String pattern) {
		LoadingDialog.show(this, "载入中...", true);
		// The pattern is sent as the password field. empInfo changes only after the server accepts
		// it.
		final String mPassword = pattern;
		String template = "{\"Interface\":\"verificationPassword\",\"ticket\":\"%s\",\"password\":\"%s\"}";
		String requestJson = String.format(template, empInfo.getTicket(), mPassword);
		ApiClient.submitJson(this, requestJson, new ApiClient.ResponseCallback() {

			@Override
			public void onSuccess(JSONObject srcJson) {
				// Also turns the switch on, so finishing here enables the gesture lock even if it
				// was off before.
				empInfo.setSwitchSafePassword(1);
				empInfo.setSafePassword(mPassword);
				CacheStore.save("empinfo", empInfo, ChangeGesturePasswordMainActivity.this);
				// The broadcast and finish wait for the success dialog's onFinished callback.
				LoadingDialog.show(ChangeGesturePasswordMainActivity.this, "设置成功", new LoadingDialog.LoadingCallback() {

					@Override
					public void onFinished() {
                        Intent intent = new Intent();
                        intent.setAction("MyInfoReiceiver");
                        intent.setPackage(getPackageName());
                        intent.putExtra("SwitchSafePassword", empInfo.getSwitchSafePassword());
                        intent.putExtra("SafePassword", empInfo.getSafePassword());
                        sendBroadcast(intent);
						finish();
					}
				});
			}

			@Override
			public void onFinished() {
				LoadingDialog.dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
