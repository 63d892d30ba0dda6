/*
 * Shows the employee's profile and monthly sales progress, and opens the matching detail screen
 * when one of its tiles is tapped. Once the activity is created, the views are bound, click
 * handlers are set and a broadcast receiver is registered. Every onResume and every
 * pull-to-refresh then fetches figures through InfoApi and writes them into the views. The percent
 * figure starts a background thread that posts growing bar widths to progressHandler, which drops
 * frames from superseded animations by comparing a generation counter. InfoReceiver updates the
 * inherited empInfo when a broadcast carries a changed gesture password, or a new name and avatar.
 */
package main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import base.BaseFragment;

import common.CacheStore;
import common.model.EmployeeInfo;
import app.config.RequestCodes;

import info.CapitalActivity;
import info.CompanyChangeActivity;
import info.CustomerSearchActivity;
import info.DingDSCompareActivity;
import info.KcbdActivity;
import info.KeDJCompareActivity;
import info.MyContinuedActivity;
import info.MyExpandingActivity;
import info.MyPerformanceActivity;
import info.XiaoSECompareActivity;
import info.XsmxActivity;

import main.api.InfoApi;
import main.index.ViewHelper;

import org.json.JSONObject;

import safari.SafariActivity;

import setting.ChangeGesturePasswordMainActivity;
import setting.SettingActivity;
import setting.VerificationGesturePasswordActivity;

import tools.dialog.DialogUtils;
import tools.dialog.IosAlertDialog;
import tools.dialog.TipDialog;
import tools.image.GlideImageLoader;
import tools.refreshlayout.BGARefreshLayout;
import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.util.DensityUtil;
import tools.util.PrefsUtil;

/**
 * Acts as its own refresh delegate, so a pull-down gesture arrives in
 * onBGARefreshLayoutBeginRefreshing below.
 */
