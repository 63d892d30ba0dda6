/*
 * Data holder for one BirthdayAdapter row; userId becomes the visited member's number.
 */
package notify.model;

public class BirthdayItem {
	public String userId;
	public String avatarUrl;
	public String name;
	public String birthday;
}
