/*
 * A serializable record for one member as parsed by MemberApi. Optional fields start as "" or "0"
 * so the adapters can test them without a null check.
 */
package main.books.model;

import java.io.Serializable;
import java.util.Date;

public class Member implements Serializable {
    public String memberNo;
    public String name;
    public String realName;
    public String mobile;
    public String avatarUrl;
    public String remark;
    public Date followDate;
    /**
     * These defaults stand whenever the reply lacks webchat, followtime or is_subscribe. The
     * adapters compare webchat and subscribed with "1".
     */
    public String webchat = "";
    public String followTime = "";
    public String subscribed = "0";

    public Member() {
        name = "";
        realName = "";
        mobile = "";
    }
}
