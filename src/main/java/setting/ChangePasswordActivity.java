/*
 * Lets the user change their password by entering the old and the new one and sending both to the
 * server. onCreate loads the layout, finds the views, then wires two listeners: the submit button
 * runs submitChangePassword, and the eye icon switches only the new-password field between hidden
 * and visible text. submitChangePassword checks that both fields are filled, posts a
 * changePassword JSON request with the session ticket, and closes the screen after a success
 * message.
 */
package setting;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import net.ApiClient;

import org.json.JSONObject;

import tools.loading.LoadingDialog;

public class ChangePasswordActivity extends BaseActivity2 {

    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private TextView submitButton;
    private ImageView showPasswordToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_layout);
        initBackButton();
        initViews();
        setListeners();
        initData();
    }

    public void initViews() {
        oldPasswordInput = (EditText) findViewById(R.id.password);
        newPasswordInput = (EditText) findViewById(R.id.new_password);
        submitButton = (TextView) findViewById(R.id.submit);
        showPasswordToggle = (ImageView) findViewById(R.id.show_pw);
    }

    public void setListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitChangePassword();
            }
        });

        showPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's selected state is the only record of whether the new password is
                // shown; each click flips it and sets the matching input type.
                if (showPasswordToggle.isSelected()) {
                    showPasswordToggle.setSelected(false);
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    showPasswordToggle.setSelected(true);
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Setting the input type can move the cursor, so it is put back after the last
                // character.
                newPasswordInput.setSelection(newPasswordInput.getText().length());
            }
        });
    }

    public void initData() {

    }

    private void submitChangePassword() {
        // The old password is checked first; an empty field shows a toast and no request is sent.
        if (TextUtils.isEmpty(oldPasswordInput.getText().toString())) {
            Toast.makeText(this, "请输入原始密码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(newPasswordInput.getText().toString())) {
            Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
        } else {
            LoadingDialog.show(this, "载入中...", true);
            ApiClient.submitJson(this, String.format("{\"Interface\":\"changePassword\",\"ticket\":\"%s\",\"oldpassword\":\"%s\",\"newpassword\":\"%s\"}", empInfo.getTicket(), escapeJson(oldPasswordInput.getText().toString()), escapeJson(newPasswordInput.getText().toString())), new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // The success message runs its own callback, which closes this screen;
                    // onFinished below only removes the loading dialog.
                    LoadingDialog.show(ChangePasswordActivity.this, "修改成功", new LoadingDialog.LoadingCallback() {
                        @Override
                        public void onFinished() {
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
    }

    // Escapes a value for use inside a JSON string literal
    private static String escapeJson(String value) {
        // JSONObject.quote escapes and wraps the text in quotes, and the substring strips those
        // outer quotes so the value fits inside the format's own quotes, e.g. a"b becomes a\"b.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }
}
