/*
 * Registers a company account using a mobile number and an SMS code. The SMS button sends a
 * registerCompanySMS request. On success, a background thread posts countdown messages to the
 * handler, which relabels the button every second and restores its idle label at the end; the
 * button only accepts taps again once its text equals that label. Submitting checks the mobile,
 * the code and the agreement toggle, then sends registerCompany. It builds an EmployeeInfo from
 * the response's data object, caches it under "empinfo" and, after the success dialog, clears the
 * activity stack and opens HomeActivity.
 */
package login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dmuzhi.www.superguide.R;

import main.HomeActivity;

import net.ApiClient;

import org.json.JSONObject;

import common.CacheStore;
import common.model.EmployeeInfo;

import base.ActivityStack;
import base.BaseActivity2;

import tools.loading.LoadingDialog;
import tools.util.DensityUtil;

public class RegisterCompanyActivity extends BaseActivity2 {
	private EditText mobileInput, smsInput;
	private TextView submitButton, getSmsButton, agreementCheck, clauseLink;
	private ImageView showPwIcon;
	/**
	 * True while a registerCompanySMS call is pending. It is set before the request and cleared in
	 * onFinished, so extra taps during the call send nothing.
	 */
	private boolean smsRequesting;
	/**
	 * Kept so onDestroy can interrupt it. An interrupt during sleep throws into the catch and ends
	 * the loop without posting the stop message.
	 */
	private Thread countdownThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_company_layout);
		
		initViews(); //初始化
		bindListeners(); //绑定事件
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown and drops queued messages, so no queued countdown update reaches the
		// button after the activity is destroyed.
		if(countdownThread != null) {
			countdownThread.interrupt();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Must run after setContentView, because findViewById searches the inflated
	 * register_company_layout. bindListeners dereferences these fields, so it has to come after
	 * this.
	 */
	public void initViews() {
		mobileInput = (EditText)findViewById(R.id.mobile);
		smsInput = (EditText)findViewById(R.id.sms);
		getSmsButton = (TextView)findViewById(R.id.getsms);
		submitButton = (TextView)findViewById(R.id.submit);
		showPwIcon = (ImageView)findViewById(R.id.show_pw);
		agreementCheck = (TextView)findViewById(R.id.agreement);
		clauseLink = (TextView)findViewById(R.id.clause);
	}

	public void bindListeners() {
		getSmsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				requestSmsCode();
			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitRegistration();
			}
		});
		
		// The agreement control works as a checkbox through its selected state, which
		// submitRegistration checks before it sends anything.
		agreementCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(agreementCheck.isSelected()) {
					agreementCheck.setSelected(false);
				} else {
					agreementCheck.setSelected(true);
				}
			}
		});
		
		clauseLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterCompanyActivity.this,ClauseActivity.class);
				startActivity(intent);
			}
		});
	}

	private void requestSmsCode() {
		// Both guards are needed. smsRequesting blocks taps while the request is pending, and the
		// label comparison blocks them while the countdown shows a remaining-seconds text instead
		// of the idle label.
		if(!smsRequesting && getSmsButton.getText().toString().equals("获取验证码")) {
			if(TextUtils.isEmpty(mobileInput.getText().toString())) {
				Toast.makeText(RegisterCompanyActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			} else {
				if(!DensityUtil.isValidMobile(mobileInput.getText().toString())) {
					Toast.makeText(RegisterCompanyActivity.this, "手机号码格式有误", Toast.LENGTH_SHORT).show();
				}
				else {
					smsRequesting = true;
					ApiClient.submitJson(RegisterCompanyActivity.this, String.format("{\"Interface\":\"registerCompanySMS\",\"mobile\":\"%s\"}", mobileInput.getText().toString()), new ApiClient.ResponseCallback() {
						@Override
						public void onSuccess(JSONObject response) {
							smsInput.requestFocus();
							// Changing the label right away makes the idle-label check fail before
							// the first handler message arrives.
							getSmsButton.setText("剩余60秒");
							//倒计时60秒
							countdownThread = new Thread(new Runnable(){
					            @Override
					            public void run() {
					                try {
					                    // Posts 60 first. After each one-second sleep it
					                    // decrements and posts 59, 58, and so on down to 1. When i
					                    // reaches 1 the loop exits and a stop message resets the
					                    // button, so 60 to 1 are shown over about 59 seconds.
					                    int i = 60;
					                    Message.obtain(handler, R.id.success,60).sendToTarget();
					                    while(i > 1){
					                        Thread.sleep(1000);
					                        i--;
					                        Message.obtain(handler, R.id.success,i).sendToTarget();
					                    }
					                    Message.obtain(handler, R.id.stop,i).sendToTarget();
					                } catch (Exception e) {
					                    e.printStackTrace();
					                }
					            }
					        });
							countdownThread.start();
						}

						@Override
						public void onFinished() {
							// Clearing the flag here reopens the button only in combination with
							// the idle label, which the stop message restores later.
							smsRequesting = false;
							LoadingDialog.dismiss();
						}
					});
				}
			}
		}
	}
	
	/**
	 * Checks run in this order and stop at the first failure, each with its own toast: empty
	 * mobile, bad mobile format, empty code, agreement not selected.
	 */
	private void submitRegistration() {
		if(TextUtils.isEmpty(mobileInput.getText().toString())) {
			Toast.makeText(RegisterCompanyActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		} else if(!DensityUtil.isValidMobile(mobileInput.getText().toString())) {
			Toast.makeText(RegisterCompanyActivity.this, "手机号码格式有误", Toast.LENGTH_SHORT).show();
		} else if(TextUtils.isEmpty(smsInput.getText().toString())){
			Toast.makeText(RegisterCompanyActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else if (!agreementCheck.isSelected()){
			Toast.makeText(RegisterCompanyActivity.this, "请先同意协议", Toast.LENGTH_SHORT).show();
		} else {
			LoadingDialog.show(this, "载入中...", true);
			// JSONObject.quote adds the surrounding quotes and escapes the code, which is why the
			// sms placeholder has no quotes of its own in the format string.
			ApiClient.submitJson(RegisterCompanyActivity.this, String.format("{\"Interface\":\"registerCompany\",\"mobile\":\"%s\",\"sms\":%s}", mobileInput.getText().toString(), JSONObject.quote(smsInput.getText().toString())), new ApiClient.ResponseCallback() {
				@Override
				public void onSuccess(JSONObject response) {
					try {
						JSONObject data = response.getJSONObject("data");
						EmployeeInfo empInfo = new EmployeeInfo();
						empInfo.setHeadImgUrl(data.getString("headimgurl"));
						empInfo.setMobile(data.getString("mobile"));
						empInfo.setName(data.getString("name"));
						empInfo.setTicket(data.getString("ticket"));
						empInfo.setRongToken(data.getString("rongtoken"));
						empInfo.setUserId(data.getString("userId"));
						// A non-empty gestruepassword becomes the safe password and turns it on
						// with 1. Without it, those fields keep their EmployeeInfo defaults.
						if(data.has("gestruepassword") && !TextUtils.isEmpty(data.getString("gestruepassword"))) {
							empInfo.setSafePassword(data.getString("gestruepassword"));
							empInfo.setSwitchSafePassword(1);
						}
						// Store fields are optional and copied only when present. The getString
						// calls above throw if their keys are missing, and the catch then skips
						// caching and navigation.
						if(data.has("store_url")) {
							empInfo.setStoreUrl(data.getString("store_url"));
						}
						if(data.has("store_img")) {
							empInfo.setStoreImg(data.getString("store_img"));
						}
						if(data.has("store_name")) {
							empInfo.setStoreName(data.getString("store_name"));
						}
						if(data.has("store_describe")) {
							empInfo.setStoreDescribe(data.getString("store_describe"));
						}
						// Stored under "empinfo", the same key HomeActivity's refreshLoginSession
						// writes.
						CacheStore.save("empinfo", empInfo, RegisterCompanyActivity.this);
						LoadingDialog.show(RegisterCompanyActivity.this,"登陆成功", new LoadingDialog.LoadingCallback() {
							@Override
							public void onFinished() {
								// Runs only after the success dialog finishes. It closes the
								// activities tracked by ActivityStack before starting HomeActivity
								// with a fade transition.
								ActivityStack.finishAll();
								Intent intent = new Intent(RegisterCompanyActivity.this, HomeActivity.class);
									startActivity(intent);
									overridePendingTransition(R.anim.fade, R.anim.hold);
								}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFinished() {
					LoadingDialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * Created during construction on the activity's thread, so it handles messages there even
	 * though the countdown posts them from a background thread. R.id.success carries the remaining
	 * seconds in obj and greys the button. R.id.stop restores the normal background and the idle
	 * label that requestSmsCode waits for.
	 */
	Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case R.id.success:
            	getSmsButton.setBackgroundResource(R.drawable.getsms_gray_button_background);
            	getSmsButton.setText("剩余" + msg.obj.toString() + "秒" );
                break;
            case R.id.stop:
            	getSmsButton.setBackgroundResource(R.drawable.getsms_button_background);
            	getSmsButton.setText("获取验证码");
                break;
            default:
                break;
            }
        }
    };
}
