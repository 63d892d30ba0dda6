/*
 * Shows the current user's agent earnings screen: on creation it posts a GetAgentInfo request with
 * the session ticket, then fills the two money fields, the department name and a list of paid
 * upgrade options from the response. The same request runs again on pull-to-refresh, and
 * showAgentInfo rebuilds the upgrade rows each time. Tapping an upgrade row sends an AgentPay
 * request, turns the returned prepay data into a PayInfo and starts the pay screen for a result. A
 * successful result triggers a refresh and opens a payment-success screen. The other rows open
 * detail lists, a web page, the register-link share screen or the QR image screen, using values
 * tagged onto the views by the last load.
 */
package find;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import net.ApiClient;

import notify.PayMentSuccessActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.RequestCodes;

import safari.SafariActivity;
import safari.bridge.PayInfo;

import tools.loading.LoadingDialog;
import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;

public class ShareActivity extends BaseActivity2 implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private TextView extensionText;
    private TextView shareText;
    private TextView departText;
    /**
     * Each of these containers is only a click target; showAgentInfo attaches its data as the view
     * tag and its listener, so they do nothing until a load succeeds.
     */
    private ViewGroup extensionLayout;
    private ViewGroup shareLayout;
    private ViewGroup departLayout;
    private ViewGroup upgradeLayout;
    private ViewGroup registerLayout;
    private ViewGroup qrcodeLayout;
    /**
     * Shared by pull-to-refresh and onActivityResult, which calls beginRefreshing on it to reload
     * after a payment.
     */
    private BGARefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_share_layout);
        initBackButton();
        initViews();
        setListeners();
        // Must come after initViews, because showAgentInfo writes into the views found there.
        loadAgentInfo();
    }

    public void initViews() {
        extensionLayout = (ViewGroup) findViewById(R.id.extension_layout);
        extensionText = (TextView) findViewById(R.id.extension);
        shareLayout = (ViewGroup) findViewById(R.id.share_layout);
        shareText = (TextView) findViewById(R.id.share);
        departLayout = (ViewGroup) findViewById(R.id.departdec);
        departText = (TextView) findViewById(R.id.depart);
        upgradeLayout = (ViewGroup) findViewById(R.id.upgrade);
        registerLayout = (ViewGroup) findViewById(R.id.register);
        qrcodeLayout = (ViewGroup) findViewById(R.id.qrcode);

        ImageView binner = (ImageView) findViewById(R.id.binner);
        ViewGroup.LayoutParams params = binner.getLayoutParams();
        // Keeps the banner at a 533:1242 height-to-width ratio of the screen width, e.g. a width
        // of 1080 gives 1080*533/1242 = 463 after integer division.
        params.height = screenWidth * 533 / 1242;
        binner.setLayoutParams(params);

        refreshLayout = (BGARefreshLayout) findViewById(R.id.listview_refresh);
        // Routes pull gestures to onBGARefreshLayoutBeginRefreshing and load-more gestures to
        // onBGARefreshLayoutBeginLoadingMore below.
        refreshLayout.setDelegate(this);

        BGAMoocStyleRefreshViewHolder holder = new BGAMoocStyleRefreshViewHolder(this, true);
        holder.setUltimateColor(R.color.custom_imoocstyle);
        holder.setOriginalImage(R.drawable.dmz_gray_logo);
        holder.setSpringDistanceScale(0.2f);
        holder.setLoadingMoreText("正在加载更多");
        refreshLayout.setRefreshViewHolder(holder);
    }

    public void setListeners() {
        // Both rows open ExtensionActivity; the title and "interface" extras are the only
        // difference between them.
        extensionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShareActivity.this, ExtensionActivity.class);
                intent.putExtra("title", "推广收益明细");
                intent.putExtra("interface", "GetExtensionList");
                startActivity(intent);
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShareActivity.this, ExtensionActivity.class);
                intent.putExtra("title", "分享收益明细");
                intent.putExtra("interface", "GetShareList");
                startActivity(intent);
            }
        });
    }

    public void loadAgentInfo() {
        // The dialog is closed in onFinished, not in onSuccess.
        LoadingDialog.show(this, "载入中...", true);

        // The body is a hand-built JSON string where Interface names the server operation and
        // ticket comes from empInfo; pull-to-refresh sends the identical body.
        String json = String.format("{\"Interface\":\"GetAgentInfo\",\"ticket\":\"%s\"}",
                empInfo.getTicket());
        ApiClient.submitJson(this, json, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject agent) {
                showAgentInfo(agent);
            }

            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * Pull-to-refresh callback from refreshLayout. It sends the same request as loadAgentInfo but
     * shows no loading dialog, and ends with refreshLayout.endRefreshing() instead of dismissing one.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
        String json = String.format("{\"Interface\":\"GetAgentInfo\",\"ticket\":\"%s\"}",
                empInfo.getTicket());
        ApiClient.submitJson(this, json, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject agent) {
                showAgentInfo(agent);
            }

            @Override
            public void onFinished() {
                refreshLayout.endRefreshing();
            }
        });
    }

    /**
     * Returning false means no load-more state is entered, so only pull-down refresh has an effect
     * on this screen.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {
        return false;
    }

    /*显示有关数据*/
    private void showAgentInfo(JSONObject json) {
        try {
            // Any missing key or wrong type throws here or below, and the catch only logs it, so
            // the remaining steps are skipped and later rows keep their earlier text, tags and
            // listeners.
            JSONObject data = json.getJSONObject("data");
            extensionText.setText(data.getString("extensionmoney"));
            shareText.setText(data.getString("sharemoney"));

            // Text is replaced only when the name is non-empty, so a blank value leaves what the
            // layout or an earlier load showed.
            if (!TextUtils.isEmpty(data.getString("user_departname"))) {
                departText.setText(data.getString("user_departname"));
            }

            /*升级列表*/
            upgradeLayout.removeAllViews();
            // The container was cleared just above so that a refresh replaces the rows instead of
            // appending a second copy.
            JSONArray upgradeArray = data.getJSONArray("upgrade_departlist");
            for (int index = 0; index < upgradeArray.length(); index++) {
                JSONObject upgrade = upgradeArray.getJSONObject(index);

                View item = View.inflate(this, R.layout.find_share_item_layout, null);
                ViewGroup layout = (ViewGroup) item.findViewById(R.id.root_layout);
                TextView nameText = (TextView) item.findViewById(R.id.name);
                View line = item.findViewById(R.id.line);

                // Label is money followed by "元成为" and the name, e.g. money "99" and name "A" give
                // "99元成为A".
                nameText.setText(upgrade.getString("money") + "元成为" + upgrade.getString("name"));
                // Only the last row hides its divider; with three entries the row at index 2 does.
                if (index == upgradeArray.length() - 1)
                    line.setVisibility(View.GONE);

                // The entry itself is stored as the tag, so the click handler passes the exact
                // object this row was built from to startAgentPay.
                layout.setTag(upgrade);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject json = (JSONObject) v.getTag();
                        startAgentPay(json);
                    }
                });

                upgradeLayout.addView(item);
            }

            /*部门介绍*/
            departLayout.setTag(data.getString("departdec_url"));
            // The click reads the URL back from the tag set just before, so it opens the value
            // from the most recent load that reached this point.
            departLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = v.getTag().toString();
                    Intent intent = new Intent(ShareActivity.this, SafariActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            });

            /*注册*/
            registerLayout.setTag(data.getString("share_url"));
            // Same tag pattern: the share_url value becomes the registerUrl extra that
            // ShareURLActivity turns into a QR code and share link.
            registerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShareActivity.this, ShareURLActivity.class);
                    intent.putExtra("registerUrl", v.getTag().toString());
                    startActivity(intent);
                }
            });

            /*二维码*/
            qrcodeLayout.setTag(data.getString("share_img"));
            // The share_img value becomes the imageUrl extra that ShareImageActivity downloads and
            // displays.
            qrcodeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShareActivity.this, ShareImageActivity.class);
                    intent.putExtra("imageUrl", v.getTag().toString());
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*支付升级费用*/
    private void startAgentPay(final JSONObject json) {
        try {
            LoadingDialog.show(this, "载入中...", true);

            // The id of the tapped upgrade entry selects which upgrade is paid for.
            String str = String.format("{\"Interface\":\"AgentPay\",\"ticket\":\"%s\",\"id\":\"%s\"}",
                    empInfo.getTicket(),
                    json.getString("id"));
            ApiClient.submitJson(this, str, new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        JSONObject data = response.getJSONObject("data");
                        // Without app_prepay_info, a toast asks the user to contact an
                        // administrator and no pay screen opens.
                        if (data.has("app_prepay_info")) {
                            String payInfoStr = data.getString("app_prepay_info");

                            // The prepay info arrives as a string; every backslash is removed
                            // before parsing, e.g. {\"appid\":\"x\"} becomes {"appid":"x"}, which
                            // also strips any backslash inside the values.
                            payInfoStr = payInfoStr.replace("\\", "");
                            JSONObject payInfoJson = new JSONObject(payInfoStr);

                            // The seven payment fields come from the parsed prepay JSON, while the
                            // last two setters take the name and money of the tapped upgrade
                            // entry.
                            PayInfo payInfo = new PayInfo();
                            payInfo.setAppId(payInfoJson.getString("appid"));
                            payInfo.setNonceStr(payInfoJson.getString("noncestr"));
                            payInfo.setPackageValue(payInfoJson.getString("package"));
                            payInfo.setPartnerId(payInfoJson.getString("partnerid"));
                            payInfo.setPrepayId(payInfoJson.getString("prepayid"));
                            payInfo.setSign(payInfoJson.getString("paySign"));
                            payInfo.setTimeStamp(payInfoJson.getString("timestamp"));
                            payInfo.setExtraData(json.getString("name"));
                            payInfo.setSignType(json.getString("money"));

                            Intent intent = new Intent(ShareActivity.this, AgentPayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("payinfo", payInfo);
                            intent.putExtras(bundle);
                            // The request code lets onActivityResult recognize the return from the
                            // pay screen.
                            startActivityForResult(intent, RequestCodes.PAY_REQUEST_CODE);
                        } else {
                            Toast.makeText(ShareActivity.this, "支付信息错误，请联系管理员", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinished() {
                    // Closes the dialog opened at the start of startAgentPay.
                    LoadingDialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to an OK result carrying the pay request code; cancelled or other results
        // change nothing here.
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCodes.PAY_REQUEST_CODE) {

                // Starts the pull-refresh flow, which reloads the agent info through
                // onBGARefreshLayoutBeginRefreshing so the new earnings and upgrade list appear.
                refreshLayout.beginRefreshing();

                Intent intent = new Intent(this, PayMentSuccessActivity.class);
                // The amount comes from the pay screen's result intent, and the payer is the
                // current user's name from empInfo.
                intent.putExtra("amount", data.getStringExtra("amount"));
                intent.putExtra("payer", empInfo.getName());
                startActivity(intent);
            }
        }
    }
}
