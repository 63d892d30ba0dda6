package base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.dmuzhi.www.superguide.R;
import login.LoginActivity;
import main.HomeActivity;

/**
 * The launcher. With a cached "empinfo" that holds a ticket it opens the home screen with launch
 * type 1 (which refreshes the session), otherwise the login screen.
 */
public class StartActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        if (!TextUtils.isEmpty(empInfo.getTicket())) {
            intent = new Intent(this, HomeActivity.class);
            intent.putExtra("type", 1);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.fade, R.anim.hold);
        finish();
    }
}
