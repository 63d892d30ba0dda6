/*
 * Lets the user write a remark for the calling activity and sends it back as the "msg" extra with
 * RESULT_OK. Any previous remark arrives in the "et_remark" extra and pre-fills the field. Three
 * quick-phrase buttons append their own label to the current text, and a text watcher keeps a
 * countdown from 50 in step with the field's length. The same touch handling as the other input
 * screens hides the keyboard when the user touches outside the focused view.
 */
package com.chinaums.yesrunnerPlugin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.base.BaseActivity;
import com.chinaums.yesrunnerPlugin.utils.BasicsTools;

public class LeavingMessageActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_content;
    private TextView tv_counter;
    private String content = "";
    private Button btn_carton;
    private Button btn_take_bag;
    private Button btn_call_me;
    private String et_remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaving_message);
        initView();
    }

    private void initView() {
        // May be null when the caller passes no remark; setText and TextUtils.isEmpty below both
        // accept that.
        et_remark = getIntent().getStringExtra("et_remark");
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText("添加留言");
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("完成");
        tv_right.setTextColor(getResources().getColor(R.color.light_blue));
        tv_right.setOnClickListener(this);
        et_content = (EditText) findViewById(R.id.et_content_leaving_message);
        et_content.setText(et_remark);
        et_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_content.requestFocus();
                et_content.setCursorVisible(true);
                et_content.setSelection(et_content.getText().toString().length());
            }
        });
        // Added after setText, so the pre-filled text does not pass through the watcher; the
        // counter for it is set by hand further down.
        et_content.addTextChangedListener(new textWatcher());
        tv_counter = (TextView) findViewById(R.id.tv_counter_leaving_message);
        btn_carton = (Button) findViewById(R.id.btn_carton);
        btn_carton.setOnClickListener(this);
        btn_take_bag = (Button) findViewById(R.id.btn_take_bag);
        btn_take_bag.setOnClickListener(this);
        btn_call_me = (Button) findViewById(R.id.btn_call_me);
        btn_call_me.setOnClickListener(this);
        // Shows the remaining characters for a pre-filled remark, e.g. a 12-character remark gives
        // "38/50"; with no remark the counter keeps its layout text.
        if (!TextUtils.isEmpty(et_remark)) {
            int count = et_remark.length();
            tv_counter.setText((50 - count) + "/50");
        }
    }

    @Override
    public void onClick(View view) {
        // Read before any branch so that the phrase buttons append to the text as it was before
        // this click.
        String lastContent = et_content.getText().toString();
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_right) {
            // Trimmed before returning, so a remark made only of spaces comes back empty.
            String msg = et_content.getText().toString().trim();
            Intent intent = new Intent();
            intent.putExtra("msg", msg);
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.btn_carton) {
            // Each phrase button puts its label in the field on its own when the field is empty,
            // and otherwise appends it after a single space, e.g. "abc" becomes "abc " plus the
            // label.
            et_content.setCursorVisible(false);
            String carton = btn_carton.getText().toString();
            if (TextUtils.isEmpty(lastContent)) {
                et_content.setText(carton);
            } else {
                et_content.setText(lastContent + " " + carton);
            }
        } else if (id == R.id.btn_take_bag) {
            et_content.setCursorVisible(false);
            String takeBag = btn_take_bag.getText().toString();
            if (TextUtils.isEmpty(lastContent)) {
                et_content.setText(takeBag);
            } else {
                et_content.setText(lastContent + " " + takeBag);
            }
        } else if (id == R.id.btn_call_me) {
            et_content.setCursorVisible(false);
            String callMe = btn_call_me.getText().toString();
            if (TextUtils.isEmpty(lastContent)) {
                et_content.setText(callMe);
            } else {
                et_content.setText(lastContent + " " + callMe);
            }
        }
    }

    private class textWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            if (!TextUtils.isEmpty(str)) {
                int count = str.length();
                // Counts down from 50 by the current length; longer text gives a negative number.
                tv_counter.setText((50 - count) + "/50");
            } else {
                tv_counter.setText("50/50");
            }
            // Clears content whenever the field becomes empty.
            if (TextUtils.isEmpty(s) || s.length() == 0) {
                content = "";
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            // On a touch-down outside the focused view the keyboard is hidden, and the event is
            // consumed only if hiding succeeded.
            if (BasicsTools.isShouldHideInput(v, event)) {
                boolean res = BasicsTools.hideInputMethod(this, v);
                if (res) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
