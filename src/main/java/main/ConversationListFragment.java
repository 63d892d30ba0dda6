/*
 * Shows the employee's RongIM conversations in a swipe-to-delete list, with a badge for
 * server-side notification counts, and forwards sent text and image messages to an AppToWechat
 * API. After the activity is created, the views are wired and RongIM is connected. A successful
 * connect and every onResume post a message to the handler, which reloads conversations through
 * ConversationLoader. onResume also fetches notification counts into notifyCount, which the
 * more-menu dialog reads when it opens. The LoadingDialog shown at connect is dismissed by the
 * conversation load, by the count fetch finishing, or by a connect failure.
 */
package main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import app.config.RequestCodes;
import common.model.EmployeeInfo;

import base.BaseFragment;

import cn.dmuzhi.www.superguide.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;

import main.chat.ConversationLoader;
import main.chat.adapter.ConversationListAdapter;
import main.chat.model.ConversationItem;
import main.dialog.MessageDialog;

import net.ApiClient;

import notify.BirthdayActivity;
import notify.DingDanActivity;

import org.json.JSONObject;

import tools.dialog.DialogUtils;
import tools.dialog.IosAlertDialog;
import tools.loading.LoadingDialog;
import tools.swipemenulistview.SwipeMenuCreator;
import tools.swipemenulistview.SwipeMenu;
import tools.swipemenulistview.SwipeMenuItem;
import tools.swipemenulistview.SwipeMenuListView;
import tools.util.DensityUtil;

import work.GonggaoActivity;

public class ConversationListFragment extends BaseFragment {
	private ConversationListAdapter conversationAdapter;
	private SwipeMenuListView conversationListView;
	private ViewGroup moreLayout;
	private ViewGroup emptyLayout;

	private ImageView notifyImage;
	/**
	 * Replaced as a whole by each count response; starts as default Counts so the more-menu dialog
	 * has values before the first response arrives.
	 */
	private MessageDialog.Counts notifyCount = new MessageDialog.Counts();

	/**
	 * Stores the employee under the "empinfo" argument key; the code below uses empInfo for the
	 * ticket, the Rong token and the user's name, id and avatar.
	 */
	public static ConversationListFragment newInstance(EmployeeInfo empInfo) {
		ConversationListFragment fragment = new ConversationListFragment();
		Bundle args = new Bundle();
		args.putSerializable("empinfo", empInfo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.message_layout, container, false);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadNotifyCount();
		scheduleRefresh();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews runs first so the adapter and layouts exist before any connect callback
		// schedules a refresh that fills them.
		initViews();
		connectRongIM();
	}

