/*
 * About screen that shows the version name and opens SafariActivity with a fixed url extra for
 * three of its rows. The version row runs an update check once the storage-write permission is
 * held.
 */
package setting;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.BaseActivity2;
import base.PermissionCallback;

import cn.dmuzhi.www.superguide.R;

import safari.SafariActivity;

import tools.util.PermissionUtil;

public class AboutActivity extends BaseActivity2 {

	private TextView versionText;
	private ViewGroup versionLayout;
	private ViewGroup rateLayout;
	private ViewGroup functionLayout;
	private ViewGroup commitmentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		initBackButton();
		initViews();
		initListeners();
	}

	/**
	 * Must run after setContentView, because every view is looked up in about_layout.
	 */
	private void initViews() {
		versionText = (TextView) findViewById(R.id.version);
		rateLayout = (ViewGroup) findViewById(R.id.pingfen_layout);
		functionLayout = (ViewGroup) findViewById(R.id.gongneng_layout);
		commitmentLayout = (ViewGroup) findViewById(R.id.mianze_layout);
		versionLayout = (ViewGroup) findViewById(R.id.version_layout);
		versionText.setText("示例CRM " + "版本号：" + getPackageInfo(this).versionName);
	}

	private void initListeners() {
		rateLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Each row passes its page in the "url" extra. The rating row passes an empty
				// string.
				Intent intent = new Intent(AboutActivity.this, SafariActivity.class);
				intent.putExtra("url", "");
				startActivity(intent);
			}
		});

		functionLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity.this, SafariActivity.class);
				intent.putExtra("url", "http://www.crmvendor.example/functional");
				startActivity(intent);
			}
		});
		
		commitmentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity.this, SafariActivity.class);
				intent.putExtra("url", "http://www.crmvendor.example/commitments");
				startActivity(intent);
			}
		});

		versionLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
				// If the permission is already granted, the update check runs at once. Otherwise
				// the only step is to set the inherited permissionCallback, and the check waits
				// until its onPermissionGranted is called.
				if (PermissionUtil.checkPermissions(permissions, AboutActivity.this)) {
					UpdateChecker checker = new UpdateChecker(AboutActivity.this, getPackageInfo(AboutActivity.this).versionName);
					// Both paths pass the inherited empInfo and the current version name to the
					// checker.
					checker.checkUpdate(empInfo);
				} else {
					permissionCallback = new PermissionCallback() {

						@Override
						public void onPermissionGranted() {
							UpdateChecker checker = new UpdateChecker(AboutActivity.this, getPackageInfo(AboutActivity.this).versionName);
							checker.checkUpdate(empInfo);
						}
					};
				}
			}
		});
	}
}
