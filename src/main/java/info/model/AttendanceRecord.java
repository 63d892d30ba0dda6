/*
 * Plain data holder for one attendance entry with authorship and timestamps.
 */
package info.model;

public class AttendanceRecord {
    public boolean deleted;
    public String creator;
    public String createTime;
    public String updateTime;
    public String title;
    public String content;
}
