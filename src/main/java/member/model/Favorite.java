package member.model;

import java.io.Serializable;

/** A product a member likes. */
public class Favorite implements Serializable {
    public String name;
    public String code;
    public String imageUrl;
    public String amount;
    public String number;
}
