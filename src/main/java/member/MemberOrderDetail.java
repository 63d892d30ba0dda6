/*
 * Shows one order, identified by the "orderno" intent extra. A loading dialog stays up while the
 * order is requested with the employee's ticket. On success the order fields go into fixed text
 * views and each product becomes an inflated row appended to a container. Parsing errors show a
 * short failure toast, and onFinished closes the dialog either way.
 */
package member;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dmuzhi.www.superguide.R;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.image.GlideImageLoader;
import tools.loading.LoadingDialog;

import net.ApiClient;

import base.BaseActivity2;

public class MemberOrderDetail extends BaseActivity2 {
    private String orderNo;
    /**
     * 订单编号
     */
    private TextView orderNoView;
    /**
     * 订单日期
     */
    private TextView orderDateView;

    private TextView amountView;
    /**
     * 微信号
     */
    private TextView webchatView;
    /**
     * 支付时间
     */
    private TextView payTimeView;

    private TextView payerView;
    private TextView mobileView;
    private TextView addressView;

    private ViewGroup productContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_order_detail_layout);
        // Used only to build the request, so a missing extra sends no order number.
        orderNo = getIntent().getStringExtra("orderno");
        initBackButton();
        bindViews();
        setupViews();
        loadOrderDetail();
    }


    public void bindViews() {
        orderNoView = (TextView) this.findViewById(R.id.orderno);
        orderDateView = (TextView) this.findViewById(R.id.orderdate);
        amountView = (TextView) this.findViewById(R.id.amount);

        webchatView = (TextView) this.findViewById(R.id.webchatno);
        payTimeView = (TextView) this.findViewById(R.id.paytime);
        payerView = (TextView) this.findViewById(R.id.payer);
        mobileView = (TextView) this.findViewById(R.id.mobile);
        addressView = (TextView) this.findViewById(R.id.address);
        productContainer = (ViewGroup) this.findViewById(R.id.product);
    }

    public void setupViews() {

    }

    /**
     * 读取订单信息
     */
    public void loadOrderDetail() {

        // Shown before the request starts and closed in onFinished.
        LoadingDialog.show(this, "载入中...", true);
        // The ticket and order number are inserted straight into the JSON text between quotes.
        String content = String.format("{\"Interface\":\"getOrderDetail\",\"ticket\":\"%s\",\"orderno\":\"%s\"}",
                empInfo.getTicket(), orderNo);
        ApiClient.submitJson(this, content, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject res) {
                try {
                    // All header keys are required; the first missing one jumps to the catch, so
                    // fields after it keep their layout defaults.
                    orderNoView.setText(res.getString("orderno"));
                    orderDateView.setText(res.getString("orderdate"));
                    amountView.setText("￥" + res.getString("amount"));
                    webchatView.setText(res.getString("webchatno"));
                    payTimeView.setText(res.getString("paytime"));
                    payerView.setText(res.getString("payer"));
                    mobileView.setText(res.getString("mobile"));
                    addressView.setText(res.getString("address"));
                    JSONArray products = res.getJSONArray("product");
                    // Rows are appended to whatever the container already holds. If parsing fails
                    // partway, the rows already added stay on screen alongside the failure toast.
                    for (int i = 0; i < products.length(); i++) {
                        JSONObject product = products.getJSONObject(i);
                        View item = View.inflate(MemberOrderDetail.this, R.layout.member_order_detail_item_layout, null);
                        ImageView imageView = (ImageView) item.findViewById(R.id.imageurl);
                        TextView proName = (TextView) item.findViewById(R.id.name);
                        TextView proAmount = (TextView) item.findViewById(R.id.amount);
                        TextView proNumber = (TextView) item.findViewById(R.id.number);
                        View bottomLine = item.findViewById(R.id.bottom_line);
                        GlideImageLoader.loadCircleImage(MemberOrderDetail.this, product.getString("imageurl"), imageView, R.drawable.image_background);
                        proName.setText(product.getString("name"));
                        proAmount.setText("￥" + product.getString("amount"));
                        proNumber.setText("数量 " + product.getString("number"));
                        // Only the last row hides its separator. Example: with 3 products, rows 0
                        // and 1 keep the line and row 2 drops it; with a single product, its only
                        // row has none.
                        if (i == products.length() - 1){
                            bottomLine.setVisibility(View.GONE);
                        }
                        productContainer.addView(item);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(MemberOrderDetail.this, "载入失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinished() {
                // The dialog is closed in onFinished rather than in onSuccess, so closing it
                // does not depend on the parsing succeeding.
                LoadingDialog.dismiss();
            }
        });
    }
}
