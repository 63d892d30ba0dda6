package info.model;

import java.io.Serializable;

/**
 * A row of the sales detail list, as RetailRanking answers it: item1..item6 are the table's columns
 * (code, name, brand, sold, stock, sales rate).
 */
public class KucunInfo implements Serializable {
    public String item1;
    public String item2;
    public String item3;
    public String item4;
    public String item5;
    public String item6;
    public String item7;
    public String item8;
    public String item9;
    public String item10;
    public String item11;
    public String item12;
    public String item13;
    public String item14;
    public String item15;
    public String goodsImage;
}
