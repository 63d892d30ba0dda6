/*
 * Plain data holder for one approval entry, with public fields only.
 */
package info.model;

public class ApprovalItem {
    public int approvalId;
    public String approvalNote;
    public String approvalState;
}
