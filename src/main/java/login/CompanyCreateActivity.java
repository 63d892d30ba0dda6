/*
 * Collects a company's full name, asks the server to create the company, and returns the new
 * company's id, name and logo image to the activity that started it for a result. An empty name
 * shows a toast and sends nothing. On success the activity finishes with RESULT_OK and the
 * response's values as extras.
 */
package login;

import android.content.Intent;
import android.os.Bundle;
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

public class CompanyCreateActivity extends BaseActivity2 {
    private ImageView                                       logoView;
    private EditText                                        companyInput;
    private TextView                                        submitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_create_layout);
        initViews();
        setListeners();
        initBackButton();
    }

    public void initViews() {
        logoView = (ImageView) findViewById(R.id.logo);
        companyInput = (EditText) findViewById(R.id.company);
        submitView = (TextView) findViewById(R.id.submit);
        ViewGroup.LayoutParams params = logoView.getLayoutParams();
        // Keeps the logo's height at 288/750 of the screen width supplied by the base class; a
        // 1080-pixel-wide screen gives 1080 * 288 / 750 = 414 after integer division.
        params.height = screenWidth * 288 / 750;
        logoView.setLayoutParams(params);
    }

    public void setListeners() {
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitCompany();
            }
        });
    }

    private void submitCompany() {
        // Only a zero-length name is rejected; a name of spaces alone is sent to the server.
        if (TextUtils.isEmpty(companyInput.getText().toString())) {
            Toast.makeText(this, "请输入企业全称", Toast.LENGTH_SHORT).show();
        } else {
            LoadingDialog.show(this, "载入中...", true);
            // JSONObject.quote escapes the name and adds its surrounding quotes, so a name
            // containing quotes still forms valid JSON.
            String request = String.format("{\"Interface\":\"createCompany\",\"name\":%s}", JSONObject.quote(companyInput.getText().toString()));
            ApiClient.submitJson(this, request, new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // A missing id, name or qy_headimg throws and is caught, so no result is
                        // set and the activity stays open; otherwise the three values are returned
                        // under the keys CompanyChoseActivity reads.
                        JSONObject data = jsonObject.getJSONObject("data");
                        Intent intent = new Intent();
                        intent.putExtra("id", data.getString("id"));
                        intent.putExtra("name", data.getString("name"));
                        intent.putExtra("qy_headimg", data.getString("qy_headimg"));
                        setResult(RESULT_OK, intent);
                        finish();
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
}
