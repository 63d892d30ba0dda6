/*
 * Backs up the phone's contacts to a remote service and restores, replaces or wipes them on the
 * device, driven by five clickable rows on one screen. Each network action posts a JSON string
 * carrying the session ticket through ApiClient.submitJson and shows a loading dialog until the
 * request finishes. Bulk contact writes and deletes run on a plain background thread that reports
 * back through messageHandler. Message codes 0–2 belong to restore, 3–5 to clearing and 6–8 to
 * cloud sync, and 9 chains a finished clear into a sync. The shared progressDialog field is
 * replaced by whichever bulk job starts last, and the handler always updates that current
 * instance.
 */
package info;

import session.UserSession;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity2;
import base.PermissionCallback;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;

import net.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import safari.SafariActivity;

import tools.loading.LoadingDialog;
import tools.util.text.StringUtils;
import tools.dialog.DialogUtils;
import tools.dialog.IosAlertDialog;
import tools.dialog.ItemListDialog;
import tools.dialog.OnDialogResultListener;
import tools.pickerview.model.PickerItem;
import tools.util.PermissionUtil;

/**
 * Screen for managing contact backups; the screen is only built once the three contact and account
 * permissions are held.
 */
public class FansActivity extends BaseActivity2 {

	/**
	 * Projection used against the phone-number table: index 0 is the display name and index 1
	 * (data1) is the number, which is why the dedup and backup code read columns 0 and 1 by
	 * position.
	 */
	private static final String[] contactColumns = new String[]{ "display_name", "data1", "photo_id", "contact_id"};

	private ImageView headImage;
	private ViewGroup recoveryLocalLayout;
	private ViewGroup backupLocalLayout;
	private ViewGroup syncCloudLayout;
	private ViewGroup clearLocalLayout;
	private TextView instructionsText;

