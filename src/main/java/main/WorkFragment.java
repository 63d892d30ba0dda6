/*
 * Builds the work tab: a grid of tiles that each open a feature screen, a notice-count badge, and
 * two payment entry points that ask the server before choosing a screen. Views are inflated in
 * onCreateView, looked up in initViews and wired in setClickListeners, all driven from
 * onActivityCreated, while loadNotifyCount refreshes the badge on every onResume. The badge, store
 * share, cashier list and collection QR each post a one-line JSON request through
 * ApiClient.submitJson, carrying the ticket from the employee record, and act on the callback.
 * showCashierList is static and takes the activity and employee explicitly, so other screens can
 * start the same payment flow without this fragment.
 */
package main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import common.model.EmployeeInfo;

import base.BaseFragment;

import quarinex.QuariNexActivity;

import cn.dmuzhi.www.superguide.R;

import com.chinaums.yesrunnerPlugin.activity.MainPluginActivity;

import find.StoreNavigationActivity;

import info.FansActivity;
import info.RankingActivationActivity;
import info.RankingMaintainsActivity;
import info.SmsMarketingActivity;

import java.util.ArrayList;

import kaoqin.KaoQinMainActivity;

import net.ApiClient;

import notify.ApplyPayActivity;
import notify.PayMentActivity;
import notify.QcodePayActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import safari.WeChatHelper;
import safari.bridge.WXShareData;

import tools.loading.LoadingDialog;
import tools.dialog.DialogUtils;
import tools.dialog.ShareStoreDialog;

import work.BaoXiaoActivity;
import work.CompanyInfoActivity;
import work.CouponlistActivity;
import work.EvaluateActivity;
import work.FeedbackActivity;
import work.GonggaoActivity;
import work.HeXiaoActivity;
import work.JournalActivity;
import work.ManualActivity;
import work.MoreActivity;
import work.PeriodicalActivity;
import work.ProductActivity;
import work.QinJiaMainActivity;
import work.model.Channel;

public class WorkFragment extends BaseFragment {
    /**
     * View fields stay null until initViews runs, so no listener or callback may touch them before
     * onActivityCreated.
     */
    private ImageView kaoqinView, quarinexView, gonggaoView;
    /**
     * Badge showing the unread notice count; hidden whenever the server reports zero or fewer.
     */
    private TextView notifyText;
    private ViewGroup sjskLayout, codeSkLayout;
    private ViewGroup hexiaoLayout, rizhiLayout, qinjiaLayout, baoxiaoLayout;
    private ViewGroup smsLayout, fansLayout, activationLayout, maintainsLayout;
    private ViewGroup evaluateLayout, periodicalLayout, manualLayout, feedbackLayout;
    private ViewGroup storeNavigationLayout, storeLayout, productLayout, moreLayout;
    private ViewGroup sendCouponLayout;
    private ViewGroup layoutInfo, layoutKd;

    private Bitmap cachedQrBitmap = null;

    /**
     * Packs the employee record into the argument bundle under the key "empinfo"; use this instead
     * of the bare constructor so the record travels with the fragment's arguments.
     */
    public static WorkFragment newInstance (EmployeeInfo info) {
        WorkFragment workFragment = new WorkFragment();
        Bundle args = new Bundle();
        args.putSerializable("empinfo", info);
        workFragment.setArguments(args);
        return workFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; views are looked up later in initViews, not here.
        rootView = inflater.inflate(R.layout.work_layout, container, false);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the badge catches up after the user comes
        // back from the notice screen or any other screen.
        loadNotifyCount();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews must run before setClickListeners, which dereferences every field it assigns;
        // swapping them throws a NullPointerException.
        initViews();

        setClickListeners();
    }

    /**
     * Each id must exist in work_layout; a missing one leaves its field null and setClickListeners
     * then fails on it.
     */
    private void initViews() {
        kaoqinView = (ImageView) rootView.findViewById(R.id.kaoqin);
        quarinexView = (ImageView) rootView.findViewById(R.id.quarinex);
        gonggaoView = (ImageView) rootView.findViewById(R.id.gonggao);
        notifyText = (TextView) rootView.findViewById(R.id.notify);

        sjskLayout = (ViewGroup) rootView.findViewById(R.id.sjsk);
        codeSkLayout = (ViewGroup) rootView.findViewById(R.id.code_sk);

        hexiaoLayout = (ViewGroup) rootView.findViewById(R.id.hexiao);
        rizhiLayout = (ViewGroup) rootView.findViewById(R.id.rizhi);
        qinjiaLayout = (ViewGroup) rootView.findViewById(R.id.qinjia);
        baoxiaoLayout = (ViewGroup) rootView.findViewById(R.id.baoxiao);

        smsLayout = (ViewGroup) rootView.findViewById(R.id.sms);
        fansLayout = (ViewGroup) rootView.findViewById(R.id.fans);
        activationLayout = (ViewGroup) rootView.findViewById(R.id.activation);
        maintainsLayout = (ViewGroup) rootView.findViewById(R.id.maintains);

        evaluateLayout = (ViewGroup) rootView.findViewById(R.id.evaluate);
        periodicalLayout = (ViewGroup) rootView.findViewById(R.id.periodical);
        storeNavigationLayout = (ViewGroup) rootView.findViewById(R.id.storenavigation);
        manualLayout = (ViewGroup) rootView.findViewById(R.id.manual);
        feedbackLayout = (ViewGroup) rootView.findViewById(R.id.feedback);

        storeLayout = (ViewGroup) rootView.findViewById(R.id.store_layout);
        productLayout = (ViewGroup) rootView.findViewById(R.id.product_layout);
        moreLayout = (ViewGroup) rootView.findViewById(R.id.more);

        sendCouponLayout = (ViewGroup) rootView.findViewById(R.id.send_coupon);

        layoutInfo = (ViewGroup) rootView.findViewById(R.id.layout_info);
        layoutKd = (ViewGroup) rootView.findViewById(R.id.layout_kd);
    }

