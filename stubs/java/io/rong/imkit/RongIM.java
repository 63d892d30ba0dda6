// Stand-in for RongCloud IM (io.rong, not served), part of a small in-process IM: the kit over
// RongIMClient. It registers message types and their providers, caches user names, opens the chat
// screen, and sends as the kit does (the send listener hears each message before and after).
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Works only against the in-memory RongIMClient, so nothing reaches a server, message types are
 * only checked, and every send succeeds on the main thread after two posts, unlike the real kit,
 * whose sends go over the network and can fail.
 */
public class RongIM {
    public enum SentMessageErrorCode {
        NOT_IN_CHATROOM, NOT_IN_DISCUSSION, NOT_IN_GROUP, REJECTED_BY_BLACKLIST
    }

    public interface OnSendMessageListener {
        /** @return the message to send, or null to send nothing */
        Message onSend(Message message);

        /** @param errorCode null when sent */
        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);
    }

    private static RongIM instance;
    private static ConversationBehaviorListener conversationBehaviorListener;

    private final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> providers = new HashMap<>();
    private final Map<String, UserInfo> userInfos = new HashMap<>();
    private OnSendMessageListener sendMessageListener;

    public static void init(Context context) {
        RongIMClient.init();
        RongExtensionManager.init();
        instance = new RongIM();
    }

    public static RongIM getInstance() {
        return instance;
    }

    /** A message type must name itself with @MessageTag. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        // This only checks the annotation and keeps nothing, whereas the real kit registers the
        // type so that messages of it can be encoded and decoded.
        if (type.getAnnotation(MessageTag.class) == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    public void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        providers.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    /** The provider registered for a content's type, or null. */
    public IContainerItemProvider.MessageProvider<?> getMessageTemplate(Class<?> contentType) {
        return providers.get(contentType);
    }

    public void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfos.put(userInfo.getUserId(), userInfo);
    }

    public UserInfo getUserInfo(String userId) {
        return userInfos.get(userId);
    }

    /** Opens the chat screen: rong://PACKAGE/conversation/private?targetId=..&title=.. */
    public void startPrivateChat(Context context, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
                .appendPath("private").appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId);
        RongIMClient.post(() -> callback.onSuccess(Boolean.TRUE));
    }

    public boolean deleteMessages(int[] messageIds) {
        return RongIMClient.getInstance().deleteMessages(messageIds);
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    /**
     * pushContent and pushData are ignored here; the real kit passes them on for the push
     * notification.
     */
    public void sendMessage(Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        send(message, callback);
    }

    public void sendLocationMessage(Message message, String pushContent, String pushData,
                                    final IRongCallback.ISendMessageCallback callback) {
        send(message, callback);
    }

    public void sendImageMessage(Conversation.ConversationType type, String targetId, final ImageMessage content,
                                 String pushContent, String pushData,
                                 final RongIMClient.SendImageMessageCallback callback) {
        send(Message.obtain(targetId, type, content), new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                callback.onAttached(message);
            }

            @Override
            public void onSuccess(Message message) {
                // With no upload, the local URI stands in for the remote one and progress jumps
                // straight to 100, where the real kit uploads the image and reports progress as it
                // goes.
                if (content.getRemoteUri() == null) {
                    content.setRemoteUri(content.getLocalUri());
                }
                callback.onProgress(message, 100);
                callback.onSuccess(message);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                callback.onError(message, errorCode);
            }
        });
    }

    /** Stores the message, then marks it sent; the callbacks and the send listener run on the main thread. */
    private void send(Message message, final IRongCallback.ISendMessageCallback callback) {
        RongIMClient.post(() -> {
            final Message toSend = sendMessageListener != null ? sendMessageListener.onSend(message) : message;
            if (toSend == null) {
                return;
            }
            RongIMClient.getInstance().insert(toSend);
            if (callback != null) {
                callback.onAttached(toSend);
            }
            RongIMClient.post(() -> {
                toSend.setSentStatus(Message.SentStatus.SENT);
                RongIMClient.getInstance().changed();
                if (callback != null) {
                    callback.onSuccess(toSend);
                }
                if (sendMessageListener != null) {
                    sendMessageListener.onSent(toSend, null);
                }
            });
        });
    }
}
