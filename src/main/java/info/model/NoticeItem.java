/*
 * Plain data holder for one notice with id, title and body.
 */
package info.model;

public class NoticeItem {
    public int noticeId;
    public String noticeTitle;
    public String noticeBody;
}
