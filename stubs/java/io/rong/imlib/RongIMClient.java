// Stand-in for RongCloud IM (io.rong, not served): the client of a small in-process IM. It keeps
// the messages of each conversation in memory (ids ascending), sends by storing (the message is
// stored, then sent), lists conversations newest first and history newest first, and takes
// incoming messages through receiveMessage, the loopback that stands in for the server. Every
// callback runs on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps everything in memory for one process, so nothing survives a restart and nothing reaches a
 * server; receiveMessage, receiveTypingStatus and the store listeners have no counterpart in the
 * real client, and no call here ever reports an error.
 */
public class RongIMClient {
    public enum ErrorCode {
        RC_CONN_USER_OR_PASSWD_ERROR, RC_MSG_SEND_FAIL
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T result);

        public abstract void onError(ErrorCode errorCode);
    }

    /** onSuccess gets the user id (a String) */
    @SuppressWarnings("rawtypes")
    public abstract static class ConnectCallback extends ResultCallback {
        public abstract void onTokenIncorrect();
    }

    public abstract static class SendMessageCallback {
        /** @param messageId the Integer id of the sent message */
        public abstract void onSuccess(Object messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface TypingStatusListener {
        void onTypingStatusChanged(Conversation.ConversationType type, String targetId,
                                   Collection<TypingMessage.TypingStatus> typingStatusSet);
    }

    public interface OnReceiveMessageListener {
        /** @param left how many messages are still to come */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, DISCONNECTED
        }

        void onChanged(ConnectionStatus status);
    }

    private static RongIMClient instance;
    private static TypingStatusListener typingStatusListener;

    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, List<Message>> messages = new LinkedHashMap<>();
    private final List<Runnable> storeListeners = new CopyOnWriteArrayList<>();
    private int lastMessageId;
    private String currentUserId;
    private OnReceiveMessageListener receiveListener;
    private ConnectionStatusListener connectionStatusListener;

    /** Starts an empty IM (RongIM.init calls it). */
    public static void init() {
        instance = new RongIMClient();
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    public static void setTypingStatusListener(TypingStatusListener listener) {
        typingStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        instance.receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        instance.connectionStatusListener = listener;
    }

    /** The token names the user here: this IM has no token server. */
    public static void connect(String token, final ConnectCallback callback) {
        final RongIMClient client = instance;
        client.currentUserId = token == null ? "" : token;
        post(() -> {
            if (client.connectionStatusListener != null) {
                client.connectionStatusListener.onChanged(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            }
            callback.onSuccess(client.currentUserId);
        });
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    /** Newest first, by the time of the latest message. */
    public synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>(conversations.values());
        Collections.sort(list, (a, b) -> Long.compare(Math.max(b.getSentTime(), b.getReceivedTime()),
                Math.max(a.getSentTime(), a.getReceivedTime())));
        return list;
    }

    /** Up to count messages older than oldestMessageId (0 or less: from the newest), newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId,
                                   int count, final ResultCallback<List<Message>> callback) {
        final List<Message> result = new ArrayList<>();
        synchronized (this) {
            List<Message> stored = messages.get(key(type, targetId));
            for (int i = stored == null ? -1 : stored.size() - 1; i >= 0 && result.size() < count; i--) {
                if (oldestMessageId <= 0 || stored.get(i).getMessageId() < oldestMessageId) {
                    result.add(stored.get(i));
                }
            }
        }
        post(() -> callback.onSuccess(result));
    }

    /**
     * Always succeeds one post after storing, and pushContent and pushData are ignored.
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, final SendMessageCallback sendCallback,
                            final ResultCallback<Message> storedCallback) {
        final Message message = insert(Message.obtain(targetId, type, content));
        post(() -> {
            if (storedCallback != null) {
                storedCallback.onSuccess(message);
            }
            message.setSentStatus(Message.SentStatus.SENT);
            changed();
            if (sendCallback != null) {
                sendCallback.onSuccess(message.getMessageId());
            }
        });
    }

    /** Stores a message of this user as being sent. */
    public Message insert(Message message) {
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSenderUserId(currentUserId);
        message.setSentTime(System.currentTimeMillis());
        store(message);
        return message;
    }

    /** The loopback for the server: an incoming message from senderUserId, stored and delivered. */
    public Message receiveMessage(Conversation.ConversationType type, String senderUserId, MessageContent content) {
        final Message message = Message.obtain(senderUserId, type, content);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentStatus(Message.SentStatus.SENT);
        message.setReceivedStatus(new Message.ReceivedStatus(false));
        message.setSenderUserId(senderUserId);
        message.setSentTime(System.currentTimeMillis());
        message.setReceivedTime(message.getSentTime());
        store(message);
        post(() -> {
            if (receiveListener != null) {
                receiveListener.onReceived(message, 0);
            }
        });
        return message;
    }

    private void store(Message message) {
        synchronized (this) {
            String key = key(message.getConversationType(), message.getTargetId());
            message.setMessageId(++lastMessageId);
            List<Message> list = messages.get(key);
            if (list == null) {
                list = new ArrayList<>();
                messages.put(key, list);
            }
            list.add(message);
            Conversation conversation = conversations.get(key);
            if (conversation == null) {
                conversation = new Conversation(message.getConversationType(), message.getTargetId());
                conversations.put(key, conversation);
            }
            conversation.setLatestMessage(message.getContent());
            conversation.setSentTime(message.getSentTime());
            conversation.setReceivedTime(message.getReceivedTime());
            MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
            if (message.getMessageDirection() == Message.MessageDirection.RECEIVE && tag != null
                    && (tag.flag() & MessageTag.ISCOUNTED) != 0) {
                conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
            }
        }
        post(this::changed);
    }

    public boolean deleteMessages(int[] messageIds) {
        synchronized (this) {
            for (Map.Entry<String, List<Message>> entry : messages.entrySet()) {
                List<Message> list = entry.getValue();
                for (int id : messageIds) {
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (list.get(i).getMessageId() == id) {
                            list.remove(i);
                        }
                    }
                }
                Conversation conversation = conversations.get(entry.getKey());
                if (conversation != null && !list.isEmpty()) {
                    conversation.setLatestMessage(list.get(list.size() - 1).getContent());
                }
            }
        }
        post(this::changed);
        return true;
    }

    /** Drops the conversation and its messages. */
    public synchronized void removeConversation(Conversation.ConversationType type, String targetId) {
        // The real client removes only the list entry and keeps the messages; this drops both.
        conversations.remove(key(type, targetId));
        messages.remove(key(type, targetId));
    }

    /** The conversation is read: no unread count, every received message read. */
    public synchronized boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        Conversation conversation = conversations.get(key(type, targetId));
        if (conversation != null) {
            conversation.setUnreadMessageCount(0);
            for (Message message : messages.get(key(type, targetId))) {
                message.getReceivedStatus().setRead();
            }
        }
        return true;
    }

    /** The loopback for the server: the other side's typing status, raised to the listener (empty: stopped). */
    public void receiveTypingStatus(final Conversation.ConversationType type, final String targetId,
                                 final Collection<TypingMessage.TypingStatus> statuses) {
        post(() -> {
            if (typingStatusListener != null) {
                typingStatusListener.onTypingStatusChanged(type, targetId, statuses);
            }
        });
    }

    /** Tells the chat screens that the stored messages changed (called on the main thread). */
    public void addStoreListener(Runnable listener) {
        storeListeners.add(listener);
    }

    public void removeStoreListener(Runnable listener) {
        storeListeners.remove(listener);
    }

    public void changed() {
        for (Runnable listener : storeListeners) {
            listener.run();
        }
    }
}
