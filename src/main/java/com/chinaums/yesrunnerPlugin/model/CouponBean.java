/*
 * Holds one coupon with every value, money and dates included, as a string. It has only getters,
 * so a parser fills instances and nothing in this class changes them. Being Serializable, it can
 * be put into an Intent.
 */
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

    public String getCouponName() {
        return couponName;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getMoney() {
        return money;
    }

    public String getIsuse() {
        return isuse;
    }
}
