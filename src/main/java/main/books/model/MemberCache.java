/*
 * Static fields holding a member list and count, starting at null and 0.
 */
package main.books.model;

import java.util.List;

public class MemberCache {
    public static List<Member> members = null;
    public static int count = 0;
}
