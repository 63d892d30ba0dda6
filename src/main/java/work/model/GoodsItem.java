package work.model;

import java.io.Serializable;

/** A goods line of a write-off voucher. */
public class GoodsItem implements Serializable {
    public String id;
    public String name;
    public String sn;
    public String attr;
    public String shopPrice;
    public String number;
    public String refund;
    public String originalPrice;
    public String image;
}
