/*
 * Renders chat rows for EmojiTextMessage content and turns bracketed expression names in the text
 * into inline images. newView inflates a row and stores an EmojiViewHolder as its tag. bindView
 * then goes through fillView, which reads that tag and fills either the right-hand bubble for sent
 * messages or the left-hand bubble plus sender name for received ones. Images come from
 * ExpressionResources, and names come from the userInfos map that newView reloads from CacheStore.
 */
package chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.Map;

import common.CacheStore;
import data.model.UserInfo2;

/**
 * Ties this provider to EmojiTextMessage content, with the showPortrait and showSummaryWithName
 * options turned on.
 */
@ProviderTag(messageContent = EmojiTextMessage.class, showPortrait = true, showSummaryWithName = true)
@SuppressLint("InflateParams")
public class EmojiMessageProvider extends IContainerItemProvider.MessageProvider<EmojiTextMessage> {
    /**
     * Sender names keyed by conversation target id. It starts empty and is replaced by the map
     * CacheStore holds under "userinfo" each time newView reads one, so every row bound afterwards
     * reads that same map.
     */
    private Map<String, UserInfo2> userInfos = new HashMap<>();
    @Override
    public void bindView(View v, int position, EmojiTextMessage content, UIMessage message) {
        fillView(v, position, content,message);
    }

    @Override
    public Spannable getContentSummary(EmojiTextMessage data) {

        return buildSummary(data);
    }

    @Override
    public void onItemClick(View view, int position, EmojiTextMessage content, UIMessage message) {
        handleClick(view, position, content,message);
    }
    @Override
    public void onItemLongClick(View view, int position, EmojiTextMessage content, UIMessage message) {
        handleLongClick(view, position, content,message);
    }
    /**
     * The view must come from newView, because the holder is read from its tag. Both branches
     * rebuild the text piece by piece and differ only in the TextView and layouts they use.
     */
    public void fillView(View v, int position, EmojiTextMessage message , UIMessage uiMessage) {
        EmojiViewHolder viewHolder = (EmojiViewHolder) v.getTag();
        if(uiMessage.getMessageDirection()== Message.MessageDirection.SEND){
            viewHolder.nameText.setVisibility(View.GONE);
            viewHolder.leftLayout.setVisibility(View.GONE);
            viewHolder.rightLayout.setVisibility(View.VISIBLE);
            // append adds to whatever the TextView already shows, so the view is cleared first;
            // without this a recycled row would keep the previous message's text in front of the
            // new one.
            viewHolder.rightContentText.setText("");
            if(null!=message.getContent()&&message.getContent().length()>0) {
                // text of the form "abc[name]def": a name in brackets is replaced by its expression image
                String split[] = message.getContent().split("\\[");
                // Worked example: "a[微笑]x" splits on "[" into "a" and "微笑]x". The piece "a"
                // matches no expression and is appended as text. The piece "微笑]x" splits on "]"
                // into "微笑" and "x", so an image is appended, then "x".
                for (int i = 0; i < split.length; i++) {
                    String content[] = split[i].split("\\]");
                    // A piece made only of "]" characters splits into an empty array and is
                    // dropped, so "a[]" shows just "a".
                    if (content.length == 0) {
                        continue;
                    }
                    Drawable draw = ExpressionResources.getExpressionDrawable(content[0], v.getContext());
                    if(null==draw){
                        // An unknown name is written back with its brackets: "[" only when a "["
                        // came before the piece (i > 0), and "]" only when the piece is longer
                        // than the name. For "a[hi]x", the piece "hi]x" gives "[hi]" and then "x".
                        viewHolder.rightContentText.append((i > 0 ? "[" : "") + content[0] + (split[i].length() > content[0].length() ? "]" : ""));
                    }else {
                        // The image is drawn 50 by 50 pixels over the four characters of "icon",
                        // which stay as the underlying text. The exclusive flags keep text
                        // appended later out of the span.
                        draw.setBounds(0,0,50,50);
                        ImageSpan span = new ImageSpan(draw, ImageSpan.ALIGN_BOTTOM);
                        SpannableString spannableString = new SpannableString("icon");
                        spannableString.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.rightContentText.append(spannableString);
                    }
                    if (content.length > 1) {
                        for (int j = 1; j < content.length; j++) {
                            viewHolder.rightContentText.append(content[j]);
                        }
                    }
                }
            }
        }else {
            try {
                    // Looks up the name by target id; with no entry, nameText is not set here.
                    UserInfo2 userInfo = userInfos.get(uiMessage.getTargetId());

                if(null!=userInfo){
                    viewHolder.nameText.setText(userInfo.getName());
                }
                viewHolder.nameText.setVisibility(View.VISIBLE);
                viewHolder.leftLayout.setVisibility(View.VISIBLE);
                viewHolder.rightLayout.setVisibility(View.GONE);
                viewHolder.contentText.setText("");
                if(null!=message.getContent()&&message.getContent().length()>0) {
                    String split[] = message.getContent().split("\\[");
                    for (int i = 0; i < split.length; i++) {
                        String content[] = split[i].split("\\]");
                        if (content.length == 0) {
                            continue;
                        }
                        Drawable draw = ExpressionResources.getExpressionDrawable(content[0], v.getContext());
                        if (null == draw) {
                            viewHolder.contentText.append((i > 0 ? "[" : "") + content[0] + (split[i].length() > content[0].length() ? "]" : ""));
                        } else {
                            draw.setBounds(0, 0, 50, 50);
                            ImageSpan span = new ImageSpan(draw, ImageSpan.ALIGN_BOTTOM);
                            SpannableString spannableString = new SpannableString("icon");
                            spannableString.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            viewHolder.contentText.append(spannableString);
                        }
                        if (content.length > 1) {
                            for (int j = 1; j < content.length; j++) {
                                viewHolder.contentText.append(content[j]);
                            }
                        }
                    }
                }

            }catch (Exception ex){
                // Any exception in the received branch is only printed, and the row stays as far
                // as it was filled.
                ex.printStackTrace();
            }
        }
    }

