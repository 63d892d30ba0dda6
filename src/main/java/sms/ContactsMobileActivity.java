/*
 * Lets the user pick phone contacts. Once READ_CONTACTS is held, loadContacts reads every
 * phone-number row on a worker thread, builds SmsItem objects and sorts them with ContactSorter.
 * It then posts message 1, or 0 after an exception, to handler, which fills the adapter and the
 * side index. A tap toggles an item's selected flag in place. The accept button passes the
 * selected items back through the static RequestCodes.selectedContacts and finishes with
 * RESULT_OK, so the caller reads that field rather than the result Intent.
 */
package sms;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity2;
import base.PermissionCallback;

import cn.dmuzhi.www.superguide.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.config.RequestCodes;
import main.index.ContactSorter;
import main.view.SideBar;
import sms.model.SmsItem;
import tools.loading.LoadingDialog;
import tools.util.PermissionUtil;

/**
 * 手机联系人
 */
public class ContactsMobileActivity extends BaseActivity2 {
	private ListView listView;
	private ContactsAdapter adapter;
	private SideBar sideBar;
	private TextView acceptButton;

	private ArrayList<SmsItem> contacts;
	/**
	 * loadContacts reads columns by index (0 name, 1 number, 2 photo id, 3 contact id), so
	 * reordering this array changes what each getter returns.
	 */
	private static final String[] projection = new String[] {
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
			ContactsContract.CommonDataKinds.Phone.PHOTO_ID, ContactsContract.CommonDataKinds.Phone.CONTACT_ID };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_mobile_layout);

		initBackButton();
		initViews();
		setListeners();
		// The phone book is read once READ_CONTACTS is held.
		if (PermissionUtil.checkPermissions(new String[] { Manifest.permission.READ_CONTACTS }, this)) {
			loadContacts();
		} else {
			// Without the permission nothing is read now; loading waits for this callback's
			// onPermissionGranted.
			permissionCallback = new PermissionCallback() {
				@Override
				public void onPermissionGranted() {
					loadContacts();
				}
			};
		}
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.listview);
		acceptButton = (TextView) findViewById(R.id.accept);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		TextView dialogView = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialogView);
		adapter = new ContactsAdapter(this);
		listView.setAdapter(adapter);
	}

	private void setListeners() {
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s, int j) {
				// Jumps to the first row whose url starts with the touched letter; when no row
				// does, getFirstPosition yields -1 and that value goes to setSelection.
				int position = adapter.getFirstPosition(s.charAt(0));

				listView.setSelection(position);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The item is the same object held in the adapter's list, so flipping its flag
				// here is what submitSelected later finds.
				SmsItem item = (SmsItem) adapter.getItem(position);
				if (item.selected) {
					item.selected = false;
				} else {
					item.selected = true;
				}

				adapter.updateCheckState(position, listView, item);
			}
		});

		acceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitSelected();
			}
		});
	}

	private void submitSelected() {
		List<SmsItem> contacts = adapter.getContacts();
		ArrayList<SmsItem> selectedItems = new ArrayList<SmsItem>();

		for (SmsItem item : contacts) {
			if (item.selected) {
				selectedItems.add(item);
			}
		}

		// With nothing selected the screen stays open and no result is set.
		if (selectedItems.size() == 0) {
			return;
		}

		// The list travels through a static field; the caller reads it in onActivityResult and
		// then clears it.
		RequestCodes.selectedContacts = selectedItems;
		setResult(RESULT_OK, new Intent());
		finish();
	}

	private void loadContacts() {
		// The dialog opens before the thread starts; each branch of handler dismisses it.
		LoadingDialog.show(this, "载入中...", true);
		new Thread() {
			@Override
			public void run() {
				Cursor mCursor = null;
				try {
					ContentResolver cr = ContactsMobileActivity.this.getContentResolver();
					mCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null,
							null, null);
					// The field is replaced on each load and read by handler after the message
					// arrives.
					contacts = new ArrayList<SmsItem>();
					// Each row is one phone number, so a contact with two numbers yields two
					// items; rows with an empty number are skipped.
					while (mCursor.moveToNext()) {
						String phoneNumber = mCursor.getString(1);
						if (TextUtils.isEmpty(phoneNumber)) {
							continue;
						}

						String name = mCursor.getString(0);
						Long photoId = mCursor.getLong(2);
						Long contactId = mCursor.getLong(3);
						Bitmap bitmap;
						// A positive photo id loads the contact's photo by contact id, with the
						// stream closed in finally even if decoding throws; otherwise the default
						// avatar drawable is decoded.
						if (photoId > 0) {
							InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr,
									ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
							try {
								bitmap = BitmapFactory.decodeStream(input);
							} finally {
								if (input != null) {
									try {
										input.close();
									} catch (IOException ignored) {
									}
								}
							}
						} else {
							bitmap = BitmapFactory.decodeResource(ContactsMobileActivity.this.getResources(),
									R.drawable.headimgurl_background);
						}
						SmsItem item = new SmsItem();
						item.title = name;
						item.summary = phoneNumber;
						item.thumbnail = bitmap;
						item.selected = false;
						contacts.add(item);
					}

					// The sorted result is copied back into the same list, so handler sees the
					// sorted order.
					List<SmsItem> sortItems = ContactSorter.sortSmsContacts(contacts);
					contacts.clear();
					contacts.addAll(sortItems);
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = 0;
					handler.sendMessage(msg);
				} finally {
					// The cursor is closed on both the success and the failure path.
					if (mCursor != null) {
						mCursor.close();
					}
				}
			};
		}.start();
	}

	/**
	 * Created without a Looper argument, the Handler binds to the thread that constructs the
	 * activity, the main thread, which is why it may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(ContactsMobileActivity.this, "获取通讯录失败", Toast.LENGTH_SHORT).show();
				LoadingDialog.dismiss();
				break;
			case 1:
				// An empty phone book leaves the adapter untouched and only shows a toast.
				if (contacts.size() == 0) {
					Toast.makeText(ContactsMobileActivity.this, "亲，您的通讯录空空的，请先添加通讯录联系人", Toast.LENGTH_SHORT)
							.show();
					LoadingDialog.dismiss();
					return;
				}

				adapter.setContacts(contacts);
				// Letters are read after setContacts, so they come from the newly loaded list.
				sideBar.setLetter(adapter.getSectionLetters());
				LoadingDialog.dismiss();
				break;
			}
		};
	};
}