    /**
     * Most tiles start one activity with an empty intent; the exceptions are the cashier tile
     * (server round trip), the QR tile (server round trip) and the store tile (share dialog).
     */
    private void setClickListeners() {
        kaoqinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), KaoQinMainActivity.class);
                getActivity().startActivity(intent);
            }
        });

        quarinexView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QuariNexActivity.class);
                getActivity().startActivity(intent);
            }
        });

        gonggaoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GonggaoActivity.class);
                startActivity(intent);
            }
        });

        sjskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the shared static entry point, passing the inherited employee
                // record whose ticket authorises the request.
                showCashierList(getActivity(), empInfo);
            }
        });

        codeSkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCollectionQr();
            }
        });

        hexiaoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HeXiaoActivity.class);
                startActivity(intent);
            }
        });

        rizhiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), JournalActivity.class);
                startActivity(intent);
            }
        });

        qinjiaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QinJiaMainActivity.class);
                startActivity(intent);
            }
        });

        baoxiaoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BaoXiaoActivity.class);
                startActivity(intent);
            }
        });

        smsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SmsMarketingActivity.class);
                startActivity(intent);
            }
        });

        fansLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FansActivity.class);
                startActivity(intent);
            }
        });

        activationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RankingActivationActivity.class);
                startActivity(intent);
            }
        });

        maintainsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RankingMaintainsActivity.class);
                startActivity(intent);
            }
        });

        evaluateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EvaluateActivity.class);
                startActivity(intent);
            }
        });

        periodicalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PeriodicalActivity.class);
                startActivity(intent);
            }
        });

        manualLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ManualActivity.class);
                startActivity(intent);
            }
        });

        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent);
            }
        });

        storeNavigationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StoreNavigationActivity.class);
                startActivity(intent);
            }
        });

        storeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on each tap, so its listener always closes over that
                // tap's dialog.
                final ShareStoreDialog dialog = new ShareStoreDialog(getActivity(), R.style.VersionAlert);
                dialog.setOnStoreShareListener(new ShareStoreDialog.OnStoreShareListener() {
                    @Override
                    public void onStoreShareAction(int scene) {
                        // The dialog is dismissed before sharing so it is not left open behind
                        // WeChat when the user returns.
                        dialog.dismiss();
                        sendStoreInfo(scene);
                    }
                });
                dialog.show();
                // Width is adjusted only after show(), once the dialog's window is on screen.
                DialogUtils.setBottomSheetWidth(dialog);
            }
        });
        
        productLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProductActivity.class);
                startActivity(intent);
            }
        });

        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MoreActivity.class);
                startActivity(intent);
            }
        });

        sendCouponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CouponlistActivity.class);
                startActivity(intent);
            }
        });

        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(),
                        CompanyInfoActivity.class);
                startActivity(intent);

            }
        });

        layoutKd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MainPluginActivity.class));
            }
        });
    }

    public void loadNotifyCount() {
        // The request body is built by hand with String.format, so the ticket is inserted as it
        // stands between the quotes.
        String postString = String.format("{\"Interface\":\"getGongGaoNotify\",\"ticket\":\"%s\"}", empInfo.getTicket());


        // onFinished is empty because this badge refresh shows no loading dialog that would need
        // dismissing.
        ApiClient.submitJson(getActivity(), postString, new ApiClient.ResponseCallback() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Reads data.gonggao, for example {"data":{"gonggao":3}} shows a visible badge
                    // reading "3", while a count of 0 hides it.
                    int gonggaoCount = response.getJSONObject("data").getInt("gonggao");
                    if (gonggaoCount > 0) {
                        notifyText.setVisibility(View.VISIBLE);
                        notifyText.setText(gonggaoCount + "");
                    } else
                        notifyText.setVisibility(View.GONE);

                } catch (Exception e) {
                    // A missing key or malformed payload is only logged, so the badge keeps
                    // whatever state it had before.
                    e.printStackTrace();
                }
            }
        });
    }

    private void sendStoreInfo(int scene) {
        // A negative scene from the share dialog means nothing to share, so the method returns
        // without a toast.
        if (scene < 0) {
            return;
        }
        // WeChat must be installed first; otherwise the user gets a toast and no share is
        // attempted.
        if (WeChatHelper.isWeChatInstalled(getActivity())) {
            // The store URL and image must both be non-empty; name and description are copied as
            // they are, even when empty.
            if (!TextUtils.isEmpty(empInfo.getStoreUrl()) && !TextUtils.isEmpty(empInfo.getStoreImg())) {
                WXShareData shareData = new WXShareData();

                shareData.webpageUrl = empInfo.getStoreUrl();
                shareData.title = empInfo.getStoreName();
                shareData.imageUrl = empInfo.getStoreImg();
                shareData.description = empInfo.getStoreDescribe();

                WeChatHelper.shareWebPage(getActivity(), shareData, scene);

            }
            else {
                Toast.makeText(getActivity(), "获取门店信息失败", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(getActivity(), "亲，您还未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /** Opens the payment screen with the company's channels, or the application screen; also the message tab's payment notices. */
    public static void showCashierList(final Activity activity, final EmployeeInfo empInfo) {
        // The loading dialog is dismissed in onFinished, which this method relies on as the single
        // place to close it whatever the outcome.
        LoadingDialog.show(activity, "载入中...", true);

        final String postString = String.format("{\"Interface\":\"getCashierpaylist\",\"ticket\":\"%s\"}", empInfo.getTicket());

        ApiClient.submitJson(activity, postString, new ApiClient.ResponseCallback() {
            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // type picks the screen: 0 opens the application screen with 0 for admin 1 and
                    // 2 for others, 1 lists the channels, 2 gives 1 for admin 1 and 2 for others,
                    // 3 always gives 3, and any other value opens nothing. For example type 2 with
                    // admin 0 opens ApplyPayActivity with type 2.
                    int type = response.getInt("type");
                    if (0 == type) {
                        if (1 == empInfo.getAdmin()) {
                            openApplyPay(activity, 0);
                        } else {
                            openApplyPay(activity, 2);
                        }
                    } else if (1 == type) {
                        // Each element of data becomes a Channel, taking payid as provider and
                        // paytype as channel, in server order; an empty array still opens the
                        // payment screen with an empty list.
                        JSONArray candidates = response.getJSONArray("data");
                        ArrayList<Channel> infoList = new ArrayList<Channel>();
                        for (int i = 0; i < candidates.length(); ++i) {
                            JSONObject obj = candidates.getJSONObject(i);
                            Channel info = new Channel();
                            info.provider = obj.getString("payid");
                            info.channel = obj.getString("paytype");
                            infoList.add(info);
                        }
                        openPayment(activity, infoList);
                    } else if (2 == type) {
                        if (1 == empInfo.getAdmin()) {
                            openApplyPay(activity, 1);
                        } else {
                            openApplyPay(activity, 2);
                        }
                    } else if (3 == type) {
                        openApplyPay(activity, 3);
                    }
                } catch (Exception e) {
                    // A missing field aborts the whole branch without a screen or a message, and
                    // the loading dialog still closes through onFinished.
                    e.printStackTrace();
                }
            }
        });
    }

    private void showCollectionQr() {
        LoadingDialog.show(getActivity(), "载入中...", true);

        final String postString = String.format("{\"Interface\":\"CollectionQrcode\",\"ticket\":\"%s\"}", empInfo.getTicket());

        ApiClient.submitJson(getActivity(), postString, new ApiClient.ResponseCallback() {
            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }

            @Override
            public void onSuccess(JSONObject jObjResult) {
                try {
                    // Expects data.qrcode_url; an empty string gets a toast, while a missing key
                    // throws JSONException, which is only logged and shows nothing.
                    JSONObject data = jObjResult.getJSONObject("data");
                    String url = data.getString("qrcode_url");
                    if (TextUtils.isEmpty(url)) {
                        Toast.makeText(getActivity(), "贵公司暂未上传收款二维码", Toast.LENGTH_SHORT).show();
                    } else {
                        openQcodePay(url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The receiving screen reads the channel list under the key "payInfo"; the list goes in as a
     * Serializable extra.
     */
    private static void openPayment(Activity activity, ArrayList<Channel> paymentList) {
        Intent intent = new Intent(activity, PayMentActivity.class);
        intent.putExtra("payInfo", paymentList);
        activity.startActivity(intent);
    }

    /**
     * Passes the case code chosen in showCashierList under the key "type" for ApplyPayActivity to
     * branch on.
     */
    private static void openApplyPay(Activity activity, int type) {
        Intent intent = new Intent(activity, ApplyPayActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * Hands the collection QR address to QcodePayActivity under the key "QCODE_URL_KEY"; only
     * non-empty URLs reach this method.
     */
    private void openQcodePay(String url) {
        Intent intent = new Intent(getActivity(), QcodePayActivity.class);
        intent.putExtra("QCODE_URL_KEY", url);
        startActivity(intent);
    }
}
