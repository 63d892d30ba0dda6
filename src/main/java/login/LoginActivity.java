/*
 * Signs a user in with a username and password. onCreate builds the screen at once if
 * READ_PHONE_STATE is already held. Otherwise it stores a PermissionCallback that runs the same
 * setup when a grant is reported. attemptLogin sends a first request that returns the companies
 * tied to the account. With more than one, it hands them and the credentials to
 * CompanyChoseActivity; with one, login() signs straight into it. login() caches the employee data
 * and the username, then opens the home screen. The cached username pre-fills the field on later
 * visits.
 */
package login;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import base.ActivityStack;
import base.BaseActivity2;
import base.PermissionCallback;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;

import main.HomeActivity;

import net.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import common.CacheStore;
import common.model.EmployeeInfo;
import data.model.UsernameInfo;

import login.adapter.CompanyAdapter;

import tools.loading.LoadingDialog;

import tools.util.DensityUtil;
import tools.util.PermissionUtil;

public class LoginActivity extends BaseActivity2 {
    private EditText usernameInput, passwordInput;
    private TextView loginButton, registerView;
    private ViewGroup forgetPasswordView, registerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Until the permission is granted no layout is set, so every view field stays null.
        if(PermissionUtil.checkPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, this)){
            setContentView(R.layout.login_layout);
            initViews();
            setListeners();
        } else {
            // permissionCallback is inherited from BaseActivity2 and repeats the same three setup
            // steps as the branch above.
            permissionCallback = new PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    setContentView(R.layout.login_layout);
                    initViews();
                    setListeners();
                }
            };
        }
    }

    public void initViews(){
        usernameInput = (EditText) findViewById(R.id.username);
        passwordInput = (EditText) findViewById(R.id.password);
        loginButton = (TextView) findViewById(R.id.login);
        registerView = (TextView) findViewById(R.id.register);
        forgetPasswordView = (ViewGroup) findViewById(R.id.forget_password);
        registerLayout = (ViewGroup) findViewById(R.id.layout_register);

        // Reads the entry that login() saves under the same key after a successful sign-in, and
        // casts it back to UsernameInfo.
        Object usernameCache = CacheStore.read("usernameinfo", this);
        if(usernameCache != null){
            UsernameInfo usernameInfo = (UsernameInfo) usernameCache;
            usernameInput.setText(usernameInfo.getUsername());
            // Places the cursor after the pre-filled username.
            usernameInput.setSelection(usernameInput.getText().length());
        }

    }

    public void setListeners(){
        loginButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        // registerView and registerLayout both open RegisterCompanyActivity.
        registerView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterCompanyActivity.class);
                startActivity(intent);
            }
        });

        forgetPasswordView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });

        registerLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterCompanyActivity.class);
                startActivity(intent);
            }
        });
    }

    private void attemptLogin(){
        final String username = usernameInput.getText().toString();
        final String password = passwordInput.getText().toString();

        // If either field is empty, the click does nothing and shows no message.
        if(!username.isEmpty() && !password.isEmpty()){
            LoadingDialog.show(this, "载入中...", true);
            String model = DensityUtil.getModel();
            // udid is sent as returned here, while login() below falls back to the device id when
            // it is empty.
            String udid = DensityUtil.getUdid(this);
            // The username and password go through JSONObject.quote, and model and udid fill slots
            // that are already quoted.
            ApiClient.submitJson(this, String.format("{\"Interface\":\"newlogin\",\"username\":%s,\"password\":%s,\"model\":\"%s\",\"udid\":\"%s\"}", JSONObject.quote(username), JSONObject.quote(password), model, udid), new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        JSONArray companyArray = response.getJSONArray("data");
                        // With 3 entries the chooser gets a 3-item list. With exactly 1, login()
                        // is called with its id. With 0, getJSONObject(0) throws, the catch logs
                        // it, and the user stays here.
                        if(companyArray.length() > 1){//大于1个
                            ArrayList<CompanyAdapter.CompanyItem> companyItemList = new ArrayList<CompanyAdapter.CompanyItem>();
                            for(int i = 0; i < companyArray.length(); i++) {
                                JSONObject companyObject = companyArray.getJSONObject(i);

                                CompanyAdapter.CompanyItem item = new CompanyAdapter.CompanyItem();
                                item.setName(companyObject.getString("name"));
                                // The company's id becomes the item's code, and its username
                                // becomes the item's mobile.
                                item.setCode(companyObject.getString("id"));
                                item.setLogoUrl(companyObject.getString("qy_headimg"));
                                item.setMobile(companyObject.getString("username"));
                                companyItemList.add(item);
                            }

                            Intent companyIntent = new Intent(LoginActivity.this, CompanyChoseActivity.class);
                            companyIntent.putExtra("title", "选择公司");
                            companyIntent.putExtra("mobile", usernameInput.getText().toString());
                            companyIntent.putExtra("password", passwordInput.getText().toString());
                            // The list goes through the Serializable overload of putExtra, so each
                            // CompanyItem travels inside it.
                            companyIntent.putExtra("company", companyItemList);
                            startActivity(companyIntent);

                        } else {//小于等于1个
                            JSONObject companyObject = companyArray.getJSONObject(0);
                            // Only the id of the single company is needed; the same typed
                            // credentials are reused.
                            login(companyObject.getString("id"), username, password);//直接登陆进去
                        }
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

    /**
     * Sends the company-scoped login and, on success, turns the response's data object into the
     * cached EmployeeInfo.
     */
    private void login(final String companyId, final String username, final String password){
        LoadingDialog.show(this, "载入中...", true);
        String model = DensityUtil.getModel();
        String udid = DensityUtil.getUdid(this);
        // Uses DensityUtil.getDeviceId when getUdid returns null or an empty string.
        if(udid == null || udid.length() == 0){
            udid = DensityUtil.getDeviceId(this);
        }
        // companyId fills a quoted slot, while the username and password are quoted by
        // JSONObject.quote.
        ApiClient.submitJson(this, String.format("{\"Interface\":\"login\",\"company\":\"%s\",\"username\":%s,\"password\":%s,\"model\":\"%s\",\"udid\":\"%s\"}", companyId, JSONObject.quote(username), JSONObject.quote(password), model, udid), new ApiClient.ResponseCallback(){

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    final EmployeeInfo info = new EmployeeInfo();
                    info.setHeadImgUrl(data.getString("headimgurl"));
                    info.setMobile(data.getString("mobile"));
                    info.setName(data.getString("name"));
                    info.setTicket(data.getString("ticket"));
                    info.setRongToken(data.getString("rongtoken"));
                    info.setUserId(data.getString("userId"));
                    // These keys are read with getString or getInt, so a missing one throws before
                    // anything is cached. The user then stays on this screen, and onFinished
                    // still closes the loading dialog.
                    info.setAdmin(data.getInt("is_admin"));
                    info.setStoreId(data.getString("store_id"));
                    info.setCrmAdmin(data.getInt("is_crm_admin"));
                    info.setCompanyId(companyId);

                    // Two response keys can set the gesture password. If both are present and
                    // non-empty, Gesturecipher wins because it is applied last. Either one also
                    // turns the switch on by setting it to 1.
                    if(data.has("gestruepassword") && !TextUtils.isEmpty(data.getString("gestruepassword"))) {
                        info.setSafePassword(data.getString("gestruepassword"));
                        info.setSwitchSafePassword(1);
                    }
                    if(data.has("Gesturecipher") && !TextUtils.isEmpty(data.getString("Gesturecipher"))){
                        info.setSafePassword(data.getString("Gesturecipher"));
                        info.setSwitchSafePassword(1);
                    }
                    // The store fields are optional, and an absent key leaves its setter uncalled.
                    if(data.has("store_url")) {
                        info.setStoreUrl(data.getString("store_url"));
                    }
                    if(data.has("store_img")){
                        info.setStoreImg(data.getString("store_img"));
                    }
                    if(data.has("store_name")){
                        info.setStoreName(data.getString("store_name"));
                    }
                    if(data.has("store_describe")){
                        info.setStoreDescribe(data.getString("store_describe"));
                    }

                    // Saved before the dialog, so the employee data is cached even if the home
                    // screen never opens.
                    CacheStore.save("empinfo", info, LoginActivity.this);

                    UsernameInfo usernameInfo = new UsernameInfo();
                    usernameInfo.setUsername(username);
                    // This is the entry initViews reads to pre-fill the username field.
                    CacheStore.save("usernameinfo", usernameInfo, LoginActivity.this);

                    LoadingDialog.show(LoginActivity.this, "登录成功", new LoadingDialog.LoadingCallback() {
                        @Override
                        public void onFinished() {
                            // Runs when the success dialog finishes. ActivityStack.finishAll is
                            // called before HomeActivity is started, and the fade/hold pair
                            // applies to that transition.
                            ActivityStack.finishAll();
                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade, R.anim.hold);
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
