/*
 * Renders ImageTextMessage items in the RongIM chat list as centered cards with no portrait, sized
 * to the screen width minus 30 pixels. newView inflates the card, caches its title, time, digest
 * and image views in an ImageTextViewHolder stored as the view's tag, and records the context.
 * bindView then casts the content and fills those cached views, loading the image with the
 * recorded context. A tap opens the message URL in SafariActivity or, failing that, reads the JSON
 * extra to open a daily report. A long press offers a one-item sheet that deletes the message by
 * its local id.
 */
package chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

import notify.CrmDayReportActivity;

import org.json.JSONObject;

import safari.SafariActivity;

import tools.dialog.ActionSheetDialog;
import tools.dialog.DialogUtils;
import tools.image.GlideImageLoader;

/**
 * 图文消息显示内容提供者
 */
@ProviderTag(
        messageContent = ImageTextMessage.class
        ,showPortrait = false,
         centerInHorizontal = true
)
@SuppressLint("InflateParams")
public class ImageTextMessageProvider extends IContainerItemProvider.MessageProvider {

    /**
     * Written by every newView call and read by fillView for image loading, so it holds the most
     * recent context and is null until newView has run once.
     */
    private Context context;

    @Override
    public void bindView(View v, int position, MessageContent data, UIMessage message) {
        ImageTextMessage imageTextMessage = (ImageTextMessage) data;
        fillView(v, position, imageTextMessage, message);
    }

    @Override
    public Spannable getContentSummary(MessageContent data) {
        ImageTextMessage imageTextMessage = (ImageTextMessage) data;
        return buildSummary(imageTextMessage);
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
        ImageTextMessage imageTextMessage = (ImageTextMessage) content;
        openDetail(view, position, imageTextMessage, message);
    }

    @Override
    public void onItemLongClick(View view, int position, MessageContent content, UIMessage message) {
        ImageTextMessage imageTextMessage = (ImageTextMessage) content;
        showDeleteMenu(view, position, imageTextMessage, message);
    }

    public void fillView(View v, int position, ImageTextMessage content, UIMessage message){
        // The tag is set only in newView, so the view passed in must come from this provider's
        // newView or the cast fails.
        ImageTextViewHolder holder = (ImageTextViewHolder) v.getTag();

        holder.title.setText(content.getTitle());
        holder.time.setText(content.getTime());
        holder.digest.setText(content.getDigest());
        // Uses the context saved by newView, so binding must follow at least one newView call.
        GlideImageLoader.loadImage(context,content.getImageUri(),holder.imageView,R.drawable.headimage_title_long);
    }

    /**
     * 会话列表中内容方法
     * @param content
     * @return
     */
    public Spannable buildSummary(ImageTextMessage content){
        // Ignores the content, so every message of this type shows the same fixed summary text in
        // the conversation list.
        return new SpannableString("这是一条自定义消息ImageTextMessage");
    }

    /**
     * 会话中消息点击事件
     * @param view
     * @param position
     * @param content
     * @param message
     */
    public void openDetail(View view, int position, ImageTextMessage content, UIMessage message) {
        Log.e("点击",position+content.getExtra());



        // The URL is checked first, so a message carrying both a URL and an extra opens only the
        // web page and never parses the extra.
        if(!TextUtils.isEmpty(content.getUrl())){
            //如果是网页链接
            Intent intent = new Intent(view.getContext(), SafariActivity.class);
            intent.putExtra("url", content.getUrl());
            view.getContext().startActivity(intent);
        }else if(!TextUtils.isEmpty(content.getExtra())){
            try {
                // The extra must be a JSON object with a "type" key; malformed JSON or a missing
                // key throws and is caught below, so the tap then does nothing.
                JSONObject obj = new JSONObject(content.getExtra());
                String type = obj.getString("type");
                // Any other type is ignored without logging.
                if(type.equals("crmdayreport")){
                    Intent intent = new Intent(view.getContext(),CrmDayReportActivity.class);
                    // The "date" field of the extra is passed under the intent key "data".
                    intent.putExtra("data",obj.getString("date"));
                    view.getContext().startActivity(intent);
                }
            } catch (Exception e) {
                // Parse failures are only printed, and no screen is opened.
                e.printStackTrace();
            }
        }

    }

    /**
     * 消息长按显示删除选择菜单
     * @param view
     * @param position
     * @param content
     * @param message
     */
    public void showDeleteMenu(View view, int position, ImageTextMessage content, UIMessage message) {
        Log.e("长按",""+position);
        // A final copy lets the anonymous click listener read the message after this method
        // returns.
        final UIMessage uiMessage = message;
        final ActionSheetDialog dialog;
        //初始化选择菜单
        List<ActionSheetDialog.ActionItem> actionItems = new ArrayList<>();
        ActionSheetDialog.ActionItem actionItem = new ActionSheetDialog.ActionItem();
        actionItem.title = "删除";
        actionItem.textColor = "#eb3414";
        actionItems.add(actionItem);

        // A new dialog is built for each long press, so no sheet state carries over between
        // messages.
        dialog = new ActionSheetDialog(view.getContext(), R.style.VersionAlert);
        dialog.setActions(actionItems);
        dialog.setOnActionClickListener(new ActionSheetDialog.OnActionClickListener() {
            @Override
            public void onActionClick(int index) {
                dialog.dismiss();
                // The sheet has only one action, so index 0 is the delete item.
                if(index == 0){
                    // Removes the message by its local message id through RongIM.
                    RongIM.getInstance().deleteMessages(new int[]{uiMessage.getMessageId()});
                }
            }
        });
        dialog.show();
        // Runs after show(), keeping this order so the width is adjusted on a dialog that is
        // already displayed.
        DialogUtils.setBottomSheetWidth(dialog);
    }

    class ImageTextViewHolder{
        TextView title;
        TextView time;
        TextView digest;
        ImageView imageView;

    }

    /**
     * 设置显示view
     * @param context
     * @param group
     * @return
     */
    @Override
    public View newView(Context context, ViewGroup group) {
        // Overwrites the shared context that fillView uses for every card bound afterwards.
        this.context = context;
        // Inflated with no parent, so the layout gets no parent params and they are set explicitly
        // below.
        View view = View.inflate(context,R.layout.chat_image_text_message,null);

        //初始化图文内容标签设置
        ImageTextViewHolder holder = new ImageTextViewHolder();
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.time = (TextView) view.findViewById(R.id.time);
        holder.digest = (TextView) view.findViewById(R.id.digest);
        holder.imageView = (ImageView) view.findViewById(R.id.imageUri);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Width is in pixels; on a 1080-pixel-wide display the card becomes 1050 pixels wide with
        // wrapped height.
        int width = wm.getDefaultDisplay().getWidth();
        view.setLayoutParams(new LinearLayout.LayoutParams(width-30, LinearLayout.LayoutParams.WRAP_CONTENT));
        //设置控件集合
        view.setTag(holder);
        return view;
    }
}