    public Spannable buildSummary(EmojiTextMessage data) {
        // Same fixed text for every message; data is not read.
        return new SpannableString("这是一条自定义消息ImageTextMessage");
    }

    /**
     * Only logs the position at error level; handleLongClick does the same.
     */
    public void handleClick(View view, int position, EmojiTextMessage content, UIMessage message) {
        Log.e("点击",""+position);
    }

    public void handleLongClick(View view, int position, EmojiTextMessage content, UIMessage message) {
        Log.e("长按",""+position);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View result = View.inflate(context, R.layout.chat_emoji_message, null);
        EmojiViewHolder viewHolder = new EmojiViewHolder();
        viewHolder.contentText = (TextView) result.findViewById(R.id.content);
        viewHolder.rightContentText = (TextView) result.findViewById(R.id.rcontent);
        viewHolder.nameText = (TextView) result.findViewById(R.id.name);
        viewHolder.leftLayout = (LinearLayout) result.findViewById(R.id.left);
        viewHolder.rightLayout = (LinearLayout) result.findViewById(R.id.right);
        result.setTag(viewHolder);
        // A null read keeps the current map; otherwise the cached object replaces it through an
        // unchecked cast.
        Object get = CacheStore.read("userinfo",context);
        if(null!=get){
            userInfos = (Map<String, UserInfo2>) get;
        }
        return result;
    }
    /**
     * contentText and leftLayout serve received messages, while rightContentText and rightLayout
     * serve sent ones; nameText is shown only for received messages.
     */
    class EmojiViewHolder {
        TextView contentText;
        TextView rightContentText;
        TextView nameText;
        LinearLayout leftLayout;
        LinearLayout rightLayout;
    }
}