	private void initViews() {
		moreLayout = (ViewGroup) rootView.findViewById(R.id.more_layout);
		conversationListView = (SwipeMenuListView) rootView
				.findViewById(R.id.listview);
		emptyLayout = (ViewGroup) rootView.findViewById(R.id.nomessage_layout);

		notifyImage = (ImageView) rootView.findViewById(R.id.image_notify);

		// Each row gets one swipe action, a red delete button 60 dp wide, converted to pixels for
		// the current screen density.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				deleteItem
						.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(DensityUtil.dp2px(
						getActivity(), 60.0F));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		conversationListView.setMenuCreator(creator);

		conversationAdapter = new ConversationListAdapter(getActivity());
		conversationListView.setAdapter(conversationAdapter);

		conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Without a RongIM instance a click only shows a toast; only PRIVATE conversations
				// open a chat, and other types are ignored.
				if (RongIM.getInstance() != null) {
					ConversationItem item = conversationAdapter
							.getConversation(position);
					if (item.type == Conversation.ConversationType.PRIVATE) {
						// The title falls back from remark to userName, so an empty remark with
						// userName "u1" gives "u1". Caching it with the avatar before
						// startPrivateChat lets the chat screen show the same name and picture.
						String calleeRemark = item.remark;
						if (TextUtils.isEmpty(calleeRemark)) {
							calleeRemark = item.userName;
						}
						RongIM.getInstance().refreshUserInfoCache(
								new UserInfo(item.conversation.getTargetId(),
										calleeRemark, Uri
												.parse(item.avatarUrl)));
						RongIM.getInstance().startPrivateChat(getActivity(),
								item.conversation.getTargetId(), calleeRemark);
					}
				} else {
					Toast.makeText(getActivity(), "聊天引擎初始化失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		conversationListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				final ConversationItem item = conversationAdapter
						.getConversation(position);
				// Only button index 1 deletes, and any other index just closes the dialog. The
				// adapter row is removed only after RongIM calls onSuccess, whatever Boolean it
				// carries. onError shows a toast and leaves the row in place.
				final IosAlertDialog dialog = new IosAlertDialog(getActivity(),
						R.style.VersionAlert);
				dialog.setDialogTitle("亲，确定删除【" + item.userName
						+ "】的对话？");
				dialog.setAcceptText("确定");
				dialog.setCancelText("点错了");
				dialog.setOnButtonClickListener(new IosAlertDialog.OnIosButtonListener() {
					@Override
					public void onButtonClick(int buttonIndex) {
						dialog.dismiss();
						if (buttonIndex == 1) {
							RongIM.getInstance()
									.removeConversation(
											item.type,
											item.conversation.getTargetId(),
											new RongIMClient.ResultCallback() {
												public void onRemoved(Boolean removed) {
													conversationAdapter
															.removeConversation(position);
												}

												@Override
												public void onSuccess(
														Object result) {
													onRemoved((Boolean) result);
												}

												@Override
												public void onError(
														RongIMClient.ErrorCode errorCode) {
													Toast.makeText(
															getActivity(),
															"删除失败",
															Toast.LENGTH_SHORT)
															.show();
												}
											});
						}
					}
				});
				dialog.show();
				DialogUtils.setDialogWidth(dialog);
				return false;
			}
		});

