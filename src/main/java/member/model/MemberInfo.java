/*
 * Carries one customer's profile in public fields, nearly all of them text. star is the only
 * numeric field and is 0 unless set. Because the class is Serializable, it can be put in an Intent
 * extra.
 */
package member.model;

import java.io.Serializable;

/** A member (customer) as the member screens show it. */
public class MemberInfo implements Serializable {
    public String memberNo;
    public String name;
    public String realName;
    public String mobile;
    public String grade;
    public String chuzhi;
    public String jifen;
    public String birthday;
    public String storeName;
    public String headImageUrl;
    public String card;
    public String amount;
    public String cardNumber;
    public String cika;
    public String charge;
    public String group;
    public int star;
}
