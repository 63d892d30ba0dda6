/*
 * Plain data holder for one report with id, title and content.
 */
package info.model;

public class ReportItem {
    public int reportId;
    public String reportTitle;
    public String reportContent;
}
