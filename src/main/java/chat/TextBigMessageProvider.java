/*
 * Renders TextBigMessage items in the RongIM chat list as centered text cards with title, time and
 * digest and no portrait. newView inflates the card, caches its three text views in a
 * TextBigViewHolder kept as the view's tag, and sizes it to screen width minus 30 pixels; bindView
 * fills the cached views. A tap reads the JSON extra and, by its "type", opens a journal, leave,
 * feedback, expense or birthday screen, passing the ids or fields taken from the extra's "data"
 * object. When no branch handles the tap, the message URL is opened in SafariActivity. A long
 * press shows a one-item sheet that deletes the message by its local id.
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

import org.json.JSONArray;
import org.json.JSONObject;

import notify.BirthdayDetailActivity;

import safari.SafariActivity;

import tools.dialog.ActionSheetDialog;
import tools.dialog.DialogUtils;

import work.BaoXiaoDetailActivity;
import work.FeedbackDetailActivity;
import work.JournalDetailActivity;
import work.QinJiaMainActivity;
import work.model.ReviewDraft;

/**
 * 大文本消息显示内容提供者
 */
@ProviderTag(
        messageContent = TextBigMessage.class
        ,showPortrait = false,
         centerInHorizontal = true
)
@SuppressLint("InflateParams")
public class TextBigMessageProvider extends IContainerItemProvider.MessageProvider {

    private Context context;

    @Override
    public void bindView(View v, int position, MessageContent data, UIMessage message) {
        TextBigMessage textBigMessage = (TextBigMessage) data;
        fillView(v, position, textBigMessage, message);
    }

    @Override
    public Spannable getContentSummary(MessageContent data) {
        TextBigMessage textBigMessage = (TextBigMessage) data;
        return buildSummary(textBigMessage);
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
        TextBigMessage textBigMessage = (TextBigMessage) content;
        openDetail(view, position, textBigMessage, message);
    }

    @Override
    public void onItemLongClick(View view, int position, MessageContent content, UIMessage message) {
        TextBigMessage textBigMessage = (TextBigMessage) content;
        showDeleteMenu(view, position, textBigMessage, message);
    }

    public void fillView(View v, int position, TextBigMessage content, UIMessage message){
        // The tag is set only in newView, so the view must come from this provider's newView or
        // the cast fails.
        TextBigViewHolder holder = (TextBigViewHolder) v.getTag();

        holder.title.setText(content.getTitle());
        holder.time.setText(content.getTime());
        holder.digest.setText(content.getDigest());
    }

    /**
     * 会话列表中内容方法
     * @param content
     * @return
     */
    public Spannable buildSummary(TextBigMessage content){
        // Returns the same fixed text for every message regardless of its content.
        return new SpannableString("这是一条自定义消息ImageTextMessage");
    }

