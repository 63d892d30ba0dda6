/*
 * Builds a replacement payment QR code for PayMentQRCodeActivity, which starts this screen for a
 * result. The form has an amount, a remark and two mutually exclusive payment buttons, plus a row
 * of circle images sized to the screen. submitPayment posts getPayQRCode. On success it puts
 * qrcodeurl, amount, paytype and orderid into the result intent, sets RESULT_OK and finishes, so
 * the caller redraws its code and no new screen opens.
 */
package notify;

import session.UserSession;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import net.ApiClient;

import org.json.JSONObject;

import tools.loading.LoadingDialog;
import tools.util.DensityUtil;

public class PayMentAgainActivity extends BaseActivity2 {

	private EditText amountInput;
	private TextView nextButton;
	private ViewGroup circleLayout;
	private EditText remarksInput;
	/**
	 * Only webchatPayButton starts selected, and the listeners keep at most one of the two
	 * selected.
	 */
	private TextView webchatPayButton, alipayButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_payment_again_layout);
		initBackButton();
		initViews();
		initListeners();
		initCircleLayout();
	}

	public void initViews() {
		amountInput = (EditText) findViewById(R.id.amount);
		amountInput.requestFocus();
		nextButton = (TextView) findViewById(R.id.next);
		circleLayout = (ViewGroup) findViewById(R.id.circle_layout);
		remarksInput = (EditText) findViewById(R.id.remarks);
		webchatPayButton = (TextView) findViewById(R.id.webchat_pay);
		// 默认微信支付选中
		webchatPayButton.setSelected(true);
		alipayButton = (TextView) findViewById(R.id.alibaba_pay);
	}

	public void initListeners() {
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitPayment();
			}
		});

		webchatPayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the selected button clears it and leaves neither selected, which
				// submitPayment reports as a missing payment method.
				if (webchatPayButton.isSelected()) {
					webchatPayButton.setSelected(false);
				} else {
					webchatPayButton.setSelected(true);
					alipayButton.setSelected(false);
				}
			}
		});

		alipayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (alipayButton.isSelected()) {
					alipayButton.setSelected(false);
				} else {
					alipayButton.setSelected(true);
					webchatPayButton.setSelected(false);
				}
			}
		});
	}

	public void initCircleLayout() {
		int width = screenWidth - DensityUtil.dp2px(this, 50.0F);
		int height = DensityUtil.dp2px(this, 17.0F);
		Bitmap b = BitmapFactory.decodeResource(getResources(),
				R.drawable.circle_gray);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(height,
				height);
		// One circle is added for each full height step of the remaining width. A partial step at
		// the end is left empty, so 930 px with 51 px circles gives 18.
		while (width >= height) {
			ImageView img1 = new ImageView(this);
			img1.setImageBitmap(b);
			img1.setScaleType(ImageView.ScaleType.FIT_XY);
			img1.setLayoutParams(param);
			width -= height;
			circleLayout.addView(img1);
		}
	}

	private void submitPayment() {

		final String amount = amountInput.getText().toString();
		if (TextUtils.isEmpty(amount)) {
			Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
		} else {
			// The payid is fixed for each button here, not looked up from a channel list, so this
			// screen needs no "payInfo" extra.
			String payId = null;
			if (webchatPayButton.isSelected()) {
				payId = "5";
			}
			if (alipayButton.isSelected()) {
				payId = "11";
			}
			if (TextUtils.isEmpty(payId)) {
				Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(remarksInput.getText().toString())) {
				Toast.makeText(this, "请输入收款备注", Toast.LENGTH_SHORT).show();
			} else {
				// The dialog is closed in onFinished, whether or not the response parses.
				LoadingDialog.show(PayMentAgainActivity.this, "载入中...", true);
				ApiClient
						.submitJson(
								PayMentAgainActivity.this,
								String.format(
										"{\"Interface\":\"getPayQRCode\",\"ticket\":\"%s\",\"amount\":%s,\"payid\":\"%s\",\"remarks\":%s}",
										UserSession.getTicket(),
										JSONObject.quote(amount),
										payId, JSONObject.quote(remarksInput
												.getText().toString())),
								new ApiClient.ResponseCallback() {

									@Override
									public void onSuccess(JSONObject josObj) {
										try {
											JSONObject objData = josObj
													.getJSONObject("data");

											// The intent names no component, because it only
											// carries data back to the caller through setResult.
											Intent intent = new Intent();

											// qrcodeurl;amount;orderid;paytype
											intent.putExtra(
													"qrcodeurl",
													objData.getString("qrcodeurl"));
											intent.putExtra("amount", amount);
											intent.putExtra("paytype",
													objData.getString("paytype"));
											intent.putExtra("orderid",
													objData.getString("orderid"));

											// setResult must come before finish, or the caller's
											// onActivityResult will not receive these extras with
											// RESULT_OK.
											setResult(RESULT_OK, intent);
											finish();
										} catch (Exception e) {
											e.printStackTrace();
											// On failure no result is set and the form stays open.
											// If the user then backs out, the caller gets the
											// default canceled result and keeps its old code.
											Toast.makeText(PayMentAgainActivity.this,
													"获取二维码失败", Toast.LENGTH_SHORT).show();
										}
									}

									@Override
									public void onFinished() {
										LoadingDialog.dismiss();
									}
								});
			}
		}
	}

}
