/*
 * Shows the details of one express company passed in through the launching intent. The screen
 * shows a blurred header image, the company's name and a summary that can be collapsed and
 * expanded, and it loads the company's notices from the server into a list. The back, website,
 * phone and summary views all share one click handler that branches on view id. Phone calls go
 * through a runtime permission check: if the permission is missing, the call is retried from the
 * permission result callback. Tapping a notice opens its detail screen.
 */
package com.chinaums.yesrunnerPlugin.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.blur.BlurTransformation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.adapter.MessageInfoAdapter;
import com.chinaums.yesrunnerPlugin.base.BaseActivity;
import com.chinaums.yesrunnerPlugin.controller.http.OKHttp;
import com.chinaums.yesrunnerPlugin.controller.http.ResponseListener;
import com.chinaums.yesrunnerPlugin.model.ExpressCompanyBean;
import com.chinaums.yesrunnerPlugin.model.NoticeBean;
import com.chinaums.yesrunnerPlugin.model.param.NoticeParam;
import com.chinaums.yesrunnerPlugin.utils.BasicsTools;
import com.chinaums.yesrunnerPlugin.utils.GsonUtils;
import com.chinaums.yesrunnerPlugin.utils.PermissionsChecker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressCompanyDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    ImageView iv_back;

    ImageView img;

    ImageView iv_logo;

    TextView tv_name;

    ImageView iv_website;

    ImageView iv_tel;

    TextView tv_brief;

    ListView lv_notice;

    LinearLayout ll_notice;
    private PermissionsChecker permissionsChecker; // 权限检测器
    /**
     * Deserialized from the "data" extra in onCreate and read by every handler afterwards, so the
     * activity must be started with that extra.
     */
    private ExpressCompanyBean bean;
    /**
     * Replaced wholesale by each successful notice response; onItemClick indexes into it, so
     * positions line up with the adapter built from the same list.
     */
    private List<NoticeBean> list = new ArrayList<>();
    /**
     * Request code for the phone permission; onRequestPermissionsResult switches on this same
     * value.
     */
    private final int CALL_PHONE = 1;
    /**
     * Summary display state: 1 means collapsed (first 60 characters), 2 means expanded (full
     * text); onClick flips it.
     */
    private int openType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_company_details);
        permissionsChecker = new PermissionsChecker(this);
        // initView dereferences bean straight away, so a missing extra fails here rather than
        // later.
        bean = (ExpressCompanyBean) getIntent().getSerializableExtra("data");
        initView();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back_express_details);
        iv_logo = (ImageView) findViewById(R.id.iv_logo_express_details);
        tv_name = (TextView) findViewById(R.id.tv_name_express_details);
        iv_website = (ImageView) findViewById(R.id.iv_website_express_details);
        iv_tel = (ImageView) findViewById(R.id.iv_tel_express_details);
        tv_brief = (TextView) findViewById(R.id.tv_brief_express_details);
        ll_notice = (LinearLayout) findViewById(R.id.ll_notice);
        lv_notice = (ListView) findViewById(R.id.lv_notice_express_details);
        img = (ImageView) findViewById(R.id.img);
        iv_back.setOnClickListener(this);
        iv_back.setColorFilter(Color.WHITE);
        iv_website.setOnClickListener(this);
        iv_tel.setOnClickListener(this);
        tv_brief.setOnClickListener(this);
        // Loads the company picture as the header background, blurred with radius 25 and then
        // centre-cropped to fill the view.
        Glide.with(this).load(bean.getWlPic())
                .bitmapTransform(new Transformation[]{new BlurTransformation(this, 25), new CenterCrop(this)})
                .into(img);
        tv_name.setText(bean.getLogisticsName());
        String logisticsSummary = bean.getLogisticsSummary();
        // Empty or missing summaries leave the view as laid out; summaries over 60 characters
        // start collapsed, which matches openType's initial value of 1.
        if (logisticsSummary != null && logisticsSummary.length() != 0) {
            if (logisticsSummary.length() > 60) {
                setTextOmit(tv_brief, logisticsSummary);
            } else {
                tv_brief.setText(logisticsSummary);
            }
        }
        lv_notice.setOnItemClickListener(this);
        // Runs last, so bean and the list view are already set up when the response arrives.
        getNotices();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back_express_details) {
            finish();
        } else if (id == R.id.iv_website_express_details) {
            Intent i = new Intent(this, OfficialWebsiteActivity.class);
            i.putExtra("URL", bean.getLogisticsHomePage());
            startActivity(i);
        } else if (id == R.id.iv_tel_express_details) {
            //   首先询问是否授予权限
            if (permissionsChecker.isPermission(Manifest.permission.CALL_PHONE)) {
                // ACTION_CALL dials immediately rather than opening the dialer, which is why the
                // permission is checked first.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.getLogisticsTel()));
                startActivity(intent);
            } else {
                // The answer arrives asynchronously in onRequestPermissionsResult, which repeats
                // the same call intent.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE);
            }
        } else if (id == R.id.tv_brief_express_details && bean.getLogisticsSummary() != null && bean.getLogisticsSummary().length() > 60) {
            if (openType == 1) {
                openType = 2;
                // Expanding appends a two-character suffix and colours just those two characters;
                // for a 75-character summary the text is 77 characters long and the span covers 75
                // to 77.
                tv_brief.setText(bean.getLogisticsSummary() + "收起");
                ForegroundColorSpan blackSpan = new ForegroundColorSpan(BasicsTools.BLUE_TEXT);
                SpannableStringBuilder ssBuilder = new SpannableStringBuilder(tv_brief.getText().toString());
                ssBuilder.setSpan(blackSpan, tv_brief.getText().toString().length() - 2, tv_brief.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_brief.setText(ssBuilder);
            } else if (openType == 2) {
                openType = 1;
                setTextOmit(tv_brief, bean.getLogisticsSummary());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(this, LogisticsNoticeActivity.class);
        // Passes the tapped notice, which LogisticsNoticeActivity reads back from the same "data"
        // key.
        intent.putExtra("data", list.get(i));
        startActivity(intent);
    }

    private void getNotices() {
        showProgress();
        NoticeParam param = new NoticeParam();
        // Asks for message type "3" for this company's id, on page 1 with up to 100 entries, so
        // only the first 100 notices are ever shown.
        param.senderAccount = bean.getLogisticsId();
        param.messageType = "3";
        param.currPage = "1";
        param.pageSize = "100";
        String json = GsonUtils.gsonToJson(param);
        OKHttp.httpPost(mActivity, "MESE", json, new ResponseListener() {
            @Override
            public void onResponses(String result) {
                dismissProgress();
                printE("信息结果======" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String mResult = jsonObject.getString("messageCode");
                    // "00" is treated as success; any other code shows the server's message text
                    // instead.
                    if (mResult.equals("00")) {
                        String mInfo = jsonObject.getString("messageInfo");
                        list = GsonUtils.gsonToList(mInfo, NoticeBean.class);
                        // The notice section is only made visible here, once at least one notice
                        // has arrived; nothing in this class hides it again.
                        if (list.size() > 0) {
                            ll_notice.setVisibility(View.VISIBLE);
                        }
                        MessageInfoAdapter adapter = new MessageInfoAdapter(context, list);
                        lv_notice.setAdapter(adapter);
                    } else {
                        showToast(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据解析失败");
                }
            }

            @Override
            public void onError(String error) {
                dismissProgress();
                showToast(error);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CALL_PHONE:
                // An empty grantResults array (a cancelled request) is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //    授权成功后拨打电话
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.getLogisticsTel()));
                    startActivity(intent);
                } else {
                    showToast("请手动打开拨打电话权限");
                }
                break;
        }
    }

    //设置文字，并截取
    public void setTextOmit(TextView view, String content) {
        // Collapses text to its first 60 characters plus a four-character marker and colours the
        // marker's last two characters; for a 75-character input the result is 64 characters long
        // with the span at 62 to 64. Text of 60 characters or fewer is set unchanged, with no
        // span.
        if (view != null) {
            if (content == null) content = "";
            boolean omitted = content.length() > 60;
            if (omitted) content = content.substring(0, 60) + "...全部";
            view.setText(content);
            ForegroundColorSpan blackSpan = new ForegroundColorSpan(BasicsTools.BLUE_TEXT);
            SpannableStringBuilder ssBuilder = new SpannableStringBuilder(content);
            if (omitted) ssBuilder.setSpan(blackSpan, content.length() - 2, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_brief.setText(ssBuilder);
        }
    }
}
