/*
 * Binds OrderInfo rows to a list whose rows each offer call, message and visit buttons, and reuses
 * OrderInfo fields for member data. orderId is shown as the name, status goes under a fixed label,
 * remark fills the amount cell, and amount is the value passed to MemberClient.callMember.
 * orderName is sent as userIds to rongUserInfo and is also the chat target and the visit's
 * memberNo. getView installs the three click listeners once per inflated row and rebinds each
 * button's tag on every call. startChat chains a rongUserInfo request, the user cache and RongIM.
 * visitMember hands the member to VisitActivity through static MemberShare fields.
 */
package info.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.dmuzhi.www.superguide.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import member.VisitActivity;
import member.MemberClient;
import member.model.MemberInfo;
import member.model.MemberShare;

import info.model.OrderInfo;

import common.CacheStore;
import common.model.EmployeeInfo;
import data.model.UserInfo2;

import main.chat.UserInfoLoader;

import net.ApiClient;

import tools.loading.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivationAdapter extends BaseAdapter {

	private Activity activity;
	private EmployeeInfo ticketHolder;
	private ArrayList<OrderInfo> items;
	
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat dateFormatCn = new SimpleDateFormat("yyyy年MM月dd日");
	
	public ActivationAdapter(Activity activity, EmployeeInfo ticketHolder) {
		this.activity = activity;
		this.ticketHolder = ticketHolder;
		this.items = new ArrayList<OrderInfo>();
	}
	
	/**
	 * Copies the given list into the adapter's own list, so later changes to the caller's list
	 * stay hidden until setItems runs again; a null list throws.
	 */
	public void setItems(List<OrderInfo> items) {
		this.items.clear();
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int i) {
		return this.getItemAt(i);
	}

	public OrderInfo getItemAt(int i) {
		return this.items.get(i);
	}
	
	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ActivationViewHolder holder = null;
		
		// Listeners are created only when a row is first inflated. They read the item from the
		// clicked view's tag rather than a captured position, which is why the tags are reset
		// below on every bind; otherwise a recycled row would act on the item it showed before.
		if (view == null) {
			holder = new ActivationViewHolder();
			
			view = View.inflate(this.activity, R.layout.ranking_activation_item_layout, null);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.createTime = (TextView) view.findViewById(R.id.createtime);
			holder.amount = (TextView) view.findViewById(R.id.amount);
			holder.callButton = (TextView) view.findViewById(R.id.call);
			holder.msgButton = (TextView) view.findViewById(R.id.msg);
			holder.visitButton = (TextView) view.findViewById(R.id.visit);
			
			holder.callButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					callMember((OrderInfo) view.getTag());
				}
			});
			holder.msgButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					startChat((OrderInfo) view.getTag());
				}
			});
			holder.visitButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					visitMember((OrderInfo) view.getTag());
				}
			});
			
			view.setTag(holder);
		}else {
			holder = (ActivationViewHolder) view.getTag();
		}
		
		OrderInfo item = this.items.get(i);
		holder.name.setText(item.orderId);
		// An empty or null status shows a fixed no-date text after the label instead of a blank
		// line.
		if (TextUtils.isEmpty(item.status)) {
			holder.createTime.setText("最后消费：\n暂无日期");
		}else {
			holder.createTime.setText("最后消费：\n" + item.status);
		}
		holder.amount.setText(item.remark);
		
		holder.callButton.setTag(item);
		holder.msgButton.setTag(item);
		holder.visitButton.setTag(item);
		
		return view;
	}
	
	/**
	 * Does nothing, without telling the user, when amount is null or empty; onSuccess only shows a
	 * toast and onFinished has nothing to clean up.
	 */
	private void callMember(OrderInfo item) {
		if (!TextUtils.isEmpty(item.amount)) {
			MemberClient.callMember(this.activity, this.ticketHolder, item.amount, new MemberClient.Callback() {
				
				@Override
				public void onSuccess(JSONObject jsonRet) {
					Toast.makeText(activity, "已拨通电话，请等待...", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onFinished() {
					
				}
			});
		}
	}
	
	private void startChat(final OrderInfo item) {
		// The dialog is shown before the request and closed only in onFinished. This includes the
		// cases where the reply has no data or parsing throws.
		LoadingDialog.show(this.activity, "载入中...", true);
		String strReq = String.format("{\"Interface\":\"rongUserInfo\",\"ticket\":\"%s\","
				+ "\"userIds\":\"%s\"}", this.ticketHolder.getTicket(), 
				item.orderName);
		ApiClient.submitJson(activity, strReq, new ApiClient.ResponseCallback() {

			@Override
			public void onSuccess(JSONObject jsonRet) {
				try {
					// Only the first user in data is used. An empty array opens no chat, and a
					// missing data key throws into the catch below; in both cases the only visible
					// result is that the dialog closes.
					JSONArray data = jsonRet.getJSONArray("data");
					if (data.length() > 0) {
						Map<String, UserInfo2> cachedList = UserInfoLoader.getCachedUsers(activity);
						JSONObject user = data.getJSONObject(0);
						UserInfo2 userInfo = new UserInfo2();
						userInfo.setUserId(user.getString("userId"));
						// realname wins over name when the reply has it.
						if (user.has("realname")) {
							userInfo.setName(user.getString("realname"));
						}else {
							userInfo.setName(user.getString("name"));
						}
						userInfo.setAvatarUrl(user.getString("headimgurl"));
						// The reply's userId keys the shared cached map, which is then saved
						// through CacheStore under the key userinfo.
						cachedList.put(userInfo.getUserId(), userInfo);
						// The RongIM cache entry takes its ID and name from the row item
						// (orderName, orderId), not from the reply; only the avatar URL comes from
						// the reply.
						RongIM.getInstance().refreshUserInfoCache(new UserInfo(item.orderName, item.orderId,
								Uri.parse(user.getString("headimgurl"))));
						CacheStore.save("userinfo", cachedList, activity);
						
						// Opened last, after both caches hold the user, with orderName as the
						// target and orderId as the title.
						RongIM.getInstance().startPrivateChat(activity, item.orderName, item.orderId);
					}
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
	
	private void visitMember(OrderInfo item) {
		// visitData is cleared and memberInfo replaced before startActivity, so the static fields
		// hold only this row's member, built from orderId as name and orderName as member number.
		MemberShare.visitData = null;
		
		MemberInfo member = new MemberInfo();
		member.name = item.orderId;
		member.memberNo = item.orderName;
		MemberShare.memberInfo = member;
		
		Intent intent = new Intent(this.activity, VisitActivity.class);
		this.activity.startActivity(intent);
		this.activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
	}
	
	public class ActivationViewHolder {
		public TextView name;
		public TextView createTime;
		public TextView amount;
		public TextView callButton;
		public TextView msgButton;
		public TextView visitButton;
	}
}
