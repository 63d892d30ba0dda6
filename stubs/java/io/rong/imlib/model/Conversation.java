// Stand-in for RongCloud IM (io.rong, not served), part of a small in-process IM: one conversation:
// its latest message, unread count and times.
package io.rong.imlib.model;

public class Conversation {
    /**
     * Only PRIVATE here; RongCloud's enum also has GROUP, CHATROOM, SYSTEM and more.
     */
    public enum ConversationType {
        PRIVATE
    }

    private final ConversationType conversationType;
    private final String targetId;
    private MessageContent latestMessage;
    private long sentTime;
    private long receivedTime;
    private int unreadMessageCount;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(MessageContent content) {
        latestMessage = content;
    }

    /**
     * Always empty in this stub; RongCloud returns the saved draft.
     */
    public String getDraft() {
        return "";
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

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int count) {
        unreadMessageCount = count;
    }
}