		// Opens a menu dialog filled with the latest notifyCount; the chosen option index goes to
		// openNotifyPage.
		moreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageDialog dialog = new MessageDialog(getActivity(),
						R.style.VersionFade);
				dialog.setListener(new MessageDialog.MessageListener() {
					@Override
					public void onOption(int position) {
						Log.e("消息按钮", "点击了第:" + position);
						openNotifyPage(position);
					}
				});
				dialog.updateCounts(notifyCount);
				dialog.show();
				DialogUtils.setTopFullWidth(dialog);
			}
		});
	}

	/**
	 * Removes the first conversation whose target id matches, always as a PRIVATE conversation;
	 * with no match nothing happens. The index captured here is the one removed from the adapter
	 * once RongIM reports success.
	 */
	public void removeConversationWith(final String targetUserId) {
		final List<ConversationItem> list = conversationAdapter
				.getConversations();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).conversation.getTargetId().equals(targetUserId)) {
				final int position = i;
				RongIM.getInstance().removeConversation(
						Conversation.ConversationType.PRIVATE, targetUserId,
						new RongIMClient.ResultCallback() {
							public void onRemoved(Boolean removed) {
								conversationAdapter
										.removeConversation(position);
							}

							@Override
							public void onSuccess(Object result) {
								onRemoved((Boolean) result);
							}

							@Override
							public void onError(RongIMClient.ErrorCode errorCode) {
								Toast.makeText(getActivity(), "删除失败",
										Toast.LENGTH_SHORT).show();
							}
						});
				break;
			}
		}
	}

	/**
	 * Options 0 to 2 start a screen for result through the host activity, so results reach the
	 * activity's onActivityResult with the matching request code. Option 3 opens the cashier list,
	 * and any other index does nothing.
	 */
	private void openNotifyPage(int position) {
		if (position == 0) {
			Intent intent = new Intent(getActivity(), GonggaoActivity.class);
			getActivity()
					.startActivityForResult(intent, RequestCodes.REQUEST_NOTICE);
		} else if (position == 1) {
			Intent intent = new Intent(getActivity(), DingDanActivity.class);
			getActivity()
					.startActivityForResult(intent, RequestCodes.REQUEST_ORDER);
		} else if (position == 2) {
			Intent intent = new Intent(getActivity(), BirthdayActivity.class);
			getActivity()
					.startActivityForResult(intent, RequestCodes.REQUEST_BIRTHDAY);
		} else if (position == 3) {
			// The payment screen needs the company's channels ("payInfo"), as the work tab gives them.
			WorkFragment.showCashierList(getActivity(), empInfo);
		}
	}

	// 消息模块层

	public void loadNotifyCount() {
		// Builds the request JSON by hand, with the ticket as its only argument.
		String params = String
				.format("{\"Interface\":\"getMessageNotify\",\"ticket\":\"%s\"}",
						empInfo.getTicket());
		ApiClient.submitJson(getActivity(), params,
				new ApiClient.ResponseCallback() {
					@Override
					public void onSuccess(JSONObject jsonObj) {
						try {
							int totalCount = 0;
							// Counts are rebuilt on every response, so a key missing from "data"
							// leaves its count at zero instead of keeping an earlier value.
							notifyCount = new MessageDialog.Counts();
							JSONObject jsonObject;
							// getJSONObject throws when "data" is absent; the catch below absorbs
							// this after notifyCount has already been reset, and the icon stays as
							// it was.
							jsonObject = jsonObj.getJSONObject("data");
							if(jsonObject.has("gg")){
								totalCount += jsonObject.getInt("gg");
								notifyCount.noticeCount = jsonObject.getInt("gg");
							}
							if(jsonObject.has("ddtx")){
								totalCount += jsonObject.getInt("ddtx");
								notifyCount.orderCount = jsonObject.getInt("ddtx");
							}
							if(jsonObject.has("sr")){
								totalCount += jsonObject.getInt("sr");
								notifyCount.incomeCount = jsonObject.getInt("sr");
							}
							if(jsonObject.has("fk")){
								totalCount += jsonObject.getInt("fk");
								notifyCount.feedbackCount = jsonObject.getInt("fk");
							}
							// The icon reflects the sum of the four counts. For example, gg 2 and
							// fk 1 give 3 and the highlighted icon, while all zero or absent gives
							// the plain icon.
							if(totalCount>0){
								notifyImage.setImageResource(R.drawable.add_icon_value_highlight);
							}else{
								notifyImage.setImageResource(R.drawable.add_icon);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinished() {
						// Dismisses the shared loading dialog whether or not the request
						// succeeded.
						LoadingDialog.dismiss();
					}
				});
	}

	private void connectRongIM() {
		// The dialog stays up until conversations load, the count fetch finishes, or connecting
		// fails.
		LoadingDialog.show(getActivity(), "载入中...", true);
		RongIM.connect(empInfo.getRongToken(),
				new RongIMClient.ConnectCallback() {
					// On connect, the employee's own name and avatar are cached for chat screens,
					// the send listener is installed, and the list is refreshed.
					public void onConnected(String userId) {
						RongIM.getInstance().refreshUserInfoCache(
								new UserInfo(empInfo.getUserId(),
										empInfo.getName(), Uri
												.parse(empInfo.getHeadImgUrl())));
						RongIM.getInstance().setSendMessageListener(
								new SendMessageListener());
						scheduleRefresh();
					}

					@Override
					public void onSuccess(Object result) {
						// Casts the result to the user id string and delegates to onConnected.
						onConnected((String) result);
					}

					@Override
					public void onTokenIncorrect() {
						LoadingDialog.dismiss();
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						LoadingDialog.dismiss();
					}
				});
	}

	// ---------------- 立即刷新消息列表 ----------------
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only the R.id.success message is handled. The handler is bound to the looper of the
			// thread that created the fragment, so loadConversations runs there even when it is
			// scheduled from a RongIM callback.
			switch (msg.what) {
			case R.id.success:
				loadConversations();
				break;
			}
		}
	};

	public void scheduleRefresh() {
		// Posting instead of calling directly queues the reload behind work already waiting on the
		// handler's thread; onResume and a successful connect both use it.
		Message.obtain(handler, R.id.success, null).sendToTarget();
	}

	public void loadConversations() {
		// Reads RongIM's local conversation list synchronously, then ConversationLoader turns it
		// into display items using the employee's info.
		List<Conversation> conversations = RongIMClient
				.getInstance().getConversationList();
		ConversationLoader.load(getActivity(), empInfo, conversations,
				new ConversationLoader.ConversationCallback() {
					@Override
					public void onLoaded(List<ConversationItem> conversations) {
						try {
							LoadingDialog.dismiss();
							// An empty result hides the list and shows the empty layout without
							// clearing the adapter; otherwise the adapter receives the new items.
							if (conversations.size() == 0) {
								conversationListView.setVisibility(View.GONE);
								emptyLayout.setVisibility(View.VISIBLE);
							} else {
								conversationListView
										.setVisibility(View.VISIBLE);
								emptyLayout.setVisibility(View.GONE);
								conversationAdapter
										.setConversations(conversations);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 转发消息到微信
	private void sendToWechat(final String msgType, final String msgText,
			final String fromUserId, final String toUserId) {
		// msgText passes through escapeJson, so a quote or newline in message text becomes an
		// escape sequence inside the JSON string value.
		String params = String
				.format("{\"Interface\":\"AppToWechat\",\"ticket\":\"%s\",\"msg_type\":\"%s\",\"msg_text\":\"%s\",\"fromUserId\":\"%s\",\"toUserId\":\"%s\"}",
						empInfo.getTicket(), msgType, escapeJson(msgText), fromUserId, toUserId);
		ApiClient.submitJsonSilently(getActivity(), params,
				new ApiClient.SubmitCallback() {

					@Override
					public void onSuccess(JSONObject jsonObj) {

					}

					@Override
					public void onFinished() {

					}

					@Override
					public void onFailure() {
						// A failed submit retries after five seconds with the same arguments, and
						// it repeats on each further failure; success and finish need no handling.
						sendToWechatDelayed(msgType, msgText, fromUserId,
								toUserId);
					}
				});
	}

	// 转义字符串，使其可安全放入 JSON 字符串值中
	private static String escapeJson(String value) {
		// JSONObject.quote escapes the text and wraps it in double quotes, which the substring
		// strips, so a"b becomes "a\"b" and then a\"b.
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	private void sendToWechatDelayed(final String msgType,
			final String msgText, final String fromUserId, final String toUserId) {
		// The new Handler is bound to the calling thread's looper, so the retry runs there 5000 ms
		// later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				sendToWechat(msgType, msgText, fromUserId, toUserId);
			}
		}, 5000);
	}

	private class SendMessageListener implements RongIM.OnSendMessageListener {
		@Override
		public io.rong.imlib.model.Message onSend(io.rong.imlib.model.Message message) {
			// Messages pass through unchanged before sending.
			return message;
		}

		@Override
		public boolean onSent(io.rong.imlib.model.Message message,
				RongIM.SentMessageErrorCode sentMessageErrorCode) {
			// These branches only classify the error code; the forwarding below runs whatever the
			// sent status is.
			if (message.getSentStatus() == io.rong.imlib.model.Message.SentStatus.FAILED) {
				if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM
						|| sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION
						|| sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP) {
					// 不在聊天室、讨论组或群组中
				} else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST) {
					// 你在他的黑名单中
				}
			}

			MessageContent messageContent = message.getContent();
			// Text is forwarded as "text" with its content, and images as "image" with the remote
			// URI, only when that URI exists. Voice, rich content and other types are only logged.
			if (messageContent instanceof TextMessage) {
				TextMessage textMessage = (TextMessage) messageContent;
				sendToWechat("text", textMessage.getContent(),
						message.getSenderUserId(), message.getTargetId());
			} else if (messageContent instanceof ImageMessage) {
				ImageMessage imageMessage = (ImageMessage) messageContent;
				if (imageMessage.getRemoteUri() != null) {
					sendToWechat("image", imageMessage.getRemoteUri().toString(),
							message.getSenderUserId(), message.getTargetId());
				}
			} else if (messageContent instanceof VoiceMessage) {
				VoiceMessage voiceMessage = (VoiceMessage) messageContent;
				Log.e("ContentValues",
						"onSent-voiceMessage:" + voiceMessage.getUri().toString());
			} else if (messageContent instanceof RichContentMessage) {
				RichContentMessage richContentMessage = (RichContentMessage) messageContent;
				Log.e("ContentValues",
						"onSent-RichContentMessage:" + richContentMessage.getContent());
			} else {
				Log.e("ContentValues", "onSent-其他消息，自己来判断处理");
			}
			return false;
		}
	}
}