	/**
	 * Horizontal progress dialog shared by restore, sync and clear; it is created on the main
	 * thread and updated only from messageHandler.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Contacts are read and written and accounts are queried, so all three permissions are
		// needed before any view exists.
		String[] permissions = new String[] {"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS"};
		if (PermissionUtil.checkPermissions(permissions, this)) {
			setContentView(R.layout.fans_layout);
			initBackButton();
			initViews();
			bindListeners();
		}
		else { // 请求权限
			// Until onPermissionGranted runs on this stored callback, setContentView is never
			// called, so initViews and bindListeners must not run earlier or findViewById would
			// return null.
			permissionCallback = new PermissionCallback() {
				@Override
				public void onPermissionGranted() {
					setContentView(R.layout.fans_layout);
					initBackButton();
					initViews();
					bindListeners();
				}
			};
		}
	}

	private void initViews() {
		headImage = (ImageView) findViewById(R.id.headimg);
		recoveryLocalLayout = (ViewGroup) findViewById(R.id.recoverylocal);
		backupLocalLayout = (ViewGroup) findViewById(R.id.backuplocal);
		syncCloudLayout = (ViewGroup) findViewById(R.id.synccloud);
		clearLocalLayout = (ViewGroup) findViewById(R.id.clearlocal);
		instructionsText = (TextView) findViewById(R.id.instructions);

		ViewGroup.LayoutParams lp = headImage.getLayoutParams();
		// Keeps the header at a 750:350 aspect ratio; multiplying before dividing matters in
		// integer math, e.g. 1080 * 350 / 750 = 504, whereas 350 / 750 alone would be 0.
		lp.height = screenWidth * 350 / 750;
		headImage.setLayoutParams(lp);
	}

	/**
	 * Maps each row to its flow; sync and clear both fetch the server's backup list before asking
	 * for confirmation.
	 */
	private void bindListeners() {
		recoveryLocalLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				recoverLocalContacts();
			}
		});

		backupLocalLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				backupLocalContacts();
			}
		});

		syncCloudLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSyncConfirm();
			}
		});

		clearLocalLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showClearConfirm();
			}
		});

		instructionsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the instructions page in the in-app browser activity, passing the address
				// under the "url" extra.
				Intent i = new Intent(FansActivity.this, SafariActivity.class);
				String url = "http://www.vendor.example/powdercaption";
				i.putExtra("url", url);
				startActivity(i);
			}
		});
	}

	// 弹出备份记录到选择列表，然后开始恢复
	private void recoverLocalContacts() {
		// Every request that shows the loading dialog dismisses it in onFinished.
		LoadingDialog.show(this, "载入中...", true);
		// Asks for the list of backups stored for this ticket; each entry's "id" is later sent as
		// recoveryid to startRecovery.
		String postString = String.format("{\"Interface\":\"recoveryLocalContactsList\",\"ticket\":\"%s\"}",
				UserSession.getTicket());
		ApiClient.submitJson(this, postString, new ApiClient.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					JSONArray data = jsonObject.getJSONArray("data");
					// An empty list means nothing can be restored, so the user is offered a backup
					// instead of an empty picker.
					if (data.length() > 0) {
						ArrayList<PickerItem> array = new ArrayList<PickerItem>();
						for (int i = 0; i < data.length(); i++) {
							JSONObject json = data.getJSONObject(i);
							PickerItem item = new PickerItem();
							item.name = json.getString("name");
							item.id = json.getString("id");
							array.add(item);
						}

						ItemListDialog dialog = new ItemListDialog(FansActivity.this, array, new OnDialogResultListener() {
							@Override
							public void onResult(int which, Object result) {
								// A negative which is ignored, so only an actual pick triggers a
								// restore.
								if (which >= 0) {
									PickerItem item = (PickerItem) result;
									startRecovery(item.id);
								}
							}
						});
						dialog.show();
						DialogUtils.setBottomFullWidth(dialog);
					}
					else {
						showBackupPrompt();
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {
				LoadingDialog.dismiss();
			}
		});
	}

	// 显示提示框 - 还未备份过
	private void showBackupPrompt() {
		// Shared by recover, sync and clear whenever the server reports no backups; accepting
		// starts a local backup.
		final IosAlertDialog dialog = new IosAlertDialog(this, R.style.VersionAlert);
		dialog.setDialogTitle("亲，您还未进行过备份\n现在立即备份？");
		dialog.setCancelText("不了");
		dialog.setAcceptText("立即备份");
		dialog.setOnButtonClickListener(new IosAlertDialog.OnIosButtonListener() {
			@Override
			public void onButtonClick(int which) {
				dialog.dismiss();
				if (which == 1) { // 立即备份
					backupLocalContacts();
				}
			}
		});
		dialog.show();
		DialogUtils.setDialogWidth(dialog);
	}

	// 备份记录已选择，开始恢复到本地
	private void startRecovery(String recoveryId) {
		// Fetches the contents of the chosen backup, then restores it on a worker thread while
		// merging with existing numbers.
		LoadingDialog.show(this, "恢复中...", true);
		String postString = String.format("{\"Interface\":\"recoveryLocalContacts\",\"ticket\":\"%s\",\"recoveryid\":\"%s\"}",
				UserSession.getTicket(), recoveryId);
		ApiClient.submitJson(this, postString, new ApiClient.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					progressDialog = new ProgressDialog(FansActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setTitle("恢复通讯录");
					progressDialog.setMessage("载入中……");
					progressDialog.setIcon(R.drawable.appicon_share);
					progressDialog.setProgress(0);
					progressDialog.setIndeterminate(false);
					progressDialog.setCancelable(false);
					progressDialog.show();

					final ContentResolver resolver = getContentResolver();
					final JSONArray data = jsonObject.getJSONArray("data");
					// Snapshot of the numbers present before the restore starts;
					// insertContactWithCursor checks each incoming number against this cursor, and
					// the worker thread owns and closes it.
					final Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contactColumns, null, null, null);

					// The maximum is the number of backup entries, and progress messages send the
					// entry index, so with 5 entries the bar goes 0..4 and is then dismissed by
					// message 1 or 2.
					progressDialog.setMax(data.length());
					progressDialog.setProgress(data.length());

					// Each insert is a provider batch, so the loop runs off the main thread and
					// talks to the UI only through messageHandler.
					new Thread() {
						public void run() {
							try {
								for (int i = 0; i < data.length(); i++) {
									JSONObject json = data.getJSONObject(i);

									String name = json.getString("name");

									// 通知主线程更新进度框内容
									Message message = messageHandler.obtainMessage();
									message.what = 0;
									Bundle b = new Bundle();
									b.putInt("i", i);
									b.putString("name",name);
									message.setData(b);
									messageHandler.sendMessage(message);

									// A phone item's "mobile" key is preferred over "data"; the
									// backup format built by buildBackupJson uses "data", so
									// either shape restores, and an item with neither key is
									// skipped.
									JSONArray mobile = json.getJSONArray("mobile");

									for (int k = 0; k < mobile.length(); k++) {
										JSONObject phoneJson = mobile.getJSONObject(k);
										if (phoneJson.has("mobile")) {
											String phoneNumber = phoneJson.getString("mobile");
											insertContactWithCursor(name, phoneNumber, cursor, resolver);
										}
										else if (phoneJson.has("data")) {
											String phoneNumber = phoneJson.getString("data");
											insertContactWithCursor(name, phoneNumber, cursor, resolver);
										}
									}
								}

								// Reached only when every entry parsed; a JSONException on any
								// entry, such as a missing "name", jumps to code 2 and stops the
								// remaining entries.
								Message message = messageHandler.obtainMessage();
								message.what = 1;
								messageHandler.sendMessage(message);
							}
							catch (Exception e) {
								e.printStackTrace();

								Message message = messageHandler.obtainMessage();
								message.what = 2;
								messageHandler.sendMessage(message);
							}
							finally {
								// Closed here, not on the main thread, because the worker is the
								// last user of the cursor whether the loop succeeds or throws.
								if (cursor != null) cursor.close();
							}
						}
					}.start();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {
				LoadingDialog.dismiss();
			}
		});
	}

	/**
	 * Created as an activity field, so it is bound to the main thread's looper and can touch
	 * progressDialog and show toasts for messages sent from worker threads.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			//判断消息码
			switch (msg.what) {
				// 更新恢复通讯录进度框内容
				case 0: {
					Bundle bundle = msg.getData();
					progressDialog.setMessage("正在恢复 " + bundle.getString("name") + " ……");
					progressDialog.setProgress(bundle.getInt("i"));
				}
				break;
				// 完成通讯录恢复
				case 1: {
					progressDialog.cancel();
					Toast.makeText(FansActivity.this, "恢复成功", Toast.LENGTH_SHORT).show();
				}
				break;
				// 恢复本地通讯录失败
				case 2: {
					progressDialog.cancel();
					Toast.makeText(FansActivity.this, "恢复失败", Toast.LENGTH_SHORT).show();
				}
				break;
				// 更新清空通讯录进度框内容
				case 3: {
					Bundle bundle = msg.getData();
					progressDialog.setMessage("正在删除 " + bundle.getString("name") + " ……");
					progressDialog.setProgress(bundle.getInt("i"));
				}
				break;
				// 完成清空通讯录
				case 4: {
					progressDialog.cancel();
					Toast.makeText(FansActivity.this, "清空通讯录成功", Toast.LENGTH_SHORT).show();
				}
				break;
				// 清空通讯录失败
				case 5: {
					progressDialog.cancel();
					Toast.makeText(FansActivity.this, "清空通讯录失败", Toast.LENGTH_SHORT).show();
				}
				break;
				// 更新同步进度框内容
				case 6: {
					Bundle bundle = msg.getData();
					progressDialog.setMessage("正在同步 " + bundle.getString("name") + " ……");
					progressDialog.setProgress(bundle.getInt("i"));
				}
				break;
				// 完成同步
				case 7: {
					progressDialog.cancel();
					Toast.makeText(FansActivity.this, "同步云端成功", Toast.LENGTH_SHORT).show();
				}
				break;
				// 同步失败
				case 8: {
					progressDialog.cancel();
					Toast.makeText(FansActivity.this, "同步云端失败", Toast.LENGTH_SHORT).show();
				}
				break;
				// 清空通讯录完成后，继续云端同步
				case 9: {
					progressDialog.cancel();
					syncCloudContacts();
				}
				break;
				default:
					break;
			}
		}
	};

	/**
	 * Inserts name and number as a new local contact unless the exact number string already exists
	 * in the given cursor; for example "138 0000 0000" and "13800000000" count as different
	 * numbers.
	 */
	public void insertContactWithCursor(String name, String number, Cursor cursor, ContentResolver resolver){
		boolean canInsert = true;
		// 每次查重都从头扫描已有号码
		cursor.moveToPosition(-1);
		// Rewinding to -1 first lets each call scan the whole cursor from the top, since the
		// previous call may have stopped partway after a match.
		while (cursor.moveToNext()) {
			if (cursor.getString(1).equals(number)) {
				canInsert = false;
				break;
			}
		}

		// Only rows from the snapshot are checked, so numbers inserted earlier in the same restore
		// are not seen by this test.
		if (!canInsert) return;

		Uri rawContactUri = Uri.parse("content://com.android.contacts/" + "raw_contacts");

		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
		// The raw contact row is inserted with no account name, so the contact is not tied to any
		// sync account.
		ContentProviderOperation operation1 =
				ContentProviderOperation.newInsert(rawContactUri)
						.withValue("account_name", null)
						.build();
		operationList.add(operation1);

		Uri dataUri = Uri.parse("content://com.android.contacts/data");
		// withValueBackReference fills raw_contact_id with the id produced by operation 0 in the
		// same batch, linking the name row to the new raw contact; data2 on a name row is the
		// given-name column.
		ContentProviderOperation operation2 =
				ContentProviderOperation.newInsert(dataUri)
						.withValueBackReference("raw_contact_id", 0)
						.withValue("mimetype", "vnd.android.cursor.item/name")
						.withValue("data2", name)
						.build();
		operationList.add(operation2);

		// On a phone row data1 holds the number and data2 is the type, where "2" is the mobile
		// type.
		ContentProviderOperation operation3 =
				ContentProviderOperation.newInsert(dataUri)
						.withValueBackReference("raw_contact_id", 0)
						.withValue("mimetype", "vnd.android.cursor.item/phone_v2")
						.withValue("data2", "2")
						.withValue("data1", number)
						.build();
		operationList.add(operation3);

		try {
			// The three operations are applied as one batch; any failure is printed and swallowed,
			// so the caller's loop carries on with the next number.
			resolver.applyBatch(ContactsContract.AUTHORITY, operationList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 备份通讯录
	private void backupLocalContacts() {
		LoadingDialog.show(this, "备份中...", true);

		// Reads every phone row; one person with two numbers yields two backup entries sharing the
		// same name.
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contactColumns, null, null, null);
		if (cursor != null) {
			// The cursor is consumed and closed before the request is sent, so only the JSON
			// string crosses into the callback.
			String allPhones = buildBackupJson(cursor);
			cursor.close();

			// The comma-joined entries are wrapped in [ ] here, making "data" a JSON array.
			String postString = String.format("{\"Interface\":\"backupLocalContacts\",\"ticket\":\"%s\",\"data\":[%s]}",
					UserSession.getTicket(), allPhones);
			ApiClient.submitJson(this, postString, new ApiClient.ResponseCallback() {
				@Override
				public void onSuccess(JSONObject jsonObject) {
					Toast.makeText(FansActivity.this, "备份成功", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinished() {
					LoadingDialog.dismiss();
				}
			});
		}
		else {
			// With no cursor there is no request and so no onFinished, so the dialog is dismissed
			// here directly.
			LoadingDialog.dismiss();
			Toast.makeText(FansActivity.this, "通讯录无数据", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds one object per non-empty number in the form {"name":…,"mobile":[{"data":…}]};
	 * JSONObject.quote adds the surrounding quotes and escapes, so names with quotes or
	 * backslashes stay valid JSON.
	 */
	private String buildBackupJson(Cursor cursor) {
		ArrayList<String> phoneList = new ArrayList<String>();
		while (cursor.moveToNext()) {
			String phone = cursor.getString(1);
			// Rows with a null or empty number are dropped, so they never reach the backup.
			if (!TextUtils.isEmpty(phone)) {
				String str = String.format("{\"name\":%s," +
						"\"mobile\":[{\"data\":%s}]}", JSONObject.quote(cursor.getString(0)), JSONObject.quote(phone));
				phoneList.add(str);
			}
		}

		return StringUtils.join(phoneList, ',');
	}

	// 显示提示框 - 同步云端通讯录
	private void showSyncConfirm() {
		// Sync is offered only when the server already holds a backup; otherwise the backup prompt
		// is shown.
		LoadingDialog.show(this, "载入中...", true);
		String postString = String.format("{\"Interface\":\"recoveryLocalContactsList\",\"ticket\":\"%s\"}",
				UserSession.getTicket());
		ApiClient.submitJson(this, postString, new ApiClient.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					JSONArray data = jsonObject.getJSONArray("data");
					if (data.length() > 0) {
						final IosAlertDialog dialog = new IosAlertDialog(FansActivity.this, R.style.VersionAlert);
						dialog.setDialogTitle("亲，同步云端将清空本地通讯录\n确定同步云端通讯录数据？");
						dialog.setCancelText("取消");
						dialog.setAcceptText("确定");
						dialog.setOnButtonClickListener(new IosAlertDialog.OnIosButtonListener() {
							@Override
							public void onButtonClick(int which) {
								dialog.dismiss();
								if (which == 1) { // 确定，清空本地通讯录，然后执行云端通讯录同步
									// Passing true makes the clear job post code 9 instead of 4,
									// so syncCloudContacts starts on the main thread only after
									// every local contact has been deleted.
									clearLocalContacts(true);
								}
							}
						});
						dialog.show();
						DialogUtils.setDialogWidth(dialog);
					}
					else {
						showBackupPrompt();
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {
				LoadingDialog.dismiss();
			}
		});
	}

	/**
	 * Downloads the cloud contact list and inserts every number on a worker thread, using codes
	 * 6–8 for progress, success and failure.
	 */
	private void syncCloudContacts() {
		LoadingDialog.show(this, "载入中...", true);
		String postString = String.format("{\"Interface\":\"syncCloudContacts\",\"ticket\":\"%s\"}",
				UserSession.getTicket());
		ApiClient.submitJson(this, postString, new ApiClient.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					final JSONArray data = jsonObject.getJSONArray("data");

					progressDialog = new ProgressDialog(FansActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setTitle("同步通讯录");
					progressDialog.setMessage("载入中……");
					progressDialog.setIcon(R.drawable.appicon_share);
					progressDialog.setProgress(0);
					progressDialog.setIndeterminate(false);
					progressDialog.setCancelable(false);
					progressDialog.show();

					progressDialog.setMax(data.length());
					progressDialog.setProgress(data.length());

					new Thread() {
						public void run() {
							try {
								// insertContact skips the duplicate scan because this method runs
								// right after the local contacts were cleared.
								final ContentResolver resolver = getContentResolver();
								for (int i = 0; i < data.length(); i++) {
									JSONObject json = data.getJSONObject(i);

									String name = json.getString("name");

									// 通知主线程更新进度框内容
									Message message = messageHandler.obtainMessage();
									message.what = 6;
									Bundle b = new Bundle();
									b.putInt("i", i);
									b.putString("name",name);
									message.setData(b);
									messageHandler.sendMessage(message);

									JSONArray mobile = json.getJSONArray("mobile");

									// Same phone-item handling as restore: "mobile" first, then
									// "data", otherwise skipped.
									for (int k = 0; k < mobile.length(); k++) {
										JSONObject phoneJson = mobile.getJSONObject(k);
										if (phoneJson.has("mobile")) {
											String phoneNumber = phoneJson.getString("mobile");
											insertContact(name, phoneNumber, resolver);
										}
										else if (phoneJson.has("data")) {
											String phoneNumber = phoneJson.getString("data");
											insertContact(name, phoneNumber, resolver);
										}
									}
								}

								Message message = messageHandler.obtainMessage();
								message.what = 7;
								messageHandler.sendMessage(message);
							}
							catch (Exception e) {
								e.printStackTrace();

								Message message = messageHandler.obtainMessage();
								message.what = 8;
								messageHandler.sendMessage(message);
							}
						}
					}.start();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {
				LoadingDialog.dismiss();
			}
		});
	}

	/**
	 * Same three-operation batch as insertContactWithCursor but with no duplicate check, so each
	 * call adds a new raw contact.
	 */
	public void insertContact(String name, String number, ContentResolver resolver){
		Uri rawContactUri = Uri.parse("content://com.android.contacts/" + "raw_contacts");

		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation operation1 =
				ContentProviderOperation.newInsert(rawContactUri)
						.withValue("account_name", null)
						.build();
		operationList.add(operation1);

		Uri dataUri = Uri.parse("content://com.android.contacts/data");
		ContentProviderOperation operation2 =
				ContentProviderOperation.newInsert(dataUri)
						.withValueBackReference("raw_contact_id", 0)
						.withValue("mimetype", "vnd.android.cursor.item/name")
						.withValue("data2", name)
						.build();
		operationList.add(operation2);

		ContentProviderOperation operation3 =
				ContentProviderOperation.newInsert(dataUri)
						.withValueBackReference("raw_contact_id", 0)
						.withValue("mimetype", "vnd.android.cursor.item/phone_v2")
						.withValue("data2", "2")
						.withValue("data1", number)
						.build();
		operationList.add(operation3);

		try{
			resolver.applyBatch(ContactsContract.AUTHORITY, operationList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 显示提示框 - 清空本地通讯录
	private void showClearConfirm() {
		// Clearing is offered only when a backup exists, so the user always has something to
		// restore from afterwards.
		LoadingDialog.show(this, "载入中...", true);
		String postString = String.format("{\"Interface\":\"recoveryLocalContactsList\",\"ticket\":\"%s\"}",
				UserSession.getTicket());
		ApiClient.submitJson(this, postString, new ApiClient.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					JSONArray data = jsonObject.getJSONArray("data");
					// With at least one backup, the user confirms; accepting clears the contacts
					// without a follow-up sync.
					if (data.length() > 0) {
						final IosAlertDialog dialog = new IosAlertDialog(FansActivity.this, R.style.VersionAlert);
						dialog.setDialogTitle("亲，确定清空本地通讯录？");
						dialog.setCancelText("取消");
						dialog.setAcceptText("确定");
						dialog.setOnButtonClickListener(new IosAlertDialog.OnIosButtonListener() {
							@Override
							public void onButtonClick(int which) {
								dialog.dismiss();
								if (which == 1) { // 确定，清空本地通讯录
									clearLocalContacts(false);
								}
							}
						});
						dialog.show();
						DialogUtils.setDialogWidth(dialog);
					}
					else {
						showBackupPrompt();
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {
				LoadingDialog.dismiss();
			}
		});
	}

	// 循环删除通讯录中的所有记录
	private void clearLocalContacts(final boolean syncCloud) {
		// Runs on the main thread up to the thread start; the dialog and the cursor count are set
		// before any deletion begins.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("清空通讯录");
		progressDialog.setMessage("载入中……");
		progressDialog.setIcon(R.drawable.appicon_share);
		progressDialog.setProgress(0);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();

		final ContentResolver resolver = getContentResolver();
		// A null projection returns every column, so CONTACT_ID and DISPLAY_NAME are looked up by
		// name below rather than by position.
		final Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
		final Uri rawContactsUri = Uri.parse("content://com.android.contacts/" + "raw_contacts");
		final Uri dataUri = Uri.parse("content://com.android.contacts/data");

		// The maximum is the number of phone rows, not of contacts; the counter starts at 1, so
		// with 3 rows the messages carry 1, 2 and 3 and the bar ends full.
		progressDialog.setMax(cursor.getCount());
		progressDialog.setProgress(cursor.getCount());

		new Thread() {
			public void run() {
				try {
					int i = 1;
					while (cursor.moveToNext()) {
						// Each phone row yields its contact id; a contact with two numbers appears
						// twice, and the second delete matches no rows.
						String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
						String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
						// 根据contact_id删除原始联系人
						resolver.delete(rawContactsUri, "contact_id=?", new String[]{contactId});

						// 通知主线程更新删除进度框内容
						Message message = messageHandler.obtainMessage();
						// Code 3 updates the dialog with the name just deleted; the worker sends
						// it after each delete.
						message.what = 3;
						Bundle b = new Bundle();
						b.putInt("i", i++);
						b.putString("name", name);
						message.setData(b);
						messageHandler.sendMessage(message);
					}

					if (syncCloud) { // 清空通讯录完成后，开始同步云端通讯录到本地，由主线程发起
						Message message = messageHandler.obtainMessage();
						message.what = 9;
						messageHandler.sendMessage(message);
					}
					else { // 仅清空通讯录完成
						Message message = messageHandler.obtainMessage();
						message.what = 4;
						messageHandler.sendMessage(message);
					}
				}
				catch (Exception e) {
					e.printStackTrace();

					Message message = messageHandler.obtainMessage();
					message.what = 5;
					messageHandler.sendMessage(message);
				}
				finally {
					// The worker closes the cursor whether the loop finishes or throws, after the
					// final code 4, 5 or 9 has been posted.
					cursor.close();
				}
			}
		}.start();
	}
}
