package chat.model;

import java.io.Serializable;

/** A message row of a chat: time is when it was sent, showTime the label shown above it (null for none). */
public class ChatMessageItem implements Serializable {
    public int messageId;
    public boolean isSend;
    public boolean statusOk;
    public String name;
    public String avatarUrl;
    public String time;
    public String showTime;
    public String content;
}
