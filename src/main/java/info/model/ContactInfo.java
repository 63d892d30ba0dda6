/*
 * Plain data holder for one contact's details, grouping and remark.
 */
package info.model;

public class ContactInfo {
    public String contactName;
    public String contactPhone;
    public String contactAddress;
    public String contactGroup;
    public String contactRemark;
}
