/*
 * Resets a forgotten password from a mobile number, an SMS code and a new password. requestSms
 * asks the server for a code. On success it starts a background thread that posts one countdown
 * message per second to the handler, which redraws the SMS button on the main thread. The button's
 * label also serves as its state: requestSms only acts while the idle label is shown, so taps
 * during a countdown do nothing. changePassword checks the fields in order, sends the reset
 * request and closes the screen after a success dialog. onDestroy stops the countdown and drops
 * its queued messages.
 */
package login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import net.ApiClient;

import org.json.JSONObject;

import tools.loading.LoadingDialog;

import tools.util.DensityUtil;

public class ForgetPasswordActivity extends BaseActivity2 {
    private ImageView logoView;
    private EditText mobileInput, smsInput, passwordInput;
    private TextView getSmsButton, submitButton;
    private ImageView showPasswordIcon;
    /**
     * Replaced on each successful SMS request; onDestroy interrupts only the thread stored last.
     */
    private Thread countThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password_layout);
        initViews();
        setListeners();
        initBackButton();
    }

    public void initViews(){
        logoView = (ImageView) findViewById(R.id.logo);
        mobileInput = (EditText) findViewById(R.id.mobile);
        smsInput = (EditText) findViewById(R.id.sms);
        passwordInput = (EditText) findViewById(R.id.password);
        getSmsButton = (TextView) findViewById(R.id.getsms);
        submitButton = (TextView) findViewById(R.id.submit);
        showPasswordIcon = (ImageView) findViewById(R.id.show_pw);

        ViewGroup.LayoutParams lp = logoView.getLayoutParams();
        // Keeps the logo at 288/750 of the inherited screenWidth; for example a width of 1080
        // gives 1080 * 288 / 750 = 414 px, since integer division drops the fraction.
        lp.height = screenWidth * 288 / 750;
        logoView.setLayoutParams(lp);
    }

    public void setListeners(){
        getSmsButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                requestSms();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });

        showPasswordIcon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The icon's selected state records whether the password is currently shown, so
                // each click swaps both the state and the input type.
                if(showPasswordIcon.isSelected()){
                    showPasswordIcon.setSelected(false);
                    // The hidden state combines the text class with the password variation. The
                    // visible state below combines the text class with the visible-password variation.
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    showPasswordIcon.setSelected(true);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Puts the cursor back at the end of the text after the input type changes.
                passwordInput.setSelection(passwordInput.getText().length());
            }
        });

    }

    private void requestSms(){
        // A countdown label fails this check, so repeated taps while a code is pending send no
        // second request.
        if(getSmsButton.getText().toString().equals("获取验证码")){
            if(TextUtils.isEmpty(mobileInput.getText().toString())){
                Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            } else if(!DensityUtil.isValidMobile(mobileInput.getText().toString())){
                Toast.makeText(this, "手机号码格式有误", Toast.LENGTH_SHORT).show();
            } else {
                // The dialog stays up until the callback's onFinished dismisses it.
                LoadingDialog.show(this, "载入中...", true);
                ApiClient.submitJson(this, String.format("{\"Interface\":\"changePassWordSMS\",\"mobile\":\"%s\"}", mobileInput.getText().toString()), new ApiClient.ResponseCallback(){

                    @Override
                    public void onSuccess(JSONObject response) {
                        smsInput.requestFocus();
                        countThread = new Thread(new Runnable(){
                            @Override
                            public void run() {
                                try {
                                    // With 60, updates carry 60, 59, … 1 about a second apart, and
                                    // then the stop message carries 1.
                                    int countSeconds = 60;
                                    Message.obtain(handler, R.id.success, countSeconds).sendToTarget();
                                    while(countSeconds > 1){
                                        // An interrupt from onDestroy wakes this sleep with an
                                        // exception. The catch ends the thread, and no stop
                                        // message is sent.
                                        Thread.sleep(1000);
                                        countSeconds--;
                                        Message.obtain(handler, R.id.success, countSeconds).sendToTarget();
                                    }
                                    Message.obtain(handler, R.id.stop, countSeconds).sendToTarget();
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                        countThread.start();
                    }

                    @Override
                    public void onFinished() {
                        LoadingDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Built as a field initializer while the activity is constructed on the main thread, so
     * handleMessage can touch views. The R.id values serve only as message codes.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case R.id.success:
                    getSmsButton.setBackgroundResource(R.drawable.getsms_gray_button_background);
                    // obj is the boxed second count from the thread, so a message with 42 shows 42
                    // in the label.
                    getSmsButton.setText("剩余" + msg.obj.toString() + "秒");
                    break;
                case R.id.stop:
                    getSmsButton.setBackgroundResource(R.drawable.getsms_button_background);
                    // Restoring this exact idle text lets requestSms send again.
                    getSmsButton.setText("获取验证码");
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Null when no SMS request has succeeded yet.
        if(countThread != null){
            countThread.interrupt();
        }
        // A null token removes every pending message, so queued countdown updates can't reach
        // views after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void changePassword(){
        // Checks run in order, and only the first failing one shows its toast.
        if(TextUtils.isEmpty(mobileInput.getText().toString())){
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else if(!DensityUtil.isValidMobile(mobileInput.getText().toString())){
            Toast.makeText(this, "手机号码格式有误", Toast.LENGTH_SHORT).show();
        } else if(TextUtils.isEmpty(smsInput.getText().toString())){
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else if(TextUtils.isEmpty(passwordInput.getText().toString())){
            Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
        } else {
            LoadingDialog.show(this, "载入中...", true);
            // JSONObject.quote wraps the code and password in quotes and escapes them, which is
            // why those %s slots have no quotes of their own.
            ApiClient.submitJson(this, String.format("{\"Interface\":\"changePassWord\",\"mobile\":\"%s\",\"sms\":%s,\"password\":%s}", mobileInput.getText().toString(), JSONObject.quote(smsInput.getText().toString()), JSONObject.quote(passwordInput.getText().toString())), new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // A second dialog reports success, and its callback closes this screen.
                        LoadingDialog.show(ForgetPasswordActivity.this, "重设成功", new LoadingDialog.LoadingCallback() {
                            @Override
                            public void onFinished() {
                                finish();
                            }
                        });
                    } catch (Exception e){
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

}
