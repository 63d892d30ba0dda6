/*
 * Holds one address-book entry as strings, with both the names and the codes of province, city and
 * county. It is Serializable, so it can be put into an Intent or Bundle. Most fields have a getter
 * and a setter. sid, addressType, isDefault, isTop and token have only getters, so they receive
 * values only from code that fills fields directly, such as a JSON parser.
 */
package com.chinaums.yesrunnerPlugin.model;

import java.io.Serializable;

/**
 * A contact address of the address book (PTX1-PTX5, PTX7): province, city and county with their codes,
 * the street, and the default, pinned and QR-token state.
 */
public class AddressInfoBean implements Serializable {

    private String sid;
    private String customerid;
    private String addressType;
    private String name;
    private String phone;
    private String phone2;
    /**
     * Each region is kept twice, as a display name and as a code, with separate setters, so a
     * caller changing the region must set both halves to keep them matching.
     */
    private String provName;
    private String provCode;
    private String cityName;
    private String cityCode;
    private String areaName;
    private String areaCode;
    /**
     * Only the street part; province, city and county live in the fields above, so a full address
     * has to join them.
     */
    private String detailAddress;
    private String remark;
    /**
     * These flags are typed String, so callers compare them as text rather than testing them as
     * booleans.
     */
    private String isDefault;
    private String isTop;
    private String token;

    public String getSid() {
        return sid;
    }

    public String getCustomerid() {
        return customerid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public String getAddressType() {
        return addressType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getProvName() {
        return provName;
    }

    public void setProvName(String provName) {
        this.provName = provName;
    }

    public String getProvCode() {
        return provCode;
    }

    public void setProvCode(String provCode) {
        this.provCode = provCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public String getIsTop() {
        return isTop;
    }

    public String getToken() {
        return token;
    }
}
