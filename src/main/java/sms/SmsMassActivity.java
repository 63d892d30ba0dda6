/*
 * Composes one text to send to many numbers. The list's header row opens ContactsMobileActivity.
 * When that returns RESULT_OK, the contacts picked there, read from the static
 * RequestCodes.selectedContacts, are appended to recipients as name and number pairs and shown
 * through SmsMassAdapter. The footer holds the message text, prefilled from the "content" extra
 * when present. Send builds one JSON object per recipient and hands them to SmsSender, closing the
 * screen on success.
 */
package sms;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;

import org.json.JSONObject;

import app.config.RequestCodes;
import info.PerformanceApi;
import sms.model.SmsItem;
import sms.model.SmsPair;
import tools.loading.LoadingDialog;
import tools.util.text.StringUtils;

/**
 * 短信群发
 */
public class SmsMassActivity extends BaseActivity2 {
	private ViewGroup backLayout;
	private ViewGroup addLayout;
	private TextView sendView;
	private EditText contentEdit;
	private ListView listView;
	private SmsMassAdapter adapter;

	/**
	 * Each pick appends to this list and entries are not compared, so a contact chosen twice
	 * appears twice.
	 */
	private ArrayList<SmsPair> recipients = new ArrayList<SmsPair>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_mass_layout);

		initViews();
		setListeners();
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.listview);

		// The header carries the add button and the footer the text box; both are added before
		// setAdapter, which older Android versions require.
		View headView = getLayoutInflater().inflate(R.layout.sms_mass_head_layout, null);
		View footerView = getLayoutInflater().inflate(R.layout.sms_mass_bottom_layout, null);
		addLayout = (ViewGroup) headView.findViewById(R.id.add_layout);
		contentEdit = (EditText) footerView.findViewById(R.id.content);

		listView.addHeaderView(headView);
		listView.addFooterView(footerView);

		backLayout = (ViewGroup) findViewById(R.id.back_layout);
		sendView = (TextView) findViewById(R.id.send);
		adapter = new SmsMassAdapter(this);
		listView.setAdapter(adapter);

		if (getIntent().getStringExtra("content") != null) {
			contentEdit.setText(getIntent().getStringExtra("content"));
		}
	}

	private void setListeners() {
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithAnimation();
			}
		});

		sendView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessages();
			}
		});

		addLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SmsMassActivity.this, ContactsMobileActivity.class);
				startActivityForResult(intent, RequestCodes.CONTACTS_REQUEST_CODE);
			}
		});
	}

	private void sendMessages() {
		// With no recipients nothing is sent and no dialog appears.
		if (recipients.size() == 0) {
			return;
		}

		LoadingDialog.show(this, "发送中...", true);
		ArrayList<String> list = new ArrayList<String>();
		// quoted and escaped so that quotes or line breaks in the text keep the JSON valid
		String content = JSONObject.quote(contentEdit.getText().toString());
		for (SmsPair item : recipients) {
			// With recipients a and b and text hi, the list holds {"mobile":"a","content":"hi"}
			// and {"mobile":"b","content":"hi"}, joined by a comma for SmsSender to place inside
			// an array.
			String str = String.format("{\"mobile\":\"%s\",\"content\":%s}", item.path, content);
			list.add(str);
		}

		String jsonStrings = StringUtils.join(list, ',');
		SmsSender.sendSms(this, empInfo, jsonStrings, new PerformanceApi.PerformanceCallback() {
			@Override
			public void onSuccess(JSONObject object) {
				Toast.makeText(SmsMassActivity.this, "短信发送成功", Toast.LENGTH_SHORT).show();
				SmsMassActivity.this.finish();
			}

			@Override
			public void onFinished() {
				LoadingDialog.dismiss();
			}
		});
	}

	private void finishWithAnimation() {
		finish();
		this.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the slide-down animation, and the key event is still passed on to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithAnimation();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != RESULT_OK) {
			return;
		}

		if (requestCode == RequestCodes.CONTACTS_REQUEST_CODE) {
			// The list is filled by ContactsMobileActivity.submitSelected, which returns RESULT_OK
			// only when at least one item was selected.
			for (SmsItem item : RequestCodes.selectedContacts) {
				SmsPair pair = new SmsPair();
				pair.name = item.title;
				pair.path = item.summary;
				recipients.add(pair);
			}

			// The adapter copies recipients into its own list, so it must be called again after
			// each change.
			adapter.setItems(recipients);
			// Cleared and nulled after the loop has copied each number into an SmsPair, so a later
			// result cannot read an old pick.
			RequestCodes.selectedContacts.clear();
			RequestCodes.selectedContacts = null;
		}
	}
}
