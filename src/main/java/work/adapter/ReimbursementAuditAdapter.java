/*
 * Lists reimbursement claims for review. Each row shows the holder's avatar and name, a status
 * badge from flag, the time and the amount. Reject and accept buttons appear only for pending
 * claims whose headIndex is 0. A button opens a confirm dialog; confirming posts a trialBaoXiao
 * request carrying the session ticket, the claim's reference and the chosen flag. After a success
 * notice, the OnAuditListener is told. removeItem and updateItem let the caller show the outcome
 * in the list.
 */
package work.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import common.model.EmployeeInfo;
import net.ApiClient;
import tools.loading.LoadingDialog;
import tools.dialog.DialogUtils;
import tools.dialog.IosAlertDialog;
import tools.image.GlideImageLoader;
import work.model.ReimbursementInfo;

public class ReimbursementAuditAdapter extends BaseAdapter
{
	private Activity 						activity;
	private ArrayList<ReimbursementInfo>	items;
	
	/**
	 * Source of the ticket sent with each audit request.
	 */
	private EmployeeInfo							session;
	
	private OnAuditListener					auditListener;
	
	@Override
	public Object getItem(int position)
	{
		return getReimbursementAt(position);
	}
	
	public ReimbursementAuditAdapter(Activity activity, EmployeeInfo session)
	{
		this.activity=activity;
		this.items=new ArrayList<ReimbursementInfo>();
		this.session=session;
	}
	
	public void setItems(List<ReimbursementInfo> items)
	{
		this.items.clear();
		this.items.addAll(items);
		
		notifyDataSetChanged();
	}
	
	/**
	 * Removes by equals, first match only. A missing item leaves the list unchanged, but the
	 * adapter still refreshes.
	 */
	public void removeItem(ReimbursementInfo item)
	{
		items.remove(item);
		notifyDataSetChanged();
	}
	
	/** Puts item in place of the row with the same reference, if there is one. */
	public void updateItem(ReimbursementInfo item)
	{
		// Every row whose reference matches is replaced, not just the first; two null references
		// also match, because TextUtils.equals treats them as equal.
		for (int i = 0; i < items.size(); i++)
			if (TextUtils.equals(items.get(i).reference, item.reference))
				items.set(i, item);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		return items.size();
	}
	
