/*
 * Serializable JavaBean of five String fields describing one waybill status entry, with plain
 * accessors and a quoting toString. Every field starts null, and no field is parsed or checked.
 */
package com.chinaums.yesrunnerPlugin.model;

import java.io.Serializable;

public class WayBillBean implements Serializable {


    /**
     * signTime : signTime 签收时间
     * signAddress : signAddress 签收地址
     * wlStatus : wlStatus 物流状态信息
     * wlStatusNum : wlStatusNum 物流状态数字
     * waybillNo : 物流流水号
     */

    private String signTime;
    private String signAddress;
    private String wlStatus;
    private String wlStatusNum;
    private String waybillNo;

    public String getWaybillNo() {
        return waybillNo;
    }

    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }

    /**
     * Returns the text as stored, so a value such as "3" stays a String; Integer.parseInt is
     * needed for numeric use and throws NumberFormatException on null or non-digit text.
     */
    public String getWlStatusNum() {
        return wlStatusNum;
    }

    public void setWlStatusNum(String wlStatusNum) {
        this.wlStatusNum = wlStatusNum;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public String getSignAddress() {
        return signAddress;
    }

    public void setSignAddress(String signAddress) {
        this.signAddress = signAddress;
    }

    public String getWlStatus() {
        return wlStatus;
    }

    public void setWlStatus(String wlStatus) {
        this.wlStatus = wlStatus;
    }

    /**
     * Follows declaration order, with signTime first and waybillNo last; an unset field shows as
     * 'null' inside quotes, and an empty one as ''.
     */
    @Override
    public String toString() {
        return "WayBillBean{" +
                "signTime='" + signTime + '\'' +
                ", signAddress='" + signAddress + '\'' +
                ", wlStatus='" + wlStatus + '\'' +
                ", wlStatusNum='" + wlStatusNum + '\'' +
                ", waybillNo='" + waybillNo + '\'' +
                '}';
    }

}
