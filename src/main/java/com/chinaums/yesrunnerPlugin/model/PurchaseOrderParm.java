/*
 * Collects the fields of a supplies order before it is sent: buyer, two phones, province, city and
 * county as name and code pairs, street, shop and memo. It is mostly write-only; only customerid,
 * name, phone2 and memo can be read back.
 */
package com.chinaums.yesrunnerPlugin.model;

/**
 * The body of a merchant supplies order (PS01).
 */
public class PurchaseOrderParm {

    /**
     * Gson, the library GsonUtils uses, takes JSON keys from field names. If this object goes
     * through it, these lower-case names become the request keys, and renaming a field changes the
     * body.
     */
    private String customerid;
    private String name;
    private String phone1;
    private String phone2;
    private String provname;
    private String provcode;
    private String cityname;
    private String citycode;
    private String areaname;
    private String areacode;
    private String detailaddress;
    private String shopid;
    private String memo;
    private String shopname;

    public String getCustomerid() {
        return customerid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * phone1 has no getter, unlike phone2, so it can be set but not read back from this object.
     */
    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public void setProvname(String provname) {
        this.provname = provname;
    }

    public void setProvcode(String provcode) {
        this.provcode = provcode;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public void setDetailaddress(String detailaddress) {
        this.detailaddress = detailaddress;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }
}