	public ReimbursementInfo getReimbursementAt(int position)
	{
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder=null;
		
		if(convertView==null)
		{
			viewHolder=new ViewHolder();
			convertView=View.inflate(activity, R.layout.work_baoxiao_item_layout, null);
			
			viewHolder.headImage=(ImageView)convertView.findViewById(R.id.headimgurl);
			viewHolder.nameText=(TextView)convertView.findViewById(R.id.name);
			viewHolder.flagText=(TextView)convertView.findViewById(R.id.flag);
			viewHolder.amountText=(TextView)convertView.findViewById(R.id.amount);
			viewHolder.timeText=(TextView)convertView.findViewById(R.id.time);
			
			viewHolder.trialLayout=(ViewGroup)convertView.findViewById(R.id.trial);
			viewHolder.rejectButton=(TextView)convertView.findViewById(R.id.reject);
			viewHolder.acceptButton=(TextView)convertView.findViewById(R.id.accept);
			
			// Listeners are attached once at inflation and read the item from the button tag.
			// Reject always sends 2 and accept sends 1, the same values flag uses for rejected and
			// approved.
			viewHolder.rejectButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View self)
				{
					ReimbursementInfo item=(ReimbursementInfo)self.getTag();
					showAuditDialog(item, 2);
				}
			});
			
			viewHolder.acceptButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View self)
				{
					ReimbursementInfo item=(ReimbursementInfo)self.getTag();
					showAuditDialog(item, 1);
				}
			});
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		ReimbursementInfo item=items.get(position);
		
		GlideImageLoader.loadRoundedImage(activity,
				item.avatarUrl,
				viewHolder.headImage,
				10,
				R.drawable.default_profile_phone);
		
		viewHolder.nameText.setText(item.holderName);
		
		// The buttons appear only when both flag and headIndex are 0. Their tags are set only
		// here, since hidden buttons cannot be clicked.
		if((item.headIndex==0)&&(item.flag==0))
		{
			viewHolder.rejectButton.setTag(item);
			viewHolder.acceptButton.setTag(item);
			viewHolder.trialLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.trialLayout.setVisibility(View.GONE);
		}
		
		// A flag outside 0 to 2 leaves the badge as the recycled row last drew it.
		if(item.flag==0)
		{
			viewHolder.flagText.setText("待审批");
			viewHolder.flagText.setBackgroundResource(R.drawable.trial_orange);
		}
		else if(item.flag==1)
		{
			viewHolder.flagText.setText("已通过");
			viewHolder.flagText.setBackgroundResource(R.drawable.trial_green);
		}
		else if (item.flag==2)
		{
			viewHolder.flagText.setText("已驳回");
			viewHolder.flagText.setBackgroundResource(R.drawable.trial_red);
		}
		
		viewHolder.timeText.setText(item.time);
		// Empty, null or the literal text "null" all show as ¥ 0.00. Any other amount string is
		// shown as given; for example, 12.5 becomes ¥ 12.5.
		if(TextUtils.isEmpty(item.amount)||(item.amount.equals("null")))
		{
			viewHolder.amountText.setText("¥ 0.00");
		}
		else
		{
			viewHolder.amountText.setText("¥ "+item.amount);
		}
		
		return convertView;
	}
	
	public class ViewHolder
	{
		ImageView headImage;
		TextView nameText;
		TextView flagText;
		TextView timeText;
		TextView amountText;
		ViewGroup trialLayout;
		TextView rejectButton;
		TextView acceptButton;
	}
	
	private void showAuditDialog(final ReimbursementInfo item,final int type)
	{
		final IosAlertDialog dialog=new IosAlertDialog(activity, R.style.VersionAlert);
		   
		// Types 2 and 1 choose the title; any other value leaves the dialog untitled.
		if(type==2)
		{
			dialog.setDialogTitle("亲，确定驳回该笔报销单？");
		}
		else if(type==1)
		{
			dialog.setDialogTitle("亲，确定审核通过该笔报销单？");
		}
		
		dialog.setOnButtonClickListener(new IosAlertDialog.OnIosButtonListener()
		{
			@Override
			public void onButtonClick(int index)
			{
				// The dialog closes on any button, but only index 1 sends the request.
				dialog.dismiss();
				if(index==1)
				{
					LoadingDialog.show(activity, "载入中...", true);
					
					// %s applied to the int type writes its decimal digits, so flag is sent as "1"
					// or "2".
					String param=String.format("{\"Interface\":\"trialBaoXiao\",\"ticket\":\"%s\",\"id\":\"%s\",\"flag\":\"%s\"}",
							session.getTicket(),item.reference,type);
					
					ApiClient.submitJson(activity,param, new ApiClient.ResponseCallback()
					{
						@Override
						public void onSuccess(JSONObject jo)
						{
							try
							{
								// The success notice runs first; the listener is called only when
								// it finishes, so list changes follow the notice.
								LoadingDialog.show(activity, "审批成功", new LoadingDialog.LoadingCallback()
								{
									@Override
									public void onFinished()
									{
										if(auditListener!=null)
										{
											auditListener.onAudit(item);
										}
									}
								});
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
						
						@Override
						public void onFinished()
						{
							LoadingDialog.dismiss();
						}
					});
				}
			}
		});
		dialog.show();	
		DialogUtils.setDialogWidth(dialog);
	}
	
	public void setOnAuditListener(OnAuditListener auditListener)
	{
		this.auditListener=auditListener;
	}
	
	/**
	 * Callback for a claim the server accepted, letting the caller remove or update that row.
	 */
	public interface OnAuditListener
	{
		void onAudit(ReimbursementInfo item);
	}
}
