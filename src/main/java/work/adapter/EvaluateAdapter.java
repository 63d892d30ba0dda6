/*
 * Lists ShareDraft evaluations. Each row shows a round avatar, text fields, an optional strip of
 * thumbnails, and either a stored reply or a tappable wait area. Tapping a thumbnail opens
 * PhotoViewActivity on that image. Tapping the wait area opens an input dialog; its text is sent
 * as a submitEvaluateReply JSON request carrying the session ticket. On success, the
 * OnReplySubmitListener set through setOnReplyListener is told. The adapter itself never marks the
 * item as replied, so updating the list is left to that listener.
 */
package work.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import common.model.EmployeeInfo;
import net.ApiClient;
import tools.loading.LoadingDialog;
import tools.dialog.DialogUtils;
import tools.dialog.InputDialog;
import tools.dialog.OnDialogResultListener;
import tools.image.GlideImageLoader;
import tools.photoview.PhotoViewActivity;
import tools.util.DensityUtil;
import work.model.ShareDraft;

public class EvaluateAdapter extends BaseAdapter
{
	private Activity 					activity;
	private ArrayList<ShareDraft>		items;
	
	/**
	 * Source of the ticket placed in every reply request.
	 */
	private EmployeeInfo					session;
	
	/**
	 * Both are 60dp squares built in the constructor; only imageParams adds a 5dp left margin, so
	 * the first thumbnail sits flush and the following ones are spaced apart.
	 */
	private LinearLayout.LayoutParams 	imageParams, firstImageParams;
	
	private OnReplySubmitListener 		replyListener;
	
	@Override
	public Object getItem(int position)
	{
		return getEvaluationAt(position);
	}
	
	public EvaluateAdapter(Activity activity, EmployeeInfo session)
	{
		this.activity=activity;
		this.items=new ArrayList<ShareDraft>();
		
		this.session=session;
		
		imageParams=new LinearLayout.LayoutParams(DensityUtil.dp2px(activity, 60),DensityUtil.dp2px(activity, 60));
		imageParams.setMargins(DensityUtil.dp2px(activity, 5), 0, 0, 0);
		
		firstImageParams=new LinearLayout.LayoutParams(DensityUtil.dp2px(activity, 60),DensityUtil.dp2px(activity, 60));
	}
	
	public void setItems(List<ShareDraft> items)
	{
		this.items.clear();
		this.items.addAll(items);
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		return items.size();
	}
	
	public ShareDraft getEvaluationAt(int position)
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
			convertView=View.inflate(activity, R.layout.work_evaluate_item_layout, null);
			
			viewHolder.avatarImage=(ImageView)convertView.findViewById(R.id.headimgurl);
			viewHolder.nameText=(TextView)convertView.findViewById(R.id.name);
			viewHolder.contentText=(TextView)convertView.findViewById(R.id.content);
			viewHolder.timeText=(TextView)convertView.findViewById(R.id.time);
			viewHolder.replyText=(TextView)convertView.findViewById(R.id.reply);
			
			viewHolder.midLine=convertView.findViewById(R.id.mid_line);
			viewHolder.imageLayout=(ViewGroup)convertView.findViewById(R.id.image_layout);
			
			viewHolder.waitLayout=(ViewGroup)convertView.findViewById(R.id.wait_layout);
			viewHolder.replyLayout=(ViewGroup)convertView.findViewById(R.id.reply_layout);
			
