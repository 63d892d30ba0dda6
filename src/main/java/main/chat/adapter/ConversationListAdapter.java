/*
 * Binds conversation items to rows of a swipe list. Each row shows an avatar, a display name, a
 * preview of the latest message, a draft marker, a time and an unread badge. The adapter owns its
 * list: setConversations replaces the contents and removeConversation deletes one entry, and both
 * call notifyDataSetChanged so the list redraws. getView reuses recycled rows through a ViewHolder
 * stored in each row's tag.
 */
package main.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import chat.EmojiTextMessage;
import chat.ImageTextMessage;

import cn.dmuzhi.www.superguide.R;

import io.rong.imlib.model.UnknownMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.NotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

import main.chat.model.ConversationItem;

import tools.time.TimeFormatter;
import tools.image.GlideImageLoader;
import tools.swipemenulistview.BaseSwipeListAdapter;

/**
 * 会话列表适配器
 */
public class ConversationListAdapter extends BaseSwipeListAdapter {

    /**
     * Used to inflate rows and to load avatars.
     */
    private Context context;

    /**
     * Never null. setConversations copies entries into this list rather than keeping the caller's
     * list.
     */
    private ArrayList<ConversationItem> conversations;

    public ConversationListAdapter(Context context) {
        super();
        this.context = context;
        conversations = new ArrayList<>();
    }

    public void setConversations(List<ConversationItem> conversations) {
        this.conversations.clear();
        // Only references are copied, so later changes to the caller's list do not reach the
        // adapter until it is set again.
        this.conversations.addAll(conversations);
        notifyDataSetChanged();
    }

    public void removeConversation(int position) {
        // An index outside the current list throws.
        this.conversations.remove(position);
        notifyDataSetChanged();
    }

    public List<ConversationItem> getConversations() {
        // Returns the backing list itself; changing it without notifyDataSetChanged leaves the
        // view out of step.
        return conversations;
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return getConversation(position);
    }

    public ConversationItem getConversation(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when an earlier row is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row looks up its child views once and stores the holder in its tag. Recycled rows
        // depend on that tag being set here.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = View.inflate(context, R.layout.message_item_layout, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.draftView = (TextView) convertView.findViewById(R.id.draft);
            holder.messageView = (TextView) convertView.findViewById(R.id.message);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.unreadView = (TextView) convertView.findViewById(R.id.msgcount);
            holder.avatar = (ImageView) convertView.findViewById(R.id.headimg);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ConversationItem model = conversations.get(position);

        // Rounded avatar with radius 20; default_profile_phone is passed to the loader as the
        // default image.
        GlideImageLoader.loadRoundedImage(context, model.avatarUrl, holder.avatar, 20, R.drawable.default_profile_phone);

        // A non-empty remark is shown instead of the user name, e.g. remark "Boss" shows Boss.
        if (TextUtils.isEmpty(model.remark))
            holder.nameView.setText(model.userName);
        else
            holder.nameView.setText(model.remark);

        String messageText = "";

        // Types are matched by exact class, so a subclass of any of these falls through, and an
        // unmatched type leaves the preview empty. Only text, emoji text and information
        // notifications show their own text; the rest show a fixed label.
        if (model.conversation.getLatestMessage().getClass() == TextMessage.class) {
            TextMessage textMessage = (TextMessage) model.conversation.getLatestMessage();
            messageText = textMessage.getContent();
        } else if (model.conversation.getLatestMessage().getClass() == EmojiTextMessage.class) {
            EmojiTextMessage emojiTextMessage = (EmojiTextMessage) model.conversation.getLatestMessage();
            messageText = emojiTextMessage.getContent();
        } else if (model.conversation.getLatestMessage().getClass() == ImageMessage.class) {
            messageText = "[图片]";
        } else if (model.conversation.getLatestMessage().getClass() == VoiceMessage.class) {
            messageText = "[语音]";
        } else if (model.conversation.getLatestMessage().getClass() == RichContentMessage.class) {
            messageText = "[图文]";
        } else if (model.conversation.getLatestMessage().getClass() == ImageTextMessage.class) {
            messageText = "[图文]";
        } else if (model.conversation.getLatestMessage().getClass() == NotificationMessage.class) {
            messageText = "[通知]";
        } else if (model.conversation.getLatestMessage().getClass() == LocationMessage.class) {
            messageText = "[位置]";
        } else if (model.conversation.getLatestMessage().getClass() == UnknownMessage.class) {
            messageText = "该版本无法查看此消息";
        } else if (model.conversation.getLatestMessage().getClass() == InformationNotificationMessage.class) {
            InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) model.conversation.getLatestMessage();
            messageText = informationNotificationMessage.getMessage();
        }

        holder.messageView.setText(messageText);

        // Both branches set visibility because a recycled row may still show the previous row's
        // marker.
        if (model.conversation.getDraft().length() > 0) {
            holder.draftView.setVisibility(View.VISIBLE);
        } else {
            holder.draftView.setVisibility(View.GONE);
        }

        long time;
        // A received time of 0 falls back to the sent time; otherwise the received time is shown.
        if (model.conversation.getReceivedTime() == 0) {
            time = model.conversation.getSentTime();
        } else {
            time = model.conversation.getReceivedTime();
        }

        holder.timeView.setText(TimeFormatter.format(time));

        // The badge shows the raw count, e.g. 3 shows "3", and is hidden at zero so a recycled row
        // does not keep an old count.
        if (model.conversation.getUnreadMessageCount() > 0) {
            holder.unreadView.setVisibility(View.VISIBLE);
            holder.unreadView.setText(model.conversation.getUnreadMessageCount() + "");
        } else {
            holder.unreadView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds a row's child views so recycled rows skip findViewById.
     */
    public class ViewHolder {
        TextView nameView;
        TextView draftView;
        TextView messageView;
        TextView timeView;
        TextView unreadView;
        ImageView avatar;
    }
}
