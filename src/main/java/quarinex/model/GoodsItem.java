package quarinex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A goods line of the stock query, with its stock per attribute. */
public class GoodsItem implements Serializable {
    public String storeId;
    public String goodId;
    public String goodsSn;
    public String goodsName;
    public String store;
    public String attr1;
    public String attr1Name;
    public String goodsAttr;
    public String warehouseId;
    public String saleNum;
    public String joinTime;
    public String lastTime;
    public ArrayList<GoodsAttr> attrs = new ArrayList<GoodsAttr>();
    public List<String> attrNames = new ArrayList<String>();

    /** An attribute value and its stock. */
    public static class GoodsAttr implements Serializable {
        public String name;
        public String stock;
    }
}
