/*
 * Hosts the main screen: a RadioGroup of five tabs, each mapped to a fragment. A fragment is added
 * on first selection and afterwards only shown or hidden inside one FragmentManager transaction.
 * On create, the activity refreshes the login session when the launch intent carries type 1,
 * stores itself in RequestCodes.homeActivity until destroyed, and configures XGBService with the
 * current user id. Child-activity results are routed by request code to the books, message or find
 * fragments. New chat messages refresh the conversation list while its tab is checked, and back
 * must be pressed twice within two seconds to exit.
 */
package main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.dmuzhi.www.superguide.R;

import com.chinaums.yesrunnerPlugin.server.XGBService;

import info.MyPerformanceActivity;

import io.rong.imlib.model.Message;

import main.view.MyRadioButton;

import net.ApiClient;

import org.json.JSONObject;

import common.CacheStore;
import app.config.RequestCodes;
import common.model.EmployeeInfo;

import base.BaseActivity2;

import setting.UpdateChecker;

public class HomeActivity extends BaseActivity2 {
    private FragmentManager fragmentManager;
    private ConversationListFragment messageFragment;
    private BookListFragment booksFragment;
    private WorkFragment workFragment;
    private MyInfoFragment infoFragment;
    private FindFragment findFragment;
    private MyRadioButton messageTab, booksTab, findTab, infoTab, workTab;
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always take the toast branch.
     */
    private long lastBackPressTime = 0;
    /**
     * Read from the "type" extra, defaulting to 0. Only 1 triggers refreshLoginSession.
     */
    private int launchType = 0;

