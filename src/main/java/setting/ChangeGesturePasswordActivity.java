/*
 * Settings screen for switching the gesture password on or off, and for starting a change of it
 * after SMS verification. The toggle changes only empInfo in memory. Confirming save writes
 * empInfo to CacheStore, broadcasts the switch and password within the app, and finishes. Turning
 * the switch on without a stored password is refused. Turning it off while one exists sends the
 * user to VerificationGesturePasswordActivity first, and the save happens in onActivityResult.
 * Requesting an SMS code starts a background countdown that reports to the main-thread handler,
 * and a verified code leads to ChangeGesturePasswordMainActivity.
 */
package setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import common.CacheStore;
import app.config.RequestCodes;

import net.ApiClient;

import org.json.JSONObject;

import tools.dialog.DialogUtils;
import tools.dialog.IosAlertDialog;
import tools.dialog.TimeoutDialog;
import tools.loading.LoadingDialog;

public class ChangeGesturePasswordActivity extends BaseActivity2 {
	private ImageView switchButton;
	private EditText smsInput;
	private TextView saveButton;
	private TextView submitButton;
	private TextView getSmsButton;
	private TextView mobileText;
	private ViewGroup editLayout;
	private ViewGroup topLayout;
	/**
	 * Kept so that onDestroy can interrupt the countdown.
	 */
	private Thread countdownThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_gesture_password_layout);
		initBackButton();
		initViews();
		initListeners();
	}

	public void initViews() {
		saveButton = (TextView) findViewById(R.id.save);
		switchButton = (ImageView) findViewById(R.id.switch_on);
		editLayout = (ViewGroup) findViewById(R.id.edit_layout);
		topLayout = (ViewGroup) findViewById(R.id.top_layout);
		smsInput = (EditText) findViewById(R.id.sms);
		submitButton = (TextView) findViewById(R.id.submit);
		getSmsButton = (TextView) findViewById(R.id.getsms);
		mobileText = (TextView) findViewById(R.id.mobile);
		// empInfo is inherited and must already be set here, because initViews reads it.
		mobileText.setText("手机号   " + empInfo.getMobile());
		
		// A value of 1 means on. Any other value shows the switch off and hides the edit section.
		if (empInfo.getSwitchSafePassword() == 1) {
			switchButton.setSelected(true);
			editLayout.setVisibility(View.VISIBLE);
		} else {
			switchButton.setSelected(false);
			editLayout.setVisibility(View.GONE);
		}
		
		// The "onlychange" extra overrides the stored state: the switch shows on, the toggle row
		// is hidden and the edit section is shown.
		if (getIntent().getBooleanExtra("onlychange", false)) {
			switchButton.setSelected(true);
			topLayout.setVisibility(View.GONE);
			editLayout.setVisibility(View.VISIBLE);
		}

		
	}

	public void initListeners() {
		
		switchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Changes only the in-memory empInfo. Nothing is stored until save is confirmed.
				if (switchButton.isSelected()) {
					switchButton.setSelected(false);
					empInfo.setSwitchSafePassword(0);
					editLayout.setVisibility(View.GONE);
				} else {
					switchButton.setSelected(true);
					empInfo.setSwitchSafePassword(1);
					editLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		getSmsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				requestSms();
			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				verifySms();
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				showSaveConfirm();
			}
		});
	}
	
	// --------------------------------------------------
	// -------------------- 保存设置 --------------------
	// --------------------------------------------------
	private void showSaveConfirm() {
		final IosAlertDialog dialog = new IosAlertDialog(this, R.style.VersionAlert);
		dialog.setDialogTitle("亲，确定保存当前的设置？");
		dialog.setOnButtonClickListener(new IosAlertDialog.OnIosButtonListener() {
			
			@Override
			public void onButtonClick(int index) {
				dialog.dismiss();
				
				// Index 1 counts as confirm. Any other index only closes the dialog.
				if (index == 1) {
					if (switchButton.isSelected()) {
						// Turning the switch on with no stored password shows a prompt and saves
						// nothing.
						if (TextUtils.isEmpty(empInfo.getSafePassword())) {
							showSetPasswordFirst();
							return;
						}
						Toast.makeText(ChangeGesturePasswordActivity.this, "已开启手势密码", Toast.LENGTH_SHORT).show();
					} else {
						// Turning the switch off while a password exists defers the save until
						// verification returns to onActivityResult.
						if (!TextUtils.isEmpty(empInfo.getSafePassword())) {
							startVerification();
							return;
						}
						Toast.makeText(ChangeGesturePasswordActivity.this, "已关闭手势密码", Toast.LENGTH_SHORT).show();
					}
					CacheStore.save("empinfo", empInfo, ChangeGesturePasswordActivity.this);
                    Intent intent = new Intent();
                    intent.setAction("MyInfoReiceiver");
                    // Limiting the broadcast to this package means only receivers in this app get
                    // the new switch and password.
                    intent.setPackage(getPackageName());
                    intent.putExtra("SwitchSafePassword", empInfo.getSwitchSafePassword());
                    intent.putExtra("SafePassword", empInfo.getSafePassword());
                    sendBroadcast(intent);
					
					finish();
				}
			}
		});
		
		dialog.show();
		DialogUtils.setDialogWidth(dialog);
	}
	
	private void showSetPasswordFirst() {
		TimeoutDialog timeoutDialog = new TimeoutDialog(this);
		timeoutDialog.setContent("亲，您还未设置手势密码，请先设置");
		timeoutDialog.setOnTimeoutListener(new TimeoutDialog.OnTimeoutConfirmListener() {
			
			@Override
			public void onConfirm() {}
		});
		timeoutDialog.show();
		DialogUtils.setDialogWidthRatio(timeoutDialog, 0.8f);
	}
	
	private void startVerification() {
		Intent intent = new Intent(this, VerificationGesturePasswordActivity.class);
		startActivityForResult(intent, RequestCodes.VERIFY_GESTURE_PASSWORD);
	}

	// --------------------------------------------------
	// ------------------ 获取手机验证码 ----------------
	// --------------------------------------------------
	private void requestSms() {
		// The button text works as an idle flag. While it shows a countdown, clicks are ignored
		// until the stop message restores this text.
		if (getSmsButton.getText().toString().equals("获取验证码")) {
			LoadingDialog.show(this, "载入中...", true);
			String template = "{\"Interface\":\"getSMS\",\"ticket\":\"%s\",\"mobile\":\"%s\"}";
			String requestJson = String.format(template, empInfo.getTicket(), empInfo.getMobile());
			ApiClient.submitJson(this, requestJson, new ApiClient.ResponseCallback() {
				
				@Override
				public void onSuccess(JSONObject srcJson) {
					smsInput.requestFocus();
					// The countdown runs off the main thread and posts each value to handler.
					// Trace: 60 is posted at once, then 59, 58 and so on down to 1 after each
					// one-second sleep, then a stop message, so the button stays locked for about
					// 59 seconds.
					countdownThread = new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								int seconds = 60;
								
								// R.id values serve only as message codes here, and obj carries
								// the boxed seconds.
								Message message = Message.obtain(handler, R.id.success, seconds);
								message.sendToTarget();
								
								while (seconds > 1) {
									Thread.sleep(1000);
									seconds -= 1;
									
									Message message1 = Message.obtain(handler, R.id.success, seconds);
									message1.sendToTarget();
								}
								
								Message message1 = Message.obtain(handler, R.id.stop, seconds);
								message1.sendToTarget();
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					countdownThread.start();
				}

				@Override
				public void onFinished() {
					LoadingDialog.dismiss();
				}
			});
		}
	}

	/**
	 *  主线程通信
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case R.id.success:
				// Grays the button and shows the seconds left, taken from obj.
				getSmsButton.setBackgroundResource(R.drawable.getsms_gesture_gray_button_background);
				getSmsButton.setText("剩余" + message.obj.toString() + "秒");
				break;
			case R.id.stop:
				// Restores the normal background and the idle text that lets requestSms run again.
				getSmsButton.setBackgroundResource(R.drawable.getsms_gesture_button_background);
				getSmsButton.setText("获取验证码");
				break;
			}
		}
	};
	
	// --------------------------------------------------
	// -------------- 验证手机验证码输入的正确性 --------------
	// --------------------------------------------------
	public void verifySms() {
		// Only emptiness is checked here. The server decides whether the code is correct.
		if (TextUtils.isEmpty(smsInput.getText().toString())) {
			Toast.makeText(ChangeGesturePasswordActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}

		LoadingDialog.show(this, "载入中...", true);
		String template = "{\"Interface\":\"verificationSMS\",\"ticket\":\"%s\",\"sms\":\"%s\",\"mobile\":\"%s\"}";
		String requestJson = String.format(template, empInfo.getTicket(), smsInput.getText().toString(), empInfo.getMobile());
		ApiClient.submitJson(this, requestJson, new ApiClient.ResponseCallback() {

			@Override
			public void onSuccess(JSONObject srcJson) {
				// Saves empInfo before moving on to the screen where the new pattern is drawn.
				CacheStore.save("empinfo", empInfo, ChangeGesturePasswordActivity.this);
				Intent intent = new Intent(ChangeGesturePasswordActivity.this, ChangeGesturePasswordMainActivity.class);
				startActivity(intent);
				finish();
			}

			@Override
			public void onFinished() {
				LoadingDialog.dismiss();
			}
		});
	}

	@Override
	public void onDestroy() {
		// Interrupting ends the countdown, and removing all messages drops any values it already
		// queued, so the handler does not touch views after destroy.
		if (countdownThread != null) {
			countdownThread.interrupt();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reached after verification for turning the switch off. empInfo already holds switch 0
		// from the toggle and is saved and broadcast as in a direct save.
		if (resultCode == Activity.RESULT_OK && requestCode == RequestCodes.VERIFY_GESTURE_PASSWORD) {
			Toast.makeText(this, "已关闭手势密码", Toast.LENGTH_SHORT).show();
			CacheStore.save("empinfo", empInfo, this);
            Intent intent = new Intent();
            intent.setAction("MyInfoReiceiver");
            intent.setPackage(getPackageName());
            intent.putExtra("SwitchSafePassword", empInfo.getSwitchSafePassword());
            intent.putExtra("SafePassword", empInfo.getSafePassword());
            sendBroadcast(intent);
			
			finish();
		}
	}
}
