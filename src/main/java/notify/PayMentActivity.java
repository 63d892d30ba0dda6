/*
 * Collects an amount, a remark and a payment channel, asks the server for a payment QR code and
 * moves on to the screen that shows it. The "payInfo" extra lists the available channels. It
 * decides which layouts initViews makes visible and, when the form is submitted, which provider id
 * is sent for the selected button. initCircleLayout fills a row with small circle images across
 * the screen and then shows a tip dialog once, remembered in preferences. submitPayment checks the
 * form, posts getPayQRCode and, on success, passes the code's details to PayMentQRCodeActivity and
 * closes itself.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;

import net.ApiClient;

import org.json.JSONObject;

import tools.dialog.DialogUtils;
import tools.dialog.TipDialog;
import tools.loading.LoadingDialog;
import tools.util.DensityUtil;
import tools.util.PrefsUtil;

import work.model.Channel;

public class PayMentActivity extends BaseActivity2 {

	private EditText amountInput;
	private TextView nextButton;
	private ViewGroup circleLayout;
	private TextView webchatPayButton, alipayButton;
	private TextView payListButton;
	private EditText remarksInput;
	/**
	 * Never null after initViews, which replaces a missing extra with an empty list. submitPayment
	 * searches it for the provider of the selected channel.
	 */
	private ArrayList<Channel> payInfoList;
	private RelativeLayout wxLayout, alipayLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_payment_layout);
		initBackButton();
		initViews();
		initListeners();
		initCircleLayout();
	}

	public void initViews() {
		amountInput = (EditText) findViewById(R.id.amount);
		amountInput.requestFocus();
		remarksInput = (EditText) findViewById(R.id.remarks);
		nextButton = (TextView) findViewById(R.id.next);
		circleLayout = (ViewGroup) findViewById(R.id.circle_layout);
		webchatPayButton = (TextView) findViewById(R.id.webchat_pay);
		// 默认微信支付选中
		webchatPayButton.setSelected(true);
		alipayButton = (TextView) findViewById(R.id.alibaba_pay);
		payListButton = (TextView) findViewById(R.id.paylist);
		wxLayout = (RelativeLayout) findViewById(R.id.layout_wx);
		alipayLayout = (RelativeLayout) findViewById(R.id.layout_zfb);
		// Expects the "payInfo" extra to be a list of Channel entries. With exactly one entry only
		// its layout shows: "wx" shows WeChat, and any other value shows Alipay. Zero or several
		// entries show both. The conversations' payment notice gives no list: that counts as zero.
		payInfoList = (ArrayList<Channel>) getIntent().getSerializableExtra(
				"payInfo");
		if (payInfoList == null) payInfoList = new ArrayList<Channel>();
		if (payInfoList.size() == 1) {
			if (payInfoList.get(0).channel.equals("wx")) {
				wxLayout.setVisibility(View.VISIBLE);
				alipayLayout.setVisibility(View.GONE);
			} else {
				wxLayout.setVisibility(View.GONE);
				alipayLayout.setVisibility(View.VISIBLE);
			}
		} else {
			wxLayout.setVisibility(View.VISIBLE);
			alipayLayout.setVisibility(View.VISIBLE);
		}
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
				// Tapping a selected button clears it, so both buttons can end up unselected.
				// Tapping an unselected button selects it and clears the other, so at most one is
				// ever selected.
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

		payListButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the payment history list, with this form left open underneath it.
				Intent intent = new Intent(PayMentActivity.this,
						PayListActivity.class);
				startActivity(intent);
			}
		});
	}

	public void initCircleLayout() {
		// Worked example: on a 1080 px screen at density 3, width is 1080 - 150 = 930 and height
		// is 51. The loop adds circles while at least 51 px remain, which gives 18 circles (918
		// px) and leaves 12 px empty.
		int width = screenWidth - DensityUtil.dp2px(this, 50.0F);
		int height = DensityUtil.dp2px(this, 17.0F);
		Bitmap b = BitmapFactory.decodeResource(getResources(),
				R.drawable.circle_gray);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(height,
				height);
		while (width >= height) {
			ImageView img1 = new ImageView(this);
			img1.setImageBitmap(b);
			img1.setScaleType(ImageView.ScaleType.FIT_XY);
			img1.setLayoutParams(param);
			width -= height;
			circleLayout.addView(img1);
		}

		showFirstPayTip();
	}

	private void showFirstPayTip() {
		// The flag defaults to true and becomes false only inside the click listener passed to
		// setTip. The tip therefore keeps appearing on each visit until that listener has run.
		boolean isPayTheOne = PrefsUtil.getBoolean(this, "isPayTheOne", true);
		if (isPayTheOne) {
			TipDialog dialog = new TipDialog(this, R.style.VersionAlert);
			dialog.setTip(
					R.drawable.img_info_tip_top,
					"移动收款",
					"●  D + 1到账，支持信用卡\n\n●  上万家企业正通过用移动收银省钱\n\n●  与银行签订协议，安全、放心",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							PrefsUtil.putBoolean(PayMentActivity.this,
									"isPayTheOne", false);
						}
					});
			dialog.show();
			// 设置dialog宽度
			DialogUtils.setDialogWidth(dialog);
		}

	}

	private void submitPayment() {

		// Only emptiness is checked here. The text is sent as a JSON string, so typing 12.5 sends
		// "amount":"12.5".
		final String amount = amountInput.getText().toString();
		if (TextUtils.isEmpty(amount)) {
			Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
		} else {
			String payId = null;
			// The first entry whose channel matches supplies the provider. Example: with payInfo
			// [{wx, p1}, {zfb, p2}] and alipayButton selected, payId becomes p2. If no button is
			// selected or no entry matches, payId stays null and the payment-method prompt is
			// shown.
			if (webchatPayButton.isSelected()) {
				for (Channel entry : payInfoList) {
					if (entry.channel.equals("wx")) {
						payId = entry.provider;
						break;
					}
				}
			}
			// At most one button can be selected, so at most one of these two searches sets payId.
			if (alipayButton.isSelected()) {
				for (Channel entry : payInfoList) {
					if (entry.channel.equals("zfb")) {
						payId = entry.provider;
						break;
					}
				}
			}
			// The checks run in the order amount, payment method, remark, and only the first
			// failure is reported.
			if (TextUtils.isEmpty(payId)) {
				Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(remarksInput.getText().toString())) {
				Toast.makeText(this, "请输入收款备注", Toast.LENGTH_SHORT).show();
			} else {
				// The dialog is closed in onFinished, not in onSuccess.
				LoadingDialog.show(PayMentActivity.this, "载入中...", true);
				ApiClient
						.submitJson(
								PayMentActivity.this,
								String.format(
										"{\"Interface\":\"getPayQRCode\",\"ticket\":\"%s\",\"amount\":%s,\"payid\":\"%s\",\"remarks\":%s}",
										UserSession.getTicket(),
										JSONObject.quote(amount),
										payId, JSONObject.quote(remarksInput
												.getText().toString())),
								new ApiClient.ResponseCallback() {

									@Override
									public void onSuccess(JSONObject josObj) {
										// A missing key in "data" is caught and the user is told,
										// and stays on this form.
										try {
											JSONObject objData = josObj
													.getJSONObject("data");

											Intent intent = new Intent(
													PayMentActivity.this,
													PayMentQRCodeActivity.class);
											// qrcodeurl;amount;orderid;paytype
											// 用于扫码的qrcode地址
											intent.putExtra(
													"qrcodeurl",
													objData.getString("qrcodeurl"));
											// The amount passed on is the text the user typed, not
											// a value taken from the response.
											intent.putExtra("amount", amount);
											intent.putExtra("orderid",
													objData.getString("orderid"));
											intent.putExtra("paytype",
													objData.getString("paytype"));
											startActivity(intent);
											// Finishing removes the form from the back stack, so
											// going back from the QR screen skips it.
											finish();
										} catch (Exception e) {
											e.printStackTrace();
											Toast.makeText(PayMentActivity.this,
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
