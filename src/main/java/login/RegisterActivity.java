/*
 * Creates an employee account from a mobile number, an SMS code and a password, after the user
 * agrees to the terms. requestSms asks the server for a registration code. On success it starts a
 * thread that posts a per-second countdown to the handler, which redraws the SMS button on the
 * main thread. The button label is also the guard against repeat requests. register checks five
 * conditions in order, including the agreement view's selected state. It then passes the company
 * list the server returns to CompanyChoseActivity in create-company mode. onDestroy interrupts the
 * countdown thread and clears queued messages.
 */
package login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;

import login.adapter.CompanyAdapter;

import net.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import safari.SafariActivity;

import tools.loading.LoadingDialog;

import tools.util.DensityUtil;

public class RegisterActivity extends BaseActivity2{
    private EditText mobileInput, smsInput, passwordInput;
    private ImageView showPasswordIcon;
    private TextView getSmsButton, submitButton;
    /**
     * agreementView's selected state is the consent flag; nothing else stores it.
     */
    private TextView clauseView, agreementView;
    /**
     * Holds the most recent countdown thread so onDestroy can interrupt it; null until a code
     * request succeeds.
     */
    private Thread countThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);
        initViews();
        setListeners();
        initBackButton();
    }

    public void initViews(){
        mobileInput = (EditText) findViewById(R.id.mobile);
        smsInput = (EditText) findViewById(R.id.sms);
        passwordInput = (EditText) findViewById(R.id.password);
        getSmsButton = (TextView) findViewById(R.id.getsms);
        submitButton = (TextView) findViewById(R.id.submit);
        showPasswordIcon = (ImageView) findViewById(R.id.show_pw);
        agreementView = (TextView) findViewById(R.id.agreement);
        clauseView = (TextView) findViewById(R.id.clause);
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
                register();
            }
        });

        agreementView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A click flips the selected state of the agreement view, which register() requires.
                if(agreementView.isSelected()){
                    agreementView.setSelected(false);
                } else {
                    agreementView.setSelected(true);
                }
            }
        });

        clauseView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Opens the terms page in SafariActivity, with the page address and a title passed
                // as extras.
                Intent intent = new Intent(RegisterActivity.this, SafariActivity.class);
                intent.putExtra("url", "http://www.baidu.com");
                intent.putExtra("title", "服务条款");
                startActivity(intent);
            }
        });

        showPasswordIcon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The icon's selected state tracks visibility, so each click flips both it and the
                // input type.
                if(showPasswordIcon.isSelected()){
                    showPasswordIcon.setSelected(false);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    showPasswordIcon.setSelected(true);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Puts the cursor back at the end of the text after the input type change.
                passwordInput.setSelection(passwordInput.getText().length());
            }
        });
    }

    private void requestSms(){
        // While the countdown label is showing, taps fall through and send nothing.
        if(getSmsButton.getText().toString().equals("获取验证码")){
            if(TextUtils.isEmpty(mobileInput.getText().toString())){
                Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            } else if(!DensityUtil.isValidMobile(mobileInput.getText().toString())){
                Toast.makeText(this, "手机号码格式有误", Toast.LENGTH_SHORT).show();
            } else {
                // The dialog stays up until the callback's onFinished dismisses it.
                LoadingDialog.show(this, "载入中...", true);
                ApiClient.submitJson(this, String.format("{\"Interface\":\"registerEmpSMS\",\"mobile\":\"%s\"}", mobileInput.getText().toString()), new ApiClient.ResponseCallback(){

                    @Override
                    public void onSuccess(JSONObject response) {
                        // Moves focus to the code field once the server accepts the request.
                        smsInput.requestFocus();
                        countThread = new Thread(new Runnable(){
                            @Override
                            public void run() {
                                try {
                                    int countSeconds = 60;
                                    // The first update is posted before the first sleep, so the
                                    // button leaves its idle label at once and the check in
                                    // requestSms fails during the countdown. Updates show 60 down
                                    // to 1, and the stop message carries 1.
                                    Message.obtain(handler, R.id.success, countSeconds).sendToTarget();
                                    while(countSeconds > 1){
                                        // An interrupt from onDestroy ends this sleep with an
                                        // exception. The catch stops the thread before the stop
                                        // message is posted.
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
     * Created with the activity on the main thread, so handleMessage may update the button.
     * R.id.success and R.id.stop serve only as message codes.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case R.id.success:
                    getSmsButton.setBackgroundResource(R.drawable.getsms_gray_button_background);
                    // obj is the boxed second count, so 37 shows as 37 inside the label.
                    getSmsButton.setText("剩余" + msg.obj.toString() + "秒");
                    break;
                case R.id.stop:
                    getSmsButton.setBackgroundResource(R.drawable.getsms_button_background);
                    // Writing back this exact idle text lets requestSms send again.
                    getSmsButton.setText("获取验证码");
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        if(countThread != null){
            countThread.interrupt();
        }
        // A null token removes all pending messages, so no countdown update reaches the button
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    private void register(){
        // Checks run in order, and only the first failure shows a toast. For example, an empty
        // code with an unchecked agreement reports only the code.
        if(TextUtils.isEmpty(mobileInput.getText().toString())){
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else if(!DensityUtil.isValidMobile(mobileInput.getText().toString())){
            Toast.makeText(this, "手机号码格式有误", Toast.LENGTH_SHORT).show();
        } else if(TextUtils.isEmpty(smsInput.getText().toString())){
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else if(TextUtils.isEmpty(passwordInput.getText().toString())){
            Toast.makeText(this, "请设置登陆密码", Toast.LENGTH_SHORT).show();
        } else if(!agreementView.isSelected()){
            Toast.makeText(this, "请先同意协议", Toast.LENGTH_SHORT).show();
        } else {
            LoadingDialog.show(this, "载入中...", true);
            // The code and password are wrapped and escaped by JSONObject.quote, which is why
            // their slots carry no quotes.
            ApiClient.submitJson(this, String.format("{\"Interface\":\"registerEmp\",\"mobile\":\"%s\",\"sms\":%s,\"password\":%s}", mobileInput.getText().toString(), JSONObject.quote(smsInput.getText().toString()), JSONObject.quote(passwordInput.getText().toString())), new ApiClient.ResponseCallback(){

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // Each entry becomes a CompanyItem, with id as the code and username as
                        // the mobile. An empty array still opens the chooser with an empty list.
                        JSONArray data = response.getJSONArray("data");
                        ArrayList<CompanyAdapter.CompanyItem> companyItemList = new ArrayList<CompanyAdapter.CompanyItem>();
                        for(int i = 0; i < data.length(); i++){
                            JSONObject companyObject = data.getJSONObject(i);

                            CompanyAdapter.CompanyItem item = new CompanyAdapter.CompanyItem();
                            item.setName(companyObject.getString("name"));
                            item.setCode(companyObject.getString("id"));
                            item.setLogoUrl(companyObject.getString("qy_headimg"));
                            item.setMobile(companyObject.getString("username"));
                            companyItemList.add(item);
                        }

                        Intent companyIntent = new Intent(RegisterActivity.this, CompanyChoseActivity.class);
                        // The createcompany flag and its own title tell CompanyChoseActivity it
                        // was reached from registration, unlike the login flow, which sends
                        // neither the flag nor this title.
                        companyIntent.putExtra("createcompany", true);
                        companyIntent.putExtra("title", "账号已存在");
                        companyIntent.putExtra("mobile", mobileInput.getText().toString());
                        companyIntent.putExtra("password", passwordInput.getText().toString());
                        companyIntent.putExtra("company", companyItemList);
                        // The typed mobile and password go along so the chooser can continue
                        // without asking again.
                        startActivity(companyIntent);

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
