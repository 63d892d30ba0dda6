package member.model;

import java.io.Serializable;

/** An order of a member. */
public class MemberSection implements Serializable {
    public String orderNo;
    public String orderDate;
    public String headImgUrl;
    public String title;
    public String amount;
}
