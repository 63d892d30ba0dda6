package com.chinaums.yesrunnerPlugin.model;

import java.io.Serializable;

/**
 * A coupon (MYCP); isuse is "0" usable, "1" used, "2" expired.
 */
public class CouponBean implements Serializable {

    private String couponID;
    private String couponName;
    private String starttime;
    private String endtime;
    private String money;
    private String isuse;

    public String getCouponID() {
        return couponID;
    }

    public void setCouponID(String couponID) {
        this.couponID = couponID;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getIsuse() {
        return isuse;
    }

    public void setIsuse(String isuse) {
        this.isuse = isuse;
    }
}
