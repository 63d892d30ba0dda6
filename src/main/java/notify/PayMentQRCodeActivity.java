/*
 * Displays a payment QR code with its amount and channel icon, and lets the user confirm the
 * payment or replace the code. initData reads qrcodeurl, orderid, amount and paytype from the
 * launching intent, sizes the image and renders the URL into a bitmap. The "again" area starts
 * PayMentAgainActivity for a result, and onActivityResult swaps in the new URL, order id, amount
 * and icon. The over button calls checkPaymentResult, which queries getPaymentresults for the
 * current orderId. When the response has a "data" object, it opens PayMentSuccessActivity and
 * closes this screen.
 */
package notify;

import session.UserSession;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import app.config.RequestCodes;

import net.ApiClient;

import org.json.JSONObject;

import tools.loading.LoadingDialog;
import tools.util.QrCodeGenerator;

public class PayMentQRCodeActivity extends BaseActivity2 {

	private TextView amountText, typeTitleText;
	private ImageView qrCodeImage, payTypeIcon;
	private TextView overButton;
	private ViewGroup againLayout;
	/**
	 * qrCodeUrl and orderId are replaced together by a successful replacement result, so a later
	 * check asks about the order whose code is on screen.
	 */
	private String qrCodeUrl;
	private String orderId;

	/**
	 * Set in onDestroy and read by the handler, so a queued message cannot start a check after the
	 * screen is gone.
	 */
	private boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_payment_qrcode_layout);
		initBackButton();
		initViews();
		initListeners();
		initData();
	}

	public void initViews() {
		amountText = (TextView) findViewById(R.id.amount);
		overButton = (TextView) findViewById(R.id.over);
		typeTitleText = (TextView) findViewById(R.id.typeTitle);
		qrCodeImage = (ImageView) findViewById(R.id.qrcode);
		payTypeIcon = (ImageView) findViewById(R.id.headimgurl);
		againLayout = (ViewGroup) findViewById(R.id.again);
	}

	public void initListeners() {
		againLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayMentQRCodeActivity.this,
						PayMentAgainActivity.class);
				startActivityForResult(intent, RequestCodes.PAYMENT_AGAIN);
			}
		});
		overButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkPaymentResult();
			}
		});
	}

	public void initData() {
		qrCodeUrl = getIntent().getStringExtra("qrcodeurl");
		orderId = getIntent().getStringExtra("orderid");
		// The text shown carries the "￥" prefix, and checkPaymentResult later forwards this same
		// text, prefix included.
		amountText.setText("￥" + getIntent().getStringExtra("amount"));
		showPayTypeIcon(getIntent().getStringExtra("paytype"));
		// Example: a 1080 px wide screen gives an 864 by 864 px view. The bitmap is always encoded
		// at 500 by 500 px, whatever the view size.
		int width = (int) (screenWidth * 0.8);
		int height = width;
		ViewGroup.LayoutParams lp = qrCodeImage.getLayoutParams();
		lp.width = width;
		lp.height = height;
		qrCodeImage.setLayoutParams(lp);
		Bitmap b = QrCodeGenerator.encodeQrBitmap(qrCodeUrl, 500, 500);
		qrCodeImage.setImageBitmap(b);
	}

	private void showPayTypeIcon(String type) {
		// Only "zfb" and "wx" set an icon. Any other value leaves the icon as it was.
		if (type.equals("zfb")) {
			payTypeIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.alibaba));
		} else if (type.equals("wx")) {
			payTypeIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.webchaticon));
		}
	}

	/**
	 * Reacts only to messages whose what equals R.id.fail, and each such message triggers another
	 * result check unless the screen has been destroyed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.fail:
				if (!destroyed) {
					checkPaymentResult();
				}
				break;
			}
		}
	};

	private void checkPaymentResult() {
		String request = String
				.format("{\"Interface\":\"getPaymentresults\",\"ticket\":\"%s\",\"orderid\":\"%s\"}",
						UserSession.getTicket(), orderId);
		ApiClient.submitJson(this, request,
				new ApiClient.ResponseCallback() {

					@Override
					public void onSuccess(JSONObject josObj) {
						try {
							// Any response that has a "data" object counts as paid. "payer" is
							// optional, so the success screen may get no payer. If "data" is
							// missing, the error is logged and the user stays on this screen.
							JSONObject objData = josObj.getJSONObject("data");
							Intent intent = new Intent(
									PayMentQRCodeActivity.this,
									PayMentSuccessActivity.class);
							if (objData.has("payer")) {
								intent.putExtra("payer",
										objData.getString("payer"));
							}
							intent.putExtra("amount", amountText.getText()
									.toString());
							startActivity(intent);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinished() {
						LoadingDialog.dismiss();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is checked before data is used, because a canceled result can arrive with a
		// null intent.
		if (resultCode == RESULT_OK && requestCode == RequestCodes.PAYMENT_AGAIN) {
			qrCodeUrl = data.getStringExtra("qrcodeurl");
			orderId = data.getStringExtra("orderid");
			amountText.setText("￥" + data.getStringExtra("amount"));
			Bitmap b = QrCodeGenerator.encodeQrBitmap(qrCodeUrl, 500, 500);
			qrCodeImage.setImageBitmap(b);
			showPayTypeIcon(data.getStringExtra("paytype"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}
}
