package work.model;

import java.io.Serializable;

/** A manual entry: icon, title, link and product. */
public class Badge implements Serializable {
    public String icon;
    public String subtitle;
    public String link;
    public String productId;
    public String badge;
    public String priority;
}
