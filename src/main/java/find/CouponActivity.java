/*
 * Displays a merchant's details and coupons, fetched by id through a "getDiscountCoupon" request,
 * and lets the user claim a coupon through "submitCoupon". loadCoupons fills the views and also
 * the fields latitude, longitude, shopAddress and shopPhone, which the address and phone click
 * handlers read later. Each coupon row carries its coupon id in its view tag. receiveCoupon reads
 * that id back and removes the row once the claim succeeds.
 */
package find;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity2;

import chat.view.ShowLocationActivity;

import cn.dmuzhi.www.superguide.R;

import net.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.dialog.ConfirmDialog;
import tools.dialog.DialogUtils;
import tools.dialog.OnDialogResultListener;
import tools.image.GlideImageLoader;
import tools.loading.LoadingDialog;
import tools.util.DensityUtil;

public class CouponActivity extends BaseActivity2 {
    private ImageView headImage;
    private TextView nameText;
    private ViewGroup addressLayout;
    private TextView addressText;
    private ViewGroup telLayout;
    private TextView telText;
    private TextView timeText;
    private ImageView qrCode;
    private ViewGroup couponLayout;

    private String couponId;
    /**
     * These stay null until the response arrives, so the isEmpty checks ignore taps on the address
     * or phone before then.
     */
    private String latitude, longitude;
    private String shopAddress;
    private String shopPhone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_business_layout);
        // This is the merchant id picked on the discount list, sent as the request's "id".
        couponId = getIntent().getStringExtra("id");
        initBackButton();
        initViews();
        setListeners();
        loadCoupons();
    }
    public void initViews()
    {
        headImage = (ImageView)findViewById(R.id.headimg);
        nameText = (TextView)findViewById(R.id.name);
        addressLayout = (ViewGroup)findViewById(R.id.address_layout);
        addressText = (TextView)findViewById(R.id.address);
        telLayout = (ViewGroup)findViewById(R.id.tel_layout);
        telText = (TextView)findViewById(R.id.tel);
        timeText = (TextView)findViewById(R.id.time);
        qrCode = (ImageView)findViewById(R.id.qrcode);
        couponLayout = (ViewGroup)findViewById(R.id.coupon_layout);
    }
    public void setListeners()
    {
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the map needs both coordinates; if either is empty or not yet loaded,
                // the tap does nothing.
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    Intent intent = new Intent(CouponActivity.this, ShowLocationActivity.class);
                    intent.putExtra("address", shopAddress);
                    intent.putExtra("lat", latitude);
                    intent.putExtra("lng", longitude);
                    startActivity(intent);
                }
            }
        });
        telLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(shopPhone)) {
                    ConfirmDialog dialog = new ConfirmDialog(CouponActivity.this);
                    dialog.setDialogTitle("立即联系商家？");
                    dialog.setOnConfirmListener(new OnDialogResultListener() {
                        @Override
                        public void onResult(int buttonId, Object data) {
                            // ACTION_CALL places the call directly rather than opening the dialer.
                            // If the call cannot start, for example a SecurityException without
                            // call permission, the exception is only printed.
                            Intent phoneIntent =  new Intent( "android.intent.action.CALL",
                                    Uri.parse("tel:" + shopPhone));
                            try {
                                startActivity(phoneIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    dialog.show();
                    DialogUtils.setBottomSheetWidth(dialog);
                }
            }
        });
    }
    public void loadCoupons()
    {
        LoadingDialog.show(this, "载入中...", true);
        String sendData = String.format("{\"Interface\":\"getDiscountCoupon\",\"ticket\":\"%s\",\"id\":\"%s\"}",
                empInfo.getTicket(), couponId);
        // The response's "data" object is expected to hold headimg, qrcode, name, address, tel,
        // time, lat, lng and a coupon array.
        ApiClient.submitJson(this, sendData, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // A missing key throws and ends parsing at that point; views set before it keep
                // their values and later ones stay as they were.
                try {
                    JSONObject object = response.getJSONObject("data");
                    GlideImageLoader.loadCircleImage(CouponActivity.this, object.getString("headimg"), headImage, R.drawable.dktj);
                    GlideImageLoader.loadImage(CouponActivity.this, object.getString("qrcode"), qrCode, R.drawable.pay_qrcode_background);
                    nameText.setText(object.getString("name"));
                    addressText.setText(object.getString("address"));
                    telText.setText(object.getString("tel"));
                    timeText.setText("营业时间 " + object.getString("time"));
                    latitude = object.getString("lat");
                    longitude = object.getString("lng");
                    shopAddress = object.getString("address");
                    shopPhone = object.getString("tel");
                    JSONArray couponList = object.getJSONArray("coupon");
                    // With an empty coupon array the section keeps the visibility the layout gives
                    // it.
                    if (couponList.length() > 0) {
                        couponLayout.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < couponList.length(); i ++) {
                        JSONObject couponObj = couponList.getJSONObject(i);
                        final View view = View.inflate(CouponActivity.this, R.layout.find_business_coupon_layout, null);
                        // The tag carries the coupon id to receiveCoupon, which sends it back as
                        // the claim's "id".
                        view.setTag(couponObj.getString("id"));
                        TextView title = (TextView) view.findViewById(R.id.title);
                        title.setText(couponObj.getString("title"));
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                receiveCoupon(view);
                            }
                        });
                        // The row is added before its layout params are read. Inflating with a
                        // null root leaves the params unset, and addView gives the row a params
                        // object from the parent.
                        couponLayout.addView(view);
                        // Item height keeps a 690:120 aspect ratio of the available width
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
                        // Worked example: on a 1080 px screen at density 3, subtracting 90 px
                        // leaves 990, and 990 × 120 / 690 = 172 px after integer division.
                        params.height = (screenWidth - DensityUtil.dp2px(CouponActivity.this, 30f)) * 120 / 690;
                        // Only rows after the first get a 10 dp top gap, so the list starts flush
                        // with its container.
                        if (i > 0) {
                            params.setMargins(0, DensityUtil.dp2px(CouponActivity.this, 10f), 0, 0);
                        }
                        view.setLayoutParams(params);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }
        });
    }
    private void receiveCoupon(final View couponView)
    {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setDialogTitle("立即领取优惠券？");
        // The claim is only sent after the user confirms in the bottom-sheet dialog.
        dialog.setOnConfirmListener(new OnDialogResultListener() {
            @Override
            public void onResult(int buttonId, Object data) {
                LoadingDialog.show(CouponActivity.this, "领取中...", true);
                String sendData = String.format("{\"Interface\":\"submitCoupon\",\"ticket\":\"%s\",\"id\":\"%s\"}",
                        empInfo.getTicket(), couponView.getTag().toString());
                ApiClient.submitJson(CouponActivity.this, sendData, new ApiClient.ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        String result = "领取成功";
                        // The success message is shown first, and the row is removed only when
                        // that message finishes, so the claimed coupon cannot be tapped again on
                        // this screen.
                        LoadingDialog.show(CouponActivity.this, result, new LoadingDialog.LoadingCallback() {
                            @Override
                            public void onFinished() {
                                couponLayout.removeView(couponView);
                            }
                        });
                    }

                    @Override
                    public void onFinished() {
                        LoadingDialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
        DialogUtils.setBottomSheetWidth(dialog);
    }
}
