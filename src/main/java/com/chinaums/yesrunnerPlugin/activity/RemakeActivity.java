/*
 * Lets the user edit a note and returns it to the caller. The starting text arrives as the
 * "remake" extra and fills the field, and a watcher keeps a remaining-count label in step with it.
 * The confirm button sends the current text back under the same key with RESULT_OK, while back
 * finishes with no result.
 */
package com.chinaums.yesrunnerPlugin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.base.BaseActivity;

public class RemakeActivity extends BaseActivity implements View.OnClickListener {
    ImageView iv_back;
    TextView tv_title,tv_right,tv_counter;
    EditText et_remake;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remake);
        initView();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        et_remake = (EditText) findViewById(R.id.et_remake_Activity);
        tv_counter=(TextView) findViewById(R.id.tv_counter);
        iv_back.setOnClickListener(this);

        tv_title.setText("添加备注");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("确定");
        tv_right.setOnClickListener(this);

        String remake = getIntent().getStringExtra("remake");
        // An absent or empty extra leaves the field blank.
        if (!TextUtils.isEmpty(remake)){
            et_remake.setText(remake);
        }
        // The watcher is added after the initial setText, so the counter is set by hand below for
        // the starting text.
        et_remake.addTextChangedListener(new textWatcher());
        int textLength = et_remake.getText().length();
        // The remaining count is 100 minus the current length, so a 30-character note shows
        // "70/100".
        tv_counter.setText(100-textLength + "/100");
        // Puts the cursor at the end of any prefilled text.
        et_remake.setSelection(textLength);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_right) {
            // An empty field still returns RESULT_OK, carrying an empty string.
            String remake = et_remake.getText().toString();
            Intent intent = new Intent();
            intent.putExtra("remake",remake);
            setResult(RESULT_OK,intent);
            finish();
        }
    }
    private class textWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(s != null){
                int i=s.length();
                tv_counter.setText(100-i+"/100");
            }
        }
    }

}