			// Attached once per inflated row. The item is read from the tag at click time, so a
			// recycled row acts on whichever item was bound to it last.
			viewHolder.waitLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View self)
				{
					showReplyDialog((ShareDraft)self.getTag());
				}
			});
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		final ShareDraft item=items.get(position);
		
		GlideImageLoader.loadCircleImage(activity,
				item.subtitle,
				viewHolder.avatarImage,
				R.drawable.circle_profile_phone);
		
		viewHolder.nameText.setText(item.url);
		viewHolder.timeText.setText(item.coverImage);
		viewHolder.contentText.setText(item.description);
		
		// Recycled rows still hold the previous item's thumbnails, so the strip is cleared before
		// it is rebuilt.
		viewHolder.imageLayout.removeAllViews();
		
		// tags must be non-null; an empty list hides both the divider line and the image strip.
		if(item.tags.size()>0)
		{
			viewHolder.midLine.setVisibility(View.VISIBLE);
			viewHolder.imageLayout.setVisibility(View.VISIBLE);
			
			for(int i=0;i<item.tags.size();i++)
			{
				String resourceId=item.tags.get(i);
				ImageView imageView=new ImageView(activity);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				
				if(i==0)
				{
					imageView.setLayoutParams(firstImageParams);
				}
				else
				{
					imageView.setLayoutParams(imageParams);
				}
				
				GlideImageLoader.loadImage(activity,
						resourceId,
						imageView,
						R.drawable.image_background);
				
				// Copied into a final local so each click listener keeps its own index; for
				// example, the third thumbnail opens the viewer at position 2.
				final int clickIndex=i;
				
				imageView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent=new Intent(activity, PhotoViewActivity.class);
						Bundle bundle=new Bundle();
						bundle.putInt("position", clickIndex);
						// The cast requires tags to be an ArrayList at runtime, or the click
						// throws ClassCastException.
						bundle.putStringArrayList("imgs", (ArrayList<String>)item.tags);
						intent.putExtras(bundle);
						activity.startActivity(intent);
					}
				});
				
				viewHolder.imageLayout.addView(imageView);
			}
		}
		else
		{
			viewHolder.midLine.setVisibility(View.GONE);
			viewHolder.imageLayout.setVisibility(View.GONE);
		}
		
		// selected chooses between showing the stored reply and the reply prompt. The tag is
		// refreshed only when the prompt is visible, which is the only case in which it can be
		// clicked.
		if(item.selected)
		{
			viewHolder.replyLayout.setVisibility(View.VISIBLE);
			viewHolder.waitLayout.setVisibility(View.GONE);
			
			viewHolder.replyText.setText(item.category);
		}
		else
		{
			viewHolder.replyLayout.setVisibility(View.GONE);
			viewHolder.waitLayout.setVisibility(View.VISIBLE);
			
			viewHolder.waitLayout.setTag(item);
		}

		return convertView;
	}
	
	public class ViewHolder
	{
		ImageView avatarImage;
		
		TextView nameText;
		TextView timeText;
		TextView contentText;
		
		ViewGroup imageLayout;
		
		ViewGroup waitLayout;
		ViewGroup replyLayout;
		TextView replyText;
		
		View midLine;
	}
	
	private void showReplyDialog(final ShareDraft item)
	{
		final InputDialog dialog=new InputDialog(activity);
		
		dialog.setInputHint("请输入您的回复内容");
		
		dialog.setOnInputListener(new OnDialogResultListener()
		{
			@Override
			public void onResult(int resultCode, Object resultData)
			{
				// A null resultData would throw here; its toString is the raw reply text.
				final String value=resultData.toString();
				
				// Escape the reply text so quotes or backslashes keep the request valid JSON
				String quoted=JSONObject.quote(value);
				// JSONObject.quote wraps the text in double quotes, so the first and last
				// characters are cut off; for example, ab"c becomes "ab\"c" and then ab\"c, ready
				// for the template.
				String escapedValue=quoted.substring(1, quoted.length()-1);
				
				String param=String.format("{\"Interface\":\"submitEvaluateReply\",\"ticket\":\"%s\",\"reply\":\"%s\",\"id\":\"%s\"}",
						session.getTicket(),escapedValue,item.title);
		
				// Shown before the request is sent and dismissed in the callback's onFinished.
				LoadingDialog.show(activity, "载入中...", true);
				
				ApiClient.submitJson(activity, param, new ApiClient.ResponseCallback()
				{
					@Override
					public void onSuccess(JSONObject jo)
					{
						// The listener receives the unescaped text as the user typed it, not the
						// JSON-escaped form.
						if(replyListener!=null)
						{
							replyListener.onReplySubmitted(item, value);
						}
					}
					
					@Override
					public void onFinished()
					{
						LoadingDialog.dismiss();
					}
				});
			}
		});
		
		dialog.show();
		DialogUtils.setBottomFullWidth(dialog);
	}
	
	public void setOnReplyListener(OnReplySubmitListener listener)
	{
		this.replyListener=listener;
	}
	
	/**
	 * Callback for a reply the server accepted, receiving the item and the typed text.
	 */
	public interface OnReplySubmitListener
	{
		void onReplySubmitted(ShareDraft item, String value);
	}
}
