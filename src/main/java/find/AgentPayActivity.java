/*
 * Shows a payment screen for the PayInfo passed in the launching intent and hands the payment to
 * WeChatHelper when the WeChat option is selected. It then waits for an in-app "PayReiceiver"
 * broadcast to report the outcome. onCreate reads the PayInfo before building views, because
 * initViews and the receiver both read it. A success broadcast closes the screen with RESULT_OK
 * and the amount attached, and the receiver registered in onCreate is released in onDestroy.
 */
package find;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import safari.WeChatHelper;

import safari.bridge.PayInfo;

import tools.util.DensityUtil;

public class AgentPayActivity extends BaseActivity2 {
    private TextView amountText;
    private TextView departText;
    private TextView webchatCheck;
    private TextView payButton;
    private ViewGroup circleLayout;
    private PayInfo payInfo;
    private PayResultReceiver payReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_share_pay_layout);
        // The intent must carry a PayInfo under "payinfo"; initViews dereferences it at once, so a
        // missing extra fails there.
        payInfo = (PayInfo)getIntent().getSerializableExtra("payinfo");
        initBackButton();
        initViews();
        setListeners();
        registerPayReceiver();
    }
    public void initViews()
    {
        amountText = (TextView)findViewById(R.id.amount);
        departText = (TextView)findViewById(R.id.departname);
        payButton = (TextView)findViewById(R.id.pay);
        circleLayout = (ViewGroup)findViewById(R.id.circle_layout);
        webchatCheck = (TextView)findViewById(R.id.webchat_pay);
        // The WeChat option starts selected, so the pay button works without the user touching the
        // toggle.
        webchatCheck.setSelected(true);

        amountText.setText(payInfo.getSignType());
        departText.setText("升级到" + payInfo.getExtraData());

        // Fill the row with as many dot images as fit into the available width
        int width = screenWidth - DensityUtil.dp2px(this, 50f);
        // Worked example: a 1080 px screen at density 3 gives 1080 − 150 = 930 px and a 51 px
        // item, so the loop adds 18 dots and leaves 12 px unused. One bitmap and one params object
        // are shared by every dot.
        int itemWidth = DensityUtil.dp2px(this, 17f);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.circle_gray);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        while (width >= itemWidth) {
            ImageView imageView = new ImageView(this);
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(layoutParams);
            circleLayout.addView(imageView);
            width -= itemWidth;
        }
    }
    public void setListeners()
    {
        webchatCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webchatCheck.isSelected()) {
                    webchatCheck.setSelected(false);
                }
                else {
                    webchatCheck.setSelected(true);
                }
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A payment is only started while the option is selected; with it cleared, the
                // button does nothing.
                if (webchatCheck.isSelected()) {
                    WeChatHelper.pay(AgentPayActivity.this, payInfo);
                }
            }
        });
    }

    public void registerPayReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("PayReiceiver");
        payReceiver = new PayResultReceiver();
        // RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps, so only this app's own
        // "PayReiceiver" broadcasts reach the receiver.
        registerReceiver(payReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // This pairs with the registration in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(payReceiver);
    }

    public class PayResultReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any value other than 1, including an absent extra, is ignored and the screen stays
            // open.
            if (intent.getIntExtra("success", 0) == 1) {
                // The received intent itself becomes the result, with the displayed amount added
                // for the caller.
                intent.putExtra("amount", payInfo.getSignType());
                AgentPayActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
