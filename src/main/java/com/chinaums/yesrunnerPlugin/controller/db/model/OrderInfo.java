/*
 * ORMLite entity holding one order's id, waybill number, logistics name and icon URL as plain
 * string columns.
 */
package com.chinaums.yesrunnerPlugin.controller.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * No tableName is given, so ORMLite derives the table name from the class name.
 */
@DatabaseTable
public class OrderInfo {
    /**
     * No field is marked as id, so ORMLite calls that look rows up by id, such as queryForId or
     * deleteById, cannot be used with this class.
     */
    @DatabaseField
    private String orderId;//订单ID

    @DatabaseField
    private String waybillNo;//运单号

    @DatabaseField
    private String wlName;//物流名称

    @DatabaseField
    private String wlPic;//图标URL


    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getWaybillNo() {
        return waybillNo;
    }

    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }

    public String getWlName() {
        return wlName;
    }

    public void setWlName(String wlName) {
        this.wlName = wlName;
    }

    public String getWlPic() {
        return wlPic;
    }

    public void setWlPic(String wlPic) {
        this.wlPic = wlPic;
    }


    @Override
    public String toString() {
        return "OrderInfo{" +
                "orderId='" + orderId + '\'' +
                ", waybillNo='" + waybillNo + '\'' +
                ", wlName='" + wlName + '\'' +
                ", wlPic='" + wlPic + '\'' +
                '}';
    }
}
