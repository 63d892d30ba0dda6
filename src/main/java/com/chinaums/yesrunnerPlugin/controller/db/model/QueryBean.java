/*
 * ORMLite entity for the waybillInfo table that mirrors QueryBaybillBean column for column and is
 * also Serializable. Only the annotated fields are stored; the WayBillBean list is kept in memory
 * only.
 */
package com.chinaums.yesrunnerPlugin.controller.db.model;

import com.chinaums.yesrunnerPlugin.model.WayBillBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * QueryBaybillBean declares the same table and columns, so both classes read and write the same
 * rows.
 */
@DatabaseTable(tableName = "waybillInfo")
public class QueryBean implements Serializable {
    /**
     * The database assigns this on create; leave it 0 for new rows, since delete(int) and
     * deleteById look rows up by this value.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String orderId;
    @DatabaseField
    private String waybillNo;//运单号
    @DatabaseField
    private String wlName;//物流名称
    @DatabaseField
    private String wlPic;//图标URL
    @DatabaseField
    private String logisticsId;//物流ID
    @DatabaseField
    private String shipperCode;//物流公司编号
    /**
     * The only stored form of the logistics details; the list below is not saved with it.
     */
    @DatabaseField
    private String wlInfo;//物流信息
    /**
     * Never written to the table, so it is null after a load; it is serialized with the object,
     * which fails unless WayBillBean is Serializable too.
     */
    private List<WayBillBean> wlInfoList;//物流信息列表


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWlInfo() {
        return wlInfo;
    }

    public void setWlInfo(String wlInfo) {
        this.wlInfo = wlInfo;
    }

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

    public List<WayBillBean> getWlInfoList() {
        return wlInfoList;
    }

    public void setWlInfoList(List<WayBillBean> wlInfoList) {
        this.wlInfoList = wlInfoList;
    }

    public String getLogisticsId() {
        return logisticsId;
    }

    public void setLogisticsId(String logisticsId) {
        this.logisticsId = logisticsId;
    }

    public String getShipperCode() {
        return shipperCode;
    }

    public void setShipperCode(String shipperCode) {
        this.shipperCode = shipperCode;
    }

    /**
     * Includes every field, with wlInfoList printed through the list's own toString and shown as
     * null for rows just loaded.
     */
    @Override
    public String toString() {
        return "QueryBean{" +
                "id=" + id +
                ", orderId='" + orderId + '\'' +
                ", waybillNo='" + waybillNo + '\'' +
                ", wlName='" + wlName + '\'' +
                ", wlPic='" + wlPic + '\'' +
                ", logisticsId='" + logisticsId + '\'' +
                ", shipperCode='" + shipperCode + '\'' +
                ", wlInfo='" + wlInfo + '\'' +
                ", wlInfoList=" + wlInfoList +
                '}';
    }
}
