/*
 * Display model for one conversation row: the conversation plus the other user's name, remark and
 * avatar.
 */
package main.chat.model;

import io.rong.imlib.model.Conversation;

public class ConversationItem {
    public Conversation.ConversationType type;
    public Conversation conversation;
    public String userName;
    public String remark;
    public String avatarUrl;
}
