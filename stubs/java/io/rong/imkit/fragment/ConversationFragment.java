// Stand-in for RongCloud IM (io.rong, not served), part of a small in-process IM: the chat screen's
// fragment. It shows the conversation named by the activity's data URI (…/conversation/<type>?
// targetId=..), oldest first: registered types through their providers, the built-in ones as text.
// A click goes to the behaviour listener first, then to the provider; the sender's name is the
// portrait. Below: the plugin buttons of the extension modules and a text input that sends.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Builds its screen in code and, while resumed, redraws the whole list on each store change
 * through RongIMClient's store listeners, which the real client does not have.
 */
public class ConversationFragment extends Fragment {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private final List<Message> messages = new ArrayList<>();
    private MessageAdapter adapter;
    private final Runnable reload = this::reload;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        Uri data = getActivity().getIntent().getData();
        targetId = data.getQueryParameter("targetId");
        conversationType = Conversation.ConversationType.valueOf(data.getLastPathSegment().toUpperCase(Locale.US));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(context);
        adapter = new MessageAdapter();
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout plugins = new LinearLayout(context);
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            for (final IPluginModule plugin : module.getPluginModules(conversationType)) {
                Button button = new Button(context);
                button.setText(plugin.obtainTitle(context));
                button.setOnClickListener(v -> plugin.onClick(this));
                plugins.addView(button);
            }
        }
        root.addView(plugins);

        LinearLayout inputBar = new LinearLayout(context);
        final EditText input = new EditText(context);
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString();
            if (text.trim().length() > 0) {
                input.setText("");
                RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, TextMessage.obtain(text)),
                        null, null, null);
            }
        });
        inputBar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        inputBar.addView(send);
        root.addView(inputBar);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().addStoreListener(reload);
        reload();
    }

    @Override
    public void onPause() {
        RongIMClient.getInstance().removeStoreListener(reload);
        super.onPause();
    }

    private void reload() {
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
        // Loads the whole history in one call, where the real fragment pages through it; an error
        // callback is dropped without effect.
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, -1, Integer.MAX_VALUE,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> history) {
                        messages.clear();
                        messages.addAll(history);
                        Collections.reverse(messages);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    private static String text(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof ImageMessage) {
            return "[图片]";
        } else if (content instanceof LocationMessage) {
            return "[位置] " + ((LocationMessage) content).getPoi();
        }
        return "";
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessageId();
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Context context = parent.getContext();
            final Message message = messages.get(position);
            final UIMessage uiMessage = new UIMessage(message);
            // convertView is ignored and each row is built anew, and built-in types with no
            // registered provider show as plain text, unlike the real kit, which has its own
            // providers for them.
            final IContainerItemProvider.MessageProvider provider =
                    RongIM.getInstance().getMessageTemplate(message.getContent().getClass());
            ProviderTag tag = provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            if (tag == null || tag.showPortrait()) {
                final UserInfo sender = RongIM.getInstance().getUserInfo(message.getSenderUserId());
                // The sender's name as text stands in for the real kit's portrait image.
                TextView portrait = new TextView(context);
                portrait.setText(sender != null ? sender.getName() : message.getSenderUserId());
                portrait.setOnClickListener(v -> {
                    RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                    if (listener != null) {
                        listener.onUserPortraitClick(context, conversationType, sender != null ? sender
                                : new UserInfo(message.getSenderUserId(), message.getSenderUserId(), null));
                    }
                });
                row.addView(portrait);
            }
            final View content;
            if (provider != null) {
                content = provider.newView(context, row);
                provider.bindView(content, position, message.getContent(), uiMessage);
            } else {
                TextView textView = new TextView(context);
                textView.setText(text(message.getContent()));
                content = textView;
            }
            row.addView(content);
            content.setOnClickListener(v -> {
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                if ((listener == null || !listener.onMessageClick(context, v, message)) && provider != null) {
                    provider.onItemClick(v, position, message.getContent(), uiMessage);
                }
            });
            content.setOnLongClickListener(v -> {
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                if ((listener == null || !listener.onMessageLongClick(context, v, message)) && provider != null) {
                    provider.onItemLongClick(v, position, message.getContent(), uiMessage);
                }
                return true;
            });
            return row;
        }
    }
}
