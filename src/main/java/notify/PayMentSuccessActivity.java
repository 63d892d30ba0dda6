/*
 * Shows a payment-success screen with the amount and payer passed in as extras, plays a frame
 * animation once in initData, and finishes when the accept button is tapped.
 */
package notify;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

public class PayMentSuccessActivity extends BaseActivity2 {

	private ImageView successImage;
	private TextView amountText, payerText;
	private TextView acceptButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_payment_success_layout);
		initBackButton();
		initViews();
		initListeners();
		initData();
	}

	public void initViews() {
		successImage = (ImageView) findViewById(R.id.pay_success);
		amountText = (TextView) findViewById(R.id.amount);
		payerText = (TextView) findViewById(R.id.payer);
		acceptButton = (TextView) findViewById(R.id.accept);
	}

	public void initListeners() {
		acceptButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void initData() {
		amountText.setText(getIntent().getStringExtra("amount"));
		// When the sender left out "payer", the extra is null and the view shows no text.
		payerText.setText(getIntent().getStringExtra("payer"));
		successImage.setImageResource(R.drawable.animation_pay_success);
		// getDrawable returns the drawable set on the line above, and this cast requires it to be
		// an AnimationDrawable.
		AnimationDrawable anim = (AnimationDrawable) successImage
				.getDrawable();
		anim.start();
	}

}
