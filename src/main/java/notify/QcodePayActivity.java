/*
 * Shows a QR code image that Glide loads from the URL in the "QCODE_URL_KEY" extra.
 */
package notify;

import android.os.Bundle;
import android.widget.ImageView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import com.bumptech.glide.Glide;

public class QcodePayActivity extends BaseActivity2 {

	private ImageView qrCodeImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qcodepay);
		initBackButton();
		initViews();
		initListeners();
		initData();
	}

	public void initViews() {
		qrCodeImage = (ImageView) findViewById(R.id.iv_qcode);
	}

	public void initListeners() {
	}

	public void initData() {
		String url = getIntent().getStringExtra("QCODE_URL_KEY");
		// Glide loads the image off the main thread and ties the request to this activity's
		// lifecycle.
		Glide.with(this).load(url).into(qrCodeImage);
	}

}