    public HomeActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.home_layout);

        launchType = getIntent().getIntExtra("type", 0);

        if (launchType == 1) {
            refreshLoginSession();
        }

        // Stored in the static RequestCodes.homeActivity. onDestroy sets it back to null.
        RequestCodes.homeActivity = this;
        fragmentManager = getSupportFragmentManager();
        initTabs();
        showTab(0);

        XGBService mXGBService = XGBService.getInstance();
        mXGBService.init(this);
        mXGBService.setRelease(true);
        // The refresh above writes its new EmployeeInfo only to CacheStore, not to this inherited
        // field, so this reads the user id loaded before the refresh.
        mXGBService.setCustomerId(empInfo.getUserId());
        mXGBService.setAppName("示例科技");
        mXGBService.setAppKey("YOUR_APP_KEY");
    }

    private void initTabs() {
        messageTab = (MyRadioButton) findViewById(R.id.message);
        booksTab = (MyRadioButton) findViewById(R.id.books);
        findTab = (MyRadioButton) findViewById(R.id.find);
        infoTab = (MyRadioButton) findViewById(R.id.info);
        workTab = (MyRadioButton) findViewById(R.id.work);

        // The click happens before the change listener is attached below, so it triggers no
        // showTab call. onCreate calls showTab(0) itself.
        messageTab.performClick();

        Drawable messageTabTop = getResources().getDrawable(R.drawable.tabbar_message_background);
        Drawable booksTabTop = getResources().getDrawable(R.drawable.tabbar_books_background);
        Drawable findTabTop = getResources().getDrawable(R.drawable.tabbar_find_background);
        Drawable infoTabTop = getResources().getDrawable(R.drawable.tabbar_info_background);
        Drawable workTabTop = getResources().getDrawable(R.drawable.tabbar_work_background);

        // Each icon is scaled to 60/1080 of the screen width, for example 60 px on a 1080 px
        // screen or 40 px on a 720 px one (720*60/1080). Multiplying before dividing keeps the
        // integer result from truncating early.
        messageTabTop.setBounds(0, 0, screenWidth * 60 / 1080, screenWidth * 60 / 1080);
        booksTabTop.setBounds(0, 0, screenWidth * 60 / 1080, screenWidth * 60 / 1080);
        findTabTop.setBounds(0, 0, screenWidth * 60 / 1080, screenWidth * 60 / 1080);
        infoTabTop.setBounds(0, 0, screenWidth * 60 / 1080, screenWidth * 60 / 1080);
        workTabTop.setBounds(0, 0, screenWidth * 60 / 1080, screenWidth * 60 / 1080);

        // setCompoundDrawables uses the bounds just set and places each icon above its label.
        messageTab.setCompoundDrawables(null, messageTabTop, null, null);
        booksTab.setCompoundDrawables(null, booksTabTop, null, null);
        findTab.setCompoundDrawables(null, findTabTop, null, null);
        infoTab.setCompoundDrawables(null, infoTabTop, null, null);
        workTab.setCompoundDrawables(null, workTabTop, null, null);

        RadioGroup tabsNav = (RadioGroup) findViewById(R.id.tab_group);
        tabsNav.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup paramRadioGroup, int checkedId) {
                // Maps checked ids to showTab indices. Work is 2 and find is 3, matching the cases
                // in showTab rather than the order in which the buttons were looked up.
                switch (checkedId) {
                    case R.id.message:
                        HomeActivity.this.showTab(0);
                        break;
                    case R.id.books:
                        HomeActivity.this.showTab(1);
                        break;
                    case R.id.work:
                        HomeActivity.this.showTab(2);
                        break;
                    case R.id.find:
                        HomeActivity.this.showTab(3);
                        break;
                    case R.id.info:
                        HomeActivity.this.showTab(4);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Builds one transaction that hides every created fragment, then adds the chosen one on first
     * use or shows it again. Because fragments are only hidden, each keeps its state across tab
     * switches. Reselecting the message tab also schedules a refresh. An index outside 0 to 4
     * commits a transaction that only hides.
     */
    private void showTab(int index) {
        FragmentTransaction futureTransaction = this.fragmentManager.beginTransaction();
        hideAllFragments(futureTransaction);

        switch (index) {
            case 0:
                if (messageFragment == null) {
                    messageFragment = ConversationListFragment.newInstance(empInfo);
                    // A newly added fragment stays visible because hideAllFragments ran while its
                    // field was still null.
                    futureTransaction.add(R.id.homecontent, messageFragment);

                } else {
                    futureTransaction.show(messageFragment);
                    messageFragment.scheduleRefresh();
                }
                break;
            case 1:
                if (booksFragment == null) {
                    booksFragment = BookListFragment.newInstance(empInfo);
                    futureTransaction.add(R.id.homecontent, booksFragment);

                } else {
                    futureTransaction.show(booksFragment);
                }
                break;
            case 2:
                if (workFragment == null) {
                    workFragment = WorkFragment.newInstance(empInfo);
                    futureTransaction.add(R.id.homecontent, workFragment);

                } else {
                    futureTransaction.show(workFragment);
                }
                break;
            case 3:
                if (findFragment == null) {
                    new FindFragment();
                    findFragment = FindFragment.newInstance(empInfo);
                    futureTransaction.add(R.id.homecontent, findFragment);

                } else {
                    futureTransaction.show(findFragment);
                }
                break;
            case 4:
                if (infoFragment == null) {
                    infoFragment = MyInfoFragment.newInstance(empInfo);
                    futureTransaction.add(R.id.homecontent, infoFragment);

                } else {
                    futureTransaction.show(infoFragment);
                }
                break;
            default:
                break;
        }

        futureTransaction.commit();
    }

    /**
     * The null checks skip tabs whose fragments have not been created yet.
     */
    private void hideAllFragments(FragmentTransaction paramFragmentTransaction) {
        if (messageFragment != null) {
            paramFragmentTransaction.hide(messageFragment);
        }

        if (booksFragment != null) {
            paramFragmentTransaction.hide(booksFragment);
        }

        if (workFragment != null) {
            paramFragmentTransaction.hide(workFragment);
        }

        if (infoFragment != null) {
            paramFragmentTransaction.hide(infoFragment);
        }

        if (findFragment != null) {
            paramFragmentTransaction.hide(findFragment);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the update check repeats each time the activity returns to the
        // foreground, using the installed versionName.
        UpdateChecker checker = new UpdateChecker(this, getPackageInfo(this).versionName);
        checker.checkUpdate(empInfo); //check update
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static reference after destruction stops RequestCodes from pointing at a
        // finished activity.
        RequestCodes.homeActivity = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Refreshes only when the message tab is checked and its fragment exists. Otherwise the list
     * is refreshed when showTab(0) shows it again.
     */
    public void onNewMessage(Message message) {
        if (messageTab.isChecked() && messageFragment != null) {
            messageFragment.scheduleRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled. REQUEST_MEMBER passes the returned memberno to
        // whichever of the books and message fragments have been created, and REQUEST_FIND
        // forwards the whole result to findFragment.
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCodes.REQUEST_PERFORMANCE) {
                startActivity(new Intent(this, MyPerformanceActivity.class));
            } else if (requestCode == RequestCodes.REQUEST_MEMBER) {
                String memberNo = data.getStringExtra("memberno");

                if (booksFragment != null) {
                    booksFragment.removeBookByNo(memberNo);
                }

                if (messageFragment != null) {
                    messageFragment.removeConversationWith(memberNo);
                }
            } else if (requestCode == RequestCodes.REQUEST_FIND) {
                findFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        switch (paramInt) {
            case KeyEvent.KEYCODE_BACK:
                // Example: a press at t=10000 shows the toast and records 10000. A second press at
                // 11500 is 1500 ms later, not over 2000, so the activity finishes and the process
                // exits. A press at 12500 would instead show the toast again.
                if (System.currentTimeMillis() - this.lastBackPressTime > 2000L) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    this.lastBackPressTime = System.currentTimeMillis();
                    return true;
                }

                finish();
                System.exit(0);
                return true;
        }

        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    /**
     * Sends the current ticket to refreshlogin. On success, it rebuilds EmployeeInfo from the
     * response and caches it under "empinfo", the key the registration screen also writes.
     */
    private void refreshLoginSession() {
        String requestTxt = String.format("{\"Interface\":\"refreshlogin\",\"ticket\":\"%s\"}",
                empInfo.getTicket());
        ApiClient.submitJson(HomeActivity.this, requestTxt, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");

                    // This local shadows the inherited empInfo, which is why the inherited one is
                    // reached through HomeActivity.this below.
                    EmployeeInfo empInfo = new EmployeeInfo();
                    empInfo.setHeadImgUrl(data.getString("headimgurl"));
                    empInfo.setMobile(data.getString("mobile"));
                    empInfo.setName(data.getString("name"));
                    empInfo.setTicket(data.getString("ticket"));
                    empInfo.setRongToken(data.getString("rongtoken"));
                    empInfo.setUserId(data.getString("userId"));
                    // Unlike registration, is_admin and store_id are required here. A missing key
                    // makes getInt or getString throw, and the catch then skips the save.
                    empInfo.setAdmin(data.getInt("is_admin"));
                    empInfo.setStoreId(data.getString("store_id"));
                    // 保留当前登录信息中的值
                    empInfo.setCompanyId(HomeActivity.this.empInfo.getCompanyId());

                    if (data.has("gestruepassword")
                            && !TextUtils.isEmpty(data.getString("gestruepassword"))) {
                        empInfo.setSafePassword(data.getString("gestruepassword"));
                        empInfo.setSwitchSafePassword(1);
                    }

                    // Checked after gestruepassword, so when both are non-empty the Gesturecipher
                    // value is the one kept.
                    if (data.has("Gesturecipher")
                            && !TextUtils.isEmpty(data.getString("Gesturecipher"))) {
                        empInfo.setSafePassword(data.getString("Gesturecipher"));
                        empInfo.setSwitchSafePassword(1);
                    }

                    if (data.has("store_url")) {
                        empInfo.setStoreUrl(data.getString("store_url"));
                    }

                    if (data.has("store_img")) {
                        empInfo.setStoreImg(data.getString("store_img"));
                    }

                    if (data.has("store_name")) {
                        empInfo.setStoreName(data.getString("store_name"));
                    }

                    if (data.has("store_describe")) {
                        empInfo.setStoreDescribe(data.getString("store_describe"));
                    }

                    CacheStore.save("empinfo", empInfo, HomeActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
