/*
 * Shows one coupon's details, fetched by the id passed in the launching intent, and lets admins
 * open it for editing. onCreate finds the views, wires the edit button, then reads the id and
 * sends a GetBonusInfo request. The success callback copies the response into the coupon field and
 * fills the text views from it. The edit button hands that same coupon object to
 * EditCouponActivity and closes this screen, forwarding the editor's result to whichever activity
 * started this one.
 */
package work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity2;
import cn.dmuzhi.www.superguide.R;
import net.ApiClient;
import tools.loading.LoadingDialog;
import work.model.ProductDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponDetailActivity extends BaseActivity2 {
    private RelativeLayout headerLayout, backLayout;
    private ImageView backButton;
    private TextView titleView,typeNameView,amountView,minMoneyView,sendStartDateView,sendEndDateView,
            useStartDateView,useEndDateView,storeView,isOtherView,moneyView,conditionView,nameView,timeView;
    private LinearLayout createLayout,allLayout;
    /**
     * Coupon id taken from the "id" extra and sent to the server as bonus_id.
     */
    private String bonusId;
    /**
     * Stays null until the detail request succeeds, so tapping edit before then puts null in the
     * editor's "info" extra.
     */
    private ProductDetail coupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);
        initBackButton();

        // initViews must run first because setEditListener attaches to createLayout and the load
        // callback writes into the views.
        initViews();
        setEditListener();
        initData();

    }

    public void initViews() {
        headerLayout = (RelativeLayout) findViewById(R.id.header);
        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        backButton = (ImageView) findViewById(R.id.back_btn);
        titleView = (TextView) findViewById(R.id.title);
        createLayout = (LinearLayout) findViewById(R.id.create);
        allLayout = (LinearLayout) findViewById(R.id.layout_all);

        typeNameView = (TextView) findViewById(R.id.et_type_name);
        amountView = (TextView) findViewById(R.id.et_money);
        minMoneyView = (TextView) findViewById(R.id.et_min_money);
        sendStartDateView = (TextView) findViewById(R.id.tv_send_start_date);
        sendEndDateView = (TextView) findViewById(R.id.tv_send_end_date);
        useStartDateView = (TextView) findViewById(R.id.tv_use_start_date);
        useEndDateView = (TextView) findViewById(R.id.tv_ues_end_date);
        storeView = (TextView) findViewById(R.id.tv_ues_store);
        isOtherView = (TextView) findViewById(R.id.tv_is_other);
        moneyView = (TextView) findViewById(R.id.tv_money);
        conditionView = (TextView) findViewById(R.id.tv_condition);
        nameView = (TextView) findViewById(R.id.tv_coupon_name);
        timeView = (TextView) findViewById(R.id.tv_time);
    }

    public void setEditListener() {
        createLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 只有具备权限的用户才能编辑优惠券
                if(empInfo.getAdmin() == 1 || empInfo.getCrmAdmin() == 1) {
                    // Either flag being 1 is enough; any other combination only shows the 权限不足
                    // toast.
                    Intent intent = new Intent(CouponDetailActivity.this, EditCouponActivity.class);
                    intent.putExtra("info", coupon);
                    // With this flag, the result EditCouponActivity sets goes back to the activity
                    // that started this one (the list's request 888), not to this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(intent);
                    // Closing here means returning from the editor lands on the caller rather than
                    // on this detail view, which would still show the old data.
                    finish();
                } else {
                    Toast.makeText(CouponDetailActivity.this, "权限不足", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void initData() {
        bonusId = getIntent().getStringExtra("id");
        loadCouponDetail();
    }

    private void loadCouponDetail() {
        // The dialog is dismissed only in onFinished, so it stays up if the request is never
        // submitted.
        LoadingDialog.show(this, "载入中...", true);
        // The request body carries the interface name, the logged-in user's ticket and the coupon
        // id.
        JSONObject obj = new JSONObject();
        try {
            obj.put("Interface", "GetBonusInfo");
            obj.put("ticket", empInfo.getTicket());
            obj.put("bonus_id", bonusId);

            ApiClient.submitJson(this, obj.toString(), new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject obj) {
                    try {
                        // A missing "data" object or any missing key below throws JSONException,
                        // caught at the end, so no view is filled and allLayout is not made
                        // visible.
                        JSONObject data = obj.getJSONObject("data");
                        coupon = new ProductDetail();
                        // Each response field is stored in the ProductDetail setter next to it and
                        // read back through the matching getter when filling views; the order
                        // number holds bonus_id.
                        coupon.setOrderNo(data.getString("bonus_id"));
                        //名称
                        coupon.setProductName(data.getString("type_name"));
                        //面额
                        coupon.setProductImage(data.getString("type_money"));
                        //最小金额
                        coupon.setPrice(data.getString("min_goods_amount"));
                        //店铺id
                        coupon.setDiscount(data.getString("store_id_list"));
                        //店铺名称
                        coupon.setStatus(data.getString("store_cn_name"));
                        //发放日期
                        coupon.setCreatedTime(data.getString("send_start_date"));
                        //发放结束日期
                        coupon.setPaidTime(data.getString("send_end_date"));
                        //使用开始
                        coupon.setShippingAddress(data.getString("use_start_date"));
                        //使用结束
                        coupon.setRemark(data.getString("use_end_date"));
                        //是否可以赠送
                        coupon.setItemCount(data.getInt("can_give"));

                        // All parsing finishes before any view is touched, so a parse failure
                        // never leaves the screen half filled.
                        typeNameView.setText(coupon.getProductName());
                        amountView.setText(coupon.getProductImage());
                        minMoneyView.setText(coupon.getPrice());
                        sendStartDateView.setText(coupon.getCreatedTime());
                        sendEndDateView.setText(coupon.getPaidTime());
                        useStartDateView.setText(coupon.getShippingAddress());
                        useEndDateView.setText(coupon.getRemark());
                        storeView.setText(coupon.getStatus());
                        // Shows the same amount as amountView, concatenated with an empty string
                        // into a String.
                        moneyView.setText(""+coupon.getProductImage());
                        // For a minimum of "100" this shows "满100可用".
                        conditionView.setText("满"+coupon.getPrice()+"可用");
                        nameView.setText(coupon.getProductName());
                        // Joins use start and use end with a hyphen, e.g. "A" and "B" become
                        // "A-B".
                        timeView.setText(coupon.getShippingAddress()+"-"+coupon.getRemark());

                        // can_give equal to 1 shows 是; any other integer shows 否.
                        if(coupon.getItemCount()==1){
                            isOtherView.setText("是");
                        }else {
                            isOtherView.setText("否");
                        }

                        // The detail container is only shown here, after every field has been set.
                        allLayout.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinished() {
                    LoadingDialog.dismiss();
                }
            });
        } catch (JSONException e) {
            // Reached only if building the request fails, in which case the request is never sent.
            e.printStackTrace();
        }
    }

}
