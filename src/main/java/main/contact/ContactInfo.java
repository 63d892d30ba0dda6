/*
 * Plain holder for one contact's name, phone, email and avatar URL.
 */
package main.contact;

public class ContactInfo {

    public String name;
    public String phone;
    public String email;
    public String avatarUrl;
}
