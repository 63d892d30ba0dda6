/*
 * Settings screen that routes each row to its own screen, calls customer service and logs the user
 * out. onCreate binds the views before attaching listeners, so each listener relies on its view
 * having been found in setting_layout. The gesture-password, login-password, about and profile
 * rows simply start their activities. The customer-service and logout rows first ask for
 * confirmation in an IosAlertDialog. When the matching request returns RESULT_OK, onActivityResult
 * copies a safe-password switch value back into the inherited empInfo.
 */
package setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.ActivityStack;
import base.BaseActivity2;
import base.StartActivity;

import cn.dmuzhi.www.superguide.R;

import common.CacheStore;
import app.config.RequestCodes;

import tools.dialog.DialogUtils;
import tools.dialog.IosAlertDialog;

/**
 * 系统设置
 */
public class SettingActivity extends BaseActivity2 {

    // 登出按钮
    private TextView logoutButton;

    // 二维码图片
    private ImageView qrcodeView;

    // 安全码
    private ViewGroup safePasswordLayout;

    // 登录密码
    private ViewGroup passwordLayout;

    // 客服中心
    private ViewGroup kefuLayout;

    // 关于
    private ViewGroup aboutLayout;

    // 资料修改
    private ViewGroup dataLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        initBackButton();
        bindViews();
        setListeners();
        initData();
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        logoutButton = (TextView) this.findViewById(R.id.login_out);
        qrcodeView = (ImageView) this.findViewById(R.id.qrcode);
        safePasswordLayout = (ViewGroup) this.findViewById(R.id.safepassword_layout);
        passwordLayout = (ViewGroup) this.findViewById(R.id.password_layout);
        kefuLayout = (ViewGroup) this.findViewById(R.id.kefu_layout);
        aboutLayout = (ViewGroup) this.findViewById(R.id.about_layout);
        dataLayout = (ViewGroup) this.findViewById(R.id.data_layout);
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                logout();
            }
        });
        safePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a request code, so this screen sends no result back to
                // onActivityResult.
                Intent intent = new Intent(SettingActivity.this, ChangeGesturePasswordActivity.class);
                SettingActivity.this.startActivity(intent);
            }
        });
        passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, ChangePasswordActivity.class);
                SettingActivity.this.startActivity(intent);
            }
        });
        kefuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCustomerService();
            }
        });
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
                SettingActivity.this.startActivity(intent);
            }
        });
        dataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, MyDataActivity.class);
                SettingActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 安全码设置界面
        if (resultCode == RESULT_OK) {
            // Both the result code and the request code must match, and any other result is
            // ignored. A missing "SwitchSafePassword" extra reads as 0.
            if (requestCode == RequestCodes.SWITCH_SAFE_PASSWORD) {
                int opened = data.getIntExtra("SwitchSafePassword", 0);
                empInfo.setSwitchSafePassword(opened);
            }
        }
    }

    /**
     * 客服电话
     */
    private void callCustomerService() {
        // The dialog only asks for confirmation. The call intent is built after the user accepts.
        final IosAlertDialog dialog = new IosAlertDialog(this, R.style.VersionAlert);
        dialog.setDialogTitle("拨打客服热线400-0000-000?");
        dialog.setCancelText("取消");
        dialog.setAcceptText("确定");
        dialog.setOnButtonClickListener(new IosAlertDialog.OnIosButtonListener() {
            @Override
            public void onButtonClick(int which) {
                // The dialog closes on either button, so cancelling just dismisses it and does
                // nothing else.
                dialog.dismiss();
                // 1 为确定按钮
                if (which == 1) {
                    Intent intent = new Intent();
                    // ACTION_CALL dials directly without showing the dialer, and it needs the
                    // CALL_PHONE permission. Without it, ACTION_DIAL opens the dialer with the
                    // number filled in.
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:400-0000-000"));
                    // The same intent object is reused on fallback, so only its action changes and
                    // the tel: data stays.
                    try {
                        startActivity(intent);
                    } catch (SecurityException e) {
                        intent.setAction(Intent.ACTION_DIAL);
                        startActivity(intent);
                    }
                }
            }
        });
        dialog.show();
        DialogUtils.setDialogWidth(dialog);
    }

    /**
     * 登出
     */
    private void logout() {
        // Only the accept button (which == 1), labelled "退出", logs out. "点错了" is the cancel
        // button, which just closes the dialog.
        final IosAlertDialog dialog = new IosAlertDialog(this, R.style.VersionAlert);
        dialog.setDialogTitle("亲，确定退出当前账号？");
        dialog.setAcceptText("退出");
        dialog.setCancelText("点错了");
        dialog.setOnButtonClickListener(new IosAlertDialog.OnIosButtonListener() {
            @Override
            public void onButtonClick(int which) {
                dialog.dismiss();
                // 1 为退出按钮
                if (which == 1) {
                    // The "empinfo" and "userinfo" cache entries are cleared first. Then finishAll
                    // closes the stacked activities, the start screen opens with a fade, and this
                    // activity finishes itself as well.
                    CacheStore.remove("empinfo", SettingActivity.this);
                    CacheStore.remove("userinfo", SettingActivity.this);
                    ActivityStack.finishAll();
                    Intent intent = new Intent(SettingActivity.this, StartActivity.class);
                    SettingActivity.this.startActivity(intent);
                    SettingActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);
                    SettingActivity.this.finish();
                }
            }
        });
        dialog.show();
        DialogUtils.setDialogWidth(dialog);
    }

}
