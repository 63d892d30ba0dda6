/*
 * Lists ImageBatch entries as message cards: the batch text, a horizontal strip of thumbnails, and
 * four action buttons. Two buttons pass the click and the batch to an optional
 * OnShareClickListener. One button opens a sheet that sends the text either through
 * SmsMassActivity or through the phone's SMS composer, and one copies the text to the clipboard.
 * Tapping a thumbnail opens PhotoViewActivity at that image with the whole path list. Rows are
 * recycled through SmsHolder, so every row's listeners and thumbnails are reset on each getView
 * call.
 */
package info.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import info.model.ImageBatch;
import sms.SmsMassActivity;

import tools.loading.LoadingDialog;
import tools.dialog.ActionSheetDialog;
import tools.dialog.DialogUtils;
import tools.image.GlideImageLoader;
import tools.photoview.PhotoViewActivity;
import tools.util.DensityUtil;

public class SmsAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<ImageBatch> items;
	private LinearLayout.LayoutParams imageParams;
	private LinearLayout.LayoutParams firstImageParams;
	private IWXAPI wxApi;
	private OnShareClickListener listener;

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}


	/**
	 * Thumbnails are 60 dp square; all but the first also get a 5 dp left margin, so three images
	 * span 60 + 65 + 65 = 190 dp. Every thumbnail in every row shares these two LayoutParams
	 * objects.
	 */
	public SmsAdapter(Activity activity) {
		this.activity = activity;
		this.items = new ArrayList<ImageBatch>();
		wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
		imageParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(activity, 60.0F), DensityUtil.dp2px(activity, 60.0F));
		imageParams.setMargins(DensityUtil.dp2px(activity, 5.0F), 0, 0, 0);
		firstImageParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(activity, 60.0F), DensityUtil.dp2px(activity, 60.0F));
	}

	public void setItems(List<ImageBatch> items) {
		this.items.clear();
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public ImageBatch getItemAt(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		SmsHolder holder = null;
		if (view == null) {
			holder = new SmsHolder();
			view = View.inflate(activity, R.layout.sms_item_layout, null);
			holder.contentView = (TextView) view.findViewById(R.id.content);
			holder.wechatSendButton = (ImageView) view.findViewById(R.id.webchat_fas);
			holder.wechatShareButton = (ImageView) view.findViewById(R.id.webchat_fenx);
			holder.smsButton = (ImageView) view.findViewById(R.id.sms);
			holder.copyButton = (ImageView) view.findViewById(R.id.copy);
			holder.lineView = view.findViewById(R.id.line);
			holder.imageScroll = (HorizontalScrollView) view.findViewById(R.id.layout_img);
			holder.imageLayout = (LinearLayout) view.findViewById(io.rong.imkit.R.id.image_layout);
			view.setTag(holder);
		} else {
			holder = (SmsHolder) view.getTag();
		}

		final ImageBatch batch = items.get(position);
		holder.contentView.setText(batch.batchName);
		// Each button carries the batch as its tag, so the SMS and copy handlers read the batch
		// from the clicked view.
		holder.wechatSendButton.setTag(batch);
		holder.wechatShareButton.setTag(batch);
		holder.smsButton.setTag(batch);
		holder.copyButton.setTag(batch);

		holder.wechatSendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Passes the clicked view's id, which lets one listener tell the send button
					// from the share button; when no listener is set the tap does nothing.
					listener.onShareClick(v.getId(), items.get(position));
				}
			}
		});

		holder.wechatShareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onShareClick(v.getId(), items.get(position));
				}
			}
		});

		holder.smsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog((ImageBatch) v.getTag());
			}
		});
		holder.copyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies batchName as plain text labelled "text", then shows the "已复制" message.
				ClipboardManager cm = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clipData = ClipData.newPlainText("text", ((ImageBatch)v.getTag()).batchName);
				cm.setPrimaryClip(clipData);
				LoadingDialog.show(activity,"已复制",null);
			}
		});

		// A recycled row still holds the previous batch's thumbnails, so they are removed before
		// the current ones are added.
		holder.imageLayout.removeAllViews();
		// With no image paths, the divider and the scroll strip are hidden; a recycled row that
		// hid them is made visible again here.
		if (batch.imagePaths.size() > 0) {
			holder.lineView.setVisibility(View.VISIBLE);
			holder.imageScroll.setVisibility(View.VISIBLE);
			for (int i = 0;i < batch.imagePaths.size();i++){
				String imagePath = batch.imagePaths.get(i);
				ImageView imageView = new ImageView(activity);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				if(i == 0){
					imageView.setLayoutParams(firstImageParams);
				}else{
					imageView.setLayoutParams(imageParams);
				}
				GlideImageLoader.loadImage(activity,imagePath,imageView,R.drawable.image_background);
				// A final copy of the loop index, because the click handler needs a final
				// variable.
				final int imageIndex = i;
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, PhotoViewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("position", imageIndex);
						// The cast requires imagePaths to be an ArrayList at runtime; the viewer
						// receives the full list and, under "position", the tapped index.
						bundle.putStringArrayList("imgs", (ArrayList<String>) batch.imagePaths);
						intent.putExtras(bundle);
						activity.startActivity(intent);
					}
				});
				holder.imageLayout.addView(imageView);
			}
		} else {
			holder.lineView.setVisibility(View.GONE);
			holder.imageScroll.setVisibility(View.GONE);
		}

		return view;

	}
	/**
	 * Action 0 ("公司发") opens SmsMassActivity with the text as "content" and a bottom slide-in
	 * animation; action 1 ("自己发") opens the system SMS app through ACTION_SENDTO with an empty
	 * smsto: recipient and the text as sms_body. The dialog is dismissed before either activity
	 * starts.
	 */
	private void showShareDialog(final ImageBatch batch){
		final ActionSheetDialog dialog = new ActionSheetDialog(activity,R.style.VersionAlert);
		ArrayList<ActionSheetDialog.ActionItem> list = new ArrayList<>();
		ActionSheetDialog.ActionItem item1 = new ActionSheetDialog.ActionItem();
		item1.title = "公司发";
		list.add(item1);
		ActionSheetDialog.ActionItem item2 = new ActionSheetDialog.ActionItem();
		item2.title = "自己发";
		list.add(item2);
		dialog.setActions(list);
		dialog.setOnActionClickListener(new ActionSheetDialog.OnActionClickListener() {
			@Override
			public void onActionClick(int i) {
				dialog.dismiss();
				if(i == 0){
					Intent intent = new Intent(activity, SmsMassActivity.class);
					intent.putExtra("content",batch.batchName);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.push_bottom_in,R.anim.push_buttom_out);
				}else if(i == 1){
					Uri smsToUri = Uri.parse("smsto:");
					Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
					intent.putExtra("sms_body", batch.batchName);
					activity.startActivity(intent);
				}
			}
		});
		dialog.show();
		DialogUtils.setBottomFullWidth(dialog);
	}

	/**
	 * Replaces any earlier listener; passing null turns off the two forwarding buttons.
	 */
	public void setListener(OnShareClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the id of the tapped button (webchat_fas or webchat_fenx) and the batch at that
	 * row's position at tap time.
	 */
	public interface OnShareClickListener {
		public void onShareClick(int id, ImageBatch batch);
	}

	public class SmsHolder {
		public TextView contentView;
		public ImageView wechatSendButton;
		public ImageView wechatShareButton;
		public ImageView smsButton;
		public ImageView copyButton;
		public View lineView;
		public HorizontalScrollView imageScroll;
		public LinearLayout imageLayout;
	}
}