public class MyInfoFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Kept so that a repeat onActivityCreated can unregister the old instance first, and so that
     * onDestroy can unregister it.
     */
    private InfoReceiver receiver;

    private BGARefreshLayout refreshLayout;
    private ImageView headImage;
    private TextView nameText;
    private ImageView gradeImage;
    private TextView storeText;
    private TextView targetText;
    private TextView todayAmountText;
    private View progressView;
    private ViewGroup progressTitleLayout;
    private TextView percentText;
    /**
     * Bar fraction taken from the latest percent, e.g. 75 becomes 0.75.
     */
    private double progressTarget;
    /**
     * Incremented by each animation start; a posted frame is drawn only while its stamp still
     * equals this value.
     */
    private int progressGeneration;

    private ViewGroup empInfoLayout;
    private ViewGroup performanceLayout;
    private ViewGroup companyChangeLayout;
    private ViewGroup kuokeLayout;
    private ViewGroup xukeLayout;
    private ViewGroup yongjinLayout;
    private ViewGroup xseLayout;
    private ViewGroup ddsLayout;
    private ViewGroup kdjLayout;
    private ViewGroup kcbdLayout;
    private ViewGroup xsmxLayout;
    private ViewGroup customerSearchLayout;
    private ImageView advertisement;

    /**
     * Builds the fragment with the employee stored under the argument key "empinfo"; the object
     * must be Serializable to go into the Bundle.
     */
    public static MyInfoFragment newInstance(EmployeeInfo empinfo){
        MyInfoFragment fragment = new MyInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("empinfo", empinfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        rootView = inflater.inflate(R.layout.info_layout, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so figures refresh after returning from any detail screen;
        // onActivityCreated has already bound the views that the callback writes to.
        loadData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be bound before setClickListeners runs, because it dereferences every one of
        // them.
        initViews();
        setClickListeners();

        IntentFilter filter = new IntentFilter();
        filter.addAction("MyInfoReiceiver");
        // If this runs again for the same fragment, the earlier receiver is removed so broadcasts
        // are not handled twice.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        receiver = new InfoReceiver();
        // From Android 13 on, a runtime receiver must declare its export state; not exported keeps
        // broadcasts from other apps from reaching it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    private void initViews(){
        advertisement = (ImageView) rootView.findViewById(R.id.advertisement);
        refreshLayout = (BGARefreshLayout) rootView.findViewById(R.id.listview_refresh);
        headImage = (ImageView) rootView.findViewById(R.id.headimgurl);
        nameText = (TextView) rootView.findViewById(R.id.name);
        gradeImage = (ImageView) rootView.findViewById(R.id.grade);
        storeText = (TextView) rootView.findViewById(R.id.store);
        targetText = (TextView) rootView.findViewById(R.id.target);
        todayAmountText = (TextView) rootView.findViewById(R.id.todayamount);
        progressView = rootView.findViewById(R.id.progress);
        progressTitleLayout = (ViewGroup) rootView.findViewById(R.id.progress_title);
        percentText = (TextView) rootView.findViewById(R.id.percent);

        empInfoLayout = (ViewGroup) rootView.findViewById(R.id.empinfo_layout);
        performanceLayout = (ViewGroup) rootView.findViewById(R.id.performance_layout);
        companyChangeLayout = (ViewGroup) rootView.findViewById(R.id.company_change);
        kuokeLayout = (ViewGroup) rootView.findViewById(R.id.kuoke_layout);
        xukeLayout = (ViewGroup) rootView.findViewById(R.id.xuke_layout);
        yongjinLayout = (ViewGroup) rootView.findViewById(R.id.yongjin_layout);
        xseLayout = (ViewGroup) rootView.findViewById(R.id.xse_layout);
        ddsLayout = (ViewGroup) rootView.findViewById(R.id.dds_layout);
        kdjLayout = (ViewGroup) rootView.findViewById(R.id.kdj_layout);
        customerSearchLayout = (ViewGroup) rootView.findViewById(R.id.layout_khcx);
        xsmxLayout = (ViewGroup) rootView.findViewById(R.id.layout_xsmx);
        kcbdLayout = (ViewGroup) rootView.findViewById(R.id.layout_kcbd);

        // empInfo is inherited state; InfoReceiver later updates the name and avatar set here.
        nameText.setText(empInfo.getName());
        GlideImageLoader.loadRoundedImage(getContext(), empInfo.getHeadImgUrl(), headImage, 10, R.drawable.default_profile_phone);

        ViewGroup.LayoutParams p = advertisement.getLayoutParams();
        // Scales the banner height to the screen, multiplying before dividing so that integer
        // division loses little: a screen 1920 px tall gives 1920 * 160 / 745 = 412 px.
        p.height = DensityUtil.getScreenHeight(getActivity()) * 160 / 745;
        advertisement.setLayoutParams(p);

        showTipDialog();
    }

    private void showTipDialog(){
        // The flag defaults to true, so the tip appears on the first visit and keeps appearing
        // until its button listener writes false.
        if(PrefsUtil.getBoolean(getContext(), "isInfoTheOne", true)) {
            final TipDialog dialog = new TipDialog(getActivity(), R.style.VersionAlert);
            dialog.setTip(R.drawable.img_info_tip_top, "线上线下互通互联", "●  与收银系统组合，实现线上线下互通互联\n" +
                    "\n" +
                    "●  登录www.pos.example免费下载收银系统\n" +
                    "\n" +
                    "●  实时掌握和全方位展现店铺员工的能力\n" +
                    "\n" +
                    "●  360度实时诊断店铺的健康状况", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the flag here stops the tip from showing on later visits.
                    PrefsUtil.putBoolean(getContext(), "isInfoTheOne", false);
                }
            });
            dialog.show();
            DialogUtils.setDialogWidth(dialog);
        }
    }

    private void setClickListeners(){
        refreshLayout.setDelegate(this);
        // Configures the pull-down header's colour, logo, spring scale and loading-more text
        // before it is attached to the layout.
        BGAMoocStyleRefreshViewHolder refreshViewHolder = new BGAMoocStyleRefreshViewHolder(getActivity(), true);
        refreshViewHolder.setUltimateColor(R.color.custom_imoocstyle);
        refreshViewHolder.setOriginalImage(R.drawable.dmz_gray_logo);
        refreshViewHolder.setSpringDistanceScale(0.2f);
        refreshViewHolder.setLoadingMoreText("正在加载更多");
        refreshLayout.setRefreshViewHolder(refreshViewHolder);

        companyChangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CompanyChangeActivity.class);
                startActivity(intent);
            }
        });

        empInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });

        performanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are three paths: with no gesture password yet, setup is offered first;
                // with a password and its switch at 1, the password must be verified; otherwise
                // the screen opens directly.
                if(TextUtils.isEmpty(empInfo.getSafePassword())){
                    final IosAlertDialog dialog = new IosAlertDialog(getActivity(), R.style.VersionAlert);
                    dialog.setHead("亲，您还未设置手势密码");
                    dialog.setDialogTitle("设置手势密码将提高您的数据安全性，现在立即前往设置？");
                    dialog.setCancelText("直接进入");
                    dialog.setAcceptText("立即设置");
                    dialog.setOnButtonClickListener(new IosAlertDialog.OnIosButtonListener() {
                        @Override
                        public void onButtonClick(int btnsOffset) {
                            // The dialog is dismissed before navigating. Offset 1 opens
                            // gesture-password setup, and any other offset goes straight to the
                            // performance screen.
                            dialog.dismiss();
                            if(btnsOffset == 1){
                                Intent intent = new Intent(getActivity(), ChangeGesturePasswordMainActivity.class);
                                startActivity(intent);
                            }
                            else {
                                Intent intent = new Intent(getActivity(), MyPerformanceActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    dialog.show();
                    DialogUtils.setDialogWidth(dialog);
                }
                else if(empInfo.getSwitchSafePassword() == 1) {
                    Intent intent = new Intent(getActivity(), VerificationGesturePasswordActivity.class);
                    // Started from the activity, so the result tagged VERIFY_GESTURE_PASSWORD is
                    // delivered to the host activity's onActivityResult, not to this fragment's.
                    getActivity().startActivityForResult(intent, RequestCodes.VERIFY_GESTURE_PASSWORD);
                }
                else {
                    Intent intent = new Intent(getActivity(), MyPerformanceActivity.class);
                    startActivity(intent);
                }
            }
        });

        kuokeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyExpandingActivity.class);
                startActivity(intent);
            }
        });

        xukeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyContinuedActivity.class);
                startActivity(intent);
            }
        });

        yongjinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CapitalActivity.class);
                startActivity(intent);
            }
        });

        xseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), XiaoSECompareActivity.class);
                startActivity(intent);
            }
        });

        ddsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DingDSCompareActivity.class);
                startActivity(intent);
            }
        });

        kdjLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), KeDJCompareActivity.class);
                startActivity(intent);
            }
        });

        advertisement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the promotion page in the in-app browser activity, passing the "hidden"
                // extra as the string "1".
                Intent intent = new Intent(getActivity(), SafariActivity.class);
                intent.putExtra("url", "http://www.shop.example/salespromotion?id=eyJpdiI6IjdLQ0xVRnkwbXJWbjY0ZDdEckxiMEE9PSIsInZhbHVlIjoiVXRJcXJ6empXWml6bzFLOWFMZUdNUT09IiwibWFjIjoiZjM3YmNkMTk2M2Y5Y2IwZmY5NjliMTI3NDBlZmQ5ZjU3MWRhOWVlMWNiZDZjMDlhMmFlODRjZDhhNzM0MDY0NCJ9");
                intent.putExtra("hidden", "1");
                startActivity(intent);
            }
        });

        customerSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CustomerSearchActivity.class));
            }
        });

        xsmxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), XsmxActivity.class));
            }
        });

        kcbdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), KcbdActivity.class));
            }
        });

    }

    public void loadData() {
        // Every key in data is optional, and an absent key leaves its view as it was. A JSON
        // error, such as a missing data object, is printed and skips every key after it.
        InfoApi.loadMyInfo(getActivity(), empInfo, new InfoApi.InfoCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try{
                    JSONObject data = response.getJSONObject("data");

                    if(data.has("grade"))
                        ViewHelper.setLevelIcon(getActivity(), data.getInt("grade"), gradeImage);

                    if(data.has("store"))
                        storeText.setText(data.getString("store"));

                    if(data.has("target"))
                        targetText.setText(data.getString("target") + "元/月");

                    if(data.has("todayamount"))
                        todayAmountText.setText(data.getString("todayamount") + "元");

                    if(data.has("percent")){
                        // The same value is read twice: as a double to drive the bar, and as the
                        // raw string so the label shows exactly what the server sent.
                        startProgressAnimation(data.getDouble("percent"));
                        percentText.setText(data.getString("percent") + "%");
                    }

                }
                catch (Exception e) {  e.printStackTrace(); }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    // Grows the progress bar step by step up to the target on a background thread.
    private void startProgressAnimation(final double percent) {
        // Converts a percentage into a fraction, e.g. 75 into 0.75.
        progressTarget = percent / 100;
        final double target = progressTarget;
        // Incrementing here makes any thread still running from an earlier call stale, and
        // progressHandler ignores its frames.
        final int generation = ++progressGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    double i = 0;
                    // Advances 0.03 every 50 ms: a target of 0.75 takes about 25 frames over
                    // roughly 1.25 s, and a target of 0 or less sends no frames.
                    while (i < target) {
                        Thread.sleep(50);
                        i += 0.03;
                        // Math.min clamps the overshoot of the last step. arg1 carries the
                        // generation and obj carries the boxed fraction.
                        Message.obtain(progressHandler, R.id.success, generation, 0, Math.min(i, target)).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Created without an explicit Looper, so it is bound to the looper of the thread that
     * constructs the fragment; views are touched only there, never on the animation thread.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.success:
                    // Frames from an older animation are dropped, so a refresh that arrives
                    // mid-animation does not leave two threads setting the bar width in turn.
                    if (msg.arg1 == progressGeneration)
                        ViewHelper.setBarWidth(getActivity(), (double) msg.obj, progressView, progressTitleLayout);
                    break;
            }
        }
    };

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
        // Parses the response the same way loadData does, but completion also closes the refresh
        // header.
        InfoApi.loadMyInfo(getActivity(), empInfo, new InfoApi.InfoCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try{
                    JSONObject data = response.getJSONObject("data");

                    if(data.has("grade"))
                        ViewHelper.setLevelIcon(getActivity(), data.getInt("grade"), gradeImage);

                    if(data.has("store"))
                        storeText.setText(data.getString("store"));

                    if(data.has("target"))
                        targetText.setText(data.getString("target") + "元/月");

                    if(data.has("todayamount"))
                        todayAmountText.setText(data.getString("todayamount") + "元");

                    if(data.has("percent")){
                        startProgressAnimation(data.getDouble("percent"));
                        percentText.setText(data.getString("percent") + "%");
                    }
                }
                catch (Exception e) {  e.printStackTrace(); }
            }

            @Override
            public void onFinished() {
                // Ends the header's refreshing state once InfoApi reports the request finished.
                refreshLayout.endRefreshing();
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {
        // Returning false declines load-more, so the layout does not enter a loading-more state.
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated.
        getActivity().unregisterReceiver(receiver);
    }

    public class InfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which sends the performance click down its direct path.
            int switchSafePassword = intent.getIntExtra("SwitchSafePassword", 0);
            String safePassword = intent.getStringExtra("SafePassword");
            // A SafePassword extra marks a gesture-password change, and these fields are updated
            // only in memory; any other broadcast is treated as a profile edit.
            if (safePassword != null) {
                empInfo.setSwitchSafePassword(switchSafePassword);
                empInfo.setSafePassword(safePassword);
            } else {
                String name = intent.getStringExtra("Name");
                String headimgurl = intent.getStringExtra("Headimgurl");

                // Without a name nothing changes; a null head image URL is still written through.
                if (name != null) {
                    empInfo.setName(name);
                    empInfo.setHeadImgUrl(headimgurl);
                    // Saves the edited profile under "empinfo" before the views are refreshed.
                    CacheStore.save("empinfo", empInfo, getActivity());

                    nameText.setText(empInfo.getName());
                    GlideImageLoader.loadRoundedImage(getContext(), empInfo.getHeadImgUrl(), headImage, 10, R.drawable.default_profile_phone);
                }
            }
        }
    }
}
