/*
 * Plain data holder for one user's identity, contact details and department.
 */
package info.model;

public class UserProfile {
    public String userId;
    public String userName;
    public String avatar;
    public String phone;
    public String email;
    public String department;
}
