// Stand-in for RongCloud IM (io.rong, not served), part of a small in-process IM: one stored message.
package io.rong.imlib.model;

import io.rong.imlib.MessageTag;

public class Message {
    public enum MessageDirection {
        SEND, RECEIVE
    }

    /**
     * Only three states here; RongCloud's SentStatus also has RECEIVED, READ and others.
     */
    public enum SentStatus {
        SENDING, FAILED, SENT
    }

    public static class ReceivedStatus {
        private boolean read;

        /**
         * Takes a boolean in this stub; RongCloud's ReceivedStatus is built from an int flag.
         */
        public ReceivedStatus(boolean read) {
            this.read = read;
        }

        public boolean isRead() {
            return read;
        }

        public void setRead() {
            read = true;
        }
    }

    private final String targetId;
    private final Conversation.ConversationType conversationType;
    private final MessageContent content;
    private int messageId;
    private MessageDirection messageDirection = MessageDirection.SEND;
    private SentStatus sentStatus = SentStatus.SENDING;
    private ReceivedStatus receivedStatus = new ReceivedStatus(true);
    private long sentTime;
    private long receivedTime;
    private String senderUserId;

    private Message(String targetId, Conversation.ConversationType conversationType, MessageContent content) {
        this.targetId = targetId;
        this.conversationType = conversationType;
        this.content = content;
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        return new Message(targetId, type, content);
    }

    /** the object name in the content's @MessageTag */
    public String getObjectName() {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? null : tag.value();
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public MessageContent getContent() {
        return content;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int id) {
        messageId = id;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection direction) {
        messageDirection = direction;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus status) {
        sentStatus = status;
    }

    public ReceivedStatus getReceivedStatus() {
        return receivedStatus;
    }

    public void setReceivedStatus(ReceivedStatus status) {
        receivedStatus = status;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long time) {
        sentTime = time;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long time) {
        receivedTime = time;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String userId) {
        senderUserId = userId;
    }
}