    /**
     * 会话中消息点击事件
     * @param view
     * @param position
     * @param content
     * @param message
     */
    public void openDetail(View view, int position, TextBigMessage content, UIMessage message) {
        Log.e("点击",position+content.getExtra());
        // Unlike the image-text provider, this checks the extra before the URL. The "worklog", "leave",
        // "wtfk", "bx" and "birthday" branches return. An unknown type or any parse failure falls
        // through to the URL check below. So a worklog message that also has a URL opens only the
        // journal.
        if(!TextUtils.isEmpty(content.getExtra())){
            try {
                JSONObject obj = new JSONObject(content.getExtra());
                // A missing "type" key throws, which is caught below and falls through to the URL
                // check.
                String type = obj.getString("type");
                if(type.equals("worklog")){
                    // Requires a "data" object with an "id" string, which is forwarded as the
                    // intent extra "id".
                    JSONObject data = obj.getJSONObject("data");
                    Intent intent = new Intent(view.getContext(),JournalDetailActivity.class);
                    intent.putExtra("id",data.getString("id"));
                    view.getContext().startActivity(intent);
                    return;
                }else if(type.equals("leave")){
                    // This type needs no payload and opens the leave screen with no extras.
                    Intent intent = new Intent(view.getContext(),QinJiaMainActivity.class);
                    view.getContext().startActivity(intent);
                    return;
                }else if(type.equals("wtfk")){
                    // The feedback fields are mapped onto the draft as follows: bugname becomes
                    // author, bugtype becomes content, createtime becomes heading, and content
                    // becomes subheading.
                    ReviewDraft draft = new ReviewDraft();
                    JSONObject data = obj.getJSONObject("data");
                    draft.author =data.getString("bugname");
                    draft.content =data.getString("bugtype");
                    draft.heading =data.getString("createtime");
                    draft.subheading =data.getString("content");
                    // Only createuser is optional; if bugname, bugtype, createtime, content or
                    // images is missing, the method throws before any screen opens and falls
                    // through to the URL check.
                    if(data.has("createuser")){
                        draft.date =data.getString("createuser");
                    }
                    JSONArray imagesArray = data.getJSONArray("images");
                    // Each image entry is read as a string and appended in array order; an empty
                    // array adds nothing.
                    for(int i=0; i<imagesArray.length(); i++){
                        draft.images.add(imagesArray.getString(i));
                    }
                    Intent intent = new Intent(view.getContext(),FeedbackDetailActivity.class);
                    // putExtra accepts the draft directly, so ReviewDraft is Serializable or
                    // Parcelable.
                    intent.putExtra("info",draft);
                    view.getContext().startActivity(intent);
                    return;
                }else if(type.equals("bx")){
                    JSONObject data = obj.getJSONObject("data");
                    Intent intent = new Intent(view.getContext(), BaoXiaoDetailActivity.class);
                    intent.putExtra("id", data.getString("id"));
                    view.getContext().startActivity(intent);
                    return;
                }else if(type.equals("birthday")){
                    Intent intent = new Intent(view.getContext(), BirthdayDetailActivity.class);
                    // As with the worklog and expense types, the id is read from the nested "data"
                    // object and sent as "id".
                    intent.putExtra("id", obj.getJSONObject("data").getString("id"));
                    view.getContext().startActivity(intent);
                    return;
                }
            } catch (Exception e) {
                // The error is printed and control continues to the URL check below.
                e.printStackTrace();
            }
        }

        // This is reached when there is no extra, for unhandled types and after any
        // parse error.
        if(!TextUtils.isEmpty(content.getUrl())){
            //如果是网页链接
            Intent intent = new Intent(view.getContext(), SafariActivity.class);
            intent.putExtra("url", content.getUrl());
            view.getContext().startActivity(intent);
        }
    }

    /**
     * 消息长按显示删除选择菜单
     * @param view
     * @param position
     * @param content
     * @param message
     */
    public void showDeleteMenu(View view, int position, TextBigMessage content, UIMessage message) {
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

        // A fresh dialog is built for each long press.
        dialog = new ActionSheetDialog(view.getContext(), R.style.VersionAlert);
        dialog.setActions(actionItems);
        dialog.setOnActionClickListener(new ActionSheetDialog.OnActionClickListener() {
            @Override
            public void onActionClick(int index) {
                dialog.dismiss();
                // The sheet has one action, so index 0 is delete.
                if(index == 0){
                    RongIM.getInstance().deleteMessages(new int[]{uiMessage.getMessageId()});
                }
            }
        });
        dialog.show();
        // Width adjustment runs after show(), as in the image-text provider.
        DialogUtils.setBottomSheetWidth(dialog);
    }

    class TextBigViewHolder{
        TextView title;
        TextView time;
        TextView digest;

    }

    /**
     * 设置显示view
     * @param context
     * @param group
     * @return
     */
    @Override
    public View newView(Context context, ViewGroup group) {
        // Records the context of the most recent newView call.
        this.context = context;
        // Inflated without a parent, so layout params are assigned explicitly below.
        View view = View.inflate(context,R.layout.chat_text_big_message,null);

        //初始化内容标签设置
        TextBigViewHolder holder = new TextBigViewHolder();
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.time = (TextView) view.findViewById(R.id.time);
        holder.digest = (TextView) view.findViewById(R.id.digest);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The card is 30 pixels narrower than the display, for example 1050 pixels on a 1080-pixel
        // screen.
        view.setLayoutParams(new LinearLayout.LayoutParams(width-30, LinearLayout.LayoutParams.WRAP_CONTENT));
        //设置控件集合
        view.setTag(holder);
        return view;
    }
}
