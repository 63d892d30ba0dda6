/*
 * Plain holder of address fields as public mutable Strings with no methods; every field starts
 * null, including isDefault and updateTime, which are Strings rather than boolean or date types.
 */
package com.chinaums.yesrunnerPlugin.model;

public class AddAddressParam {
    public String sid;
    public String customerid;
    public String addressType;
    public String name;
    public String phone;
    public String phone2;
    public String areaCode;
    public String cityCode;
    public String provCode;
    public String areaName;
    public String detailAddress;
    public String remark;
    public String isDefault;
    public String updateTime;
    public String cityName;
    public String provName;
}
