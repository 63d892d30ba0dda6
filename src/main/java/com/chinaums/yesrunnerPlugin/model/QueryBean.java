/*
 * ORMLite entity that persists one query record as seven annotated String columns plus a generated
 * integer id, while wlInfoList has no @DatabaseField and lives only in memory. ORMLite builds the
 * rows it reads back through the implicit no-argument constructor, so adding a constructor with
 * parameters means keeping a no-argument one as well.
 */
package com.chinaums.yesrunnerPlugin.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * With no tableName given, ORMLite derives the table name from the class name, and column names
 * come from field names, so renaming either changes the schema.
 */
@DatabaseTable
public class QueryBean implements Serializable {
    /**
     * generatedId lets the database assign the key on create, and ORMLite writes it back into id;
     * before that, id holds 0.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String orderId;
    @DatabaseField
    private String waybillNo;
    @DatabaseField
    private String wlName;
    @DatabaseField
    private String wlPic;
    @DatabaseField
    private String logisticsId;
    @DatabaseField
    private String shipperCode;
    @DatabaseField
    private String wlInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Not annotated, so it is neither stored nor loaded; a QueryBean read from the database has
     * this list null, while wlInfo is read back.
     */
    private List<WayBillBean> wlInfoList;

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
