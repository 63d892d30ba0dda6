/*
 * Plain data holder for one message with id, title and body.
 */
package info.model;

public class MessageItem {
    public int messageId;
    public String messageTitle;
    public String messageBody;
}
