/*
 * Serializable container that pairs two raw strings with two lists of inner-class records,
 * OrderInfo rows and UpdateInfo rows. Both inner classes are non-static, so each instance keeps a
 * hidden reference to the ItemOrderBean that created it. The lists are stored and returned as the
 * same objects, with no copying, so changing a returned list changes the bean. OrderInfo gives
 * every String field an empty-string default, gives statusNum "15", and leaves usedTime null.
 */
package com.chinaums.yesrunnerPlugin.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from this class's fields. Serializing
 * the bean also writes both lists, so every element must be serializable, which OrderInfo and
 * UpdateInfo are.
 */
public class ItemOrderBean implements Serializable {

    /**
     * Raw String forms kept beside the typed lists below; this class never converts between them,
     * so setting one leaves the other unchanged.
     */
    private String orderInfo;
    private String lastUpdateList;
    /**
     * Bean-style tools take the property name orderDatss from getOrderDatss and setOrderDatss, so
     * renaming the field or its accessors changes that name.
     */
    private List<OrderInfo> orderDatss;
    /**
     * Neither list is created by this class; both stay null until their setter runs, so iterating
     * a fresh bean's list throws NullPointerException.
     */
    private List<UpdateInfo> updateDatas;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getLastUpdateList() {
        return lastUpdateList;
    }

    public void setLastUpdateList(String lastUpdateList) {
        this.lastUpdateList = lastUpdateList;
    }

    public List<OrderInfo> getOrderDatss() {
        return orderDatss;
    }

    public void setOrderDatss(List<OrderInfo> orderDatss) {
        this.orderDatss = orderDatss;
    }

    public List<UpdateInfo> getUpdateDatas() {
        return updateDatas;
    }

    public void setUpdateDatas(List<UpdateInfo> updateDatas) {
        this.updateDatas = updateDatas;
    }

    /**
     * Prints only orderInfo and lastUpdateList; neither list appears, so a logged bean does not
     * show how many OrderInfo or UpdateInfo entries it holds.
     */
    @Override
    public String toString() {
        return "ItemOrderBean{" +
                "orderInfo='" + orderInfo + '\'' +
                ", lastUpdateList='" + lastUpdateList + '\'' +
                '}';
    }

    /**
     * Non-static inner class, so each instance needs an enclosing ItemOrderBean, e.g. bean.new
     * UpdateInfo(). Like OrderInfo, it implements Serializable. Both fields start null.
     */
    public class UpdateInfo implements Serializable {

        /**
         * Same names as OrderInfo's orderFlag and lastUpdateTime fields, but kept separately;
         * setting one here leaves every OrderInfo unchanged.
         */
        private String orderFlag;
        private String lastUpdateTime;

        public void setOrderFlag(String orderFlag) {
            this.orderFlag = orderFlag;
        }

        public void setLastUpdateTime(String lastUpdateTime) {
            this.lastUpdateTime = lastUpdateTime;
        }

        public String getOrderFlag() {
            return orderFlag;
        }

        public String getLastUpdateTime() {
            return lastUpdateTime;
        }

        @Override
        public String toString() {
            return "UpdateInfo{" +
                    "orderFlag='" + orderFlag + '\'' +
                    ", lastUpdateTime='" + lastUpdateTime + '\'' +
                    '}';
        }
    }

    /**
     * Non-static like UpdateInfo, so it is built with bean.new OrderInfo(), and serializing one
     * also writes its enclosing ItemOrderBean, including both of that bean's lists.
     */
    public class OrderInfo implements Serializable {

        /**
         * Every String field starts as "", so getters on a fresh object return "" rather than
         * null; only statusNum and usedTime differ.
         */
        private String wlPic = "";
        private String wlName = "";
        private String logisticsId = "";
        private String logisticsTel = "";
        private String orderId = "";
        private String waybillNo = "";
        /**
         * A fresh OrderInfo reports "15" here, not "", so a test that treats "" as an unset status
         * never fires for this field.
         */
        private String statusNum = "15";
        /**
         * The receiver fields match the sender fields below one for one (name, tel, province,
         * city, area, address, cityNum); each defaults to "", and the class never checks that any
         * is filled.
         */
        private String receiverName = "";
        private String receiverTel = "";
        private String receiverProvince = "";
        private String receiverCity = "";
        private String receiverArea = "";
        private String receiverAddress = "";
        private String receiverCityNum = "";
        private String senderName = "";
        private String senderTel = "";
        private String senderProvince = "";
        private String senderCity = "";
        private String senderArea = "";
        private String senderAddress = "";
        private String senderCityNum = "";
        private String orderDate = "";
        private String memo = "";
        private String orderCategory = "";
        /**
         * Held as text; Double.parseDouble on the "" default throws NumberFormatException, so a
         * numeric use must handle the unset case first.
         */
        private String weight = "";
        /**
         * These flags are Strings defaulting to "", not booleans, so an equality test against any
         * non-empty value is false on a fresh object.
         */
        private String isEvaluate = "";
        private String isDelete = "";
        private String isCollect = "";
        private String orderSource = "";
        /**
         * The only non-String field, and the only one with no default, so getUsedTime returns null
         * on a fresh instance.
         */
        private long[] usedTime;
        /**
         * Kept as text and never parsed here, so a comparison of two lastUpdateTime values
         * compares strings, which follows time order only when the format has a fixed width.
         */
        private String orderFlag = "";
        private String lastUpdateTime = "";

        private String waybillStatus = "";
        /**
         * receiverNum and senderNum are separate from receiverCityNum and senderCityNum, and
         * waybillStatus is separate from statusNum; setting one leaves the other at its default.
         */
        private String receiverNum = "";
        private String senderNum = "";
        private String cod = "";

        public String getWlPic() {
            return wlPic;
        }

        public String getWlName() {
            return wlName;
        }

        public String getLogisticsId() {
            return logisticsId;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getStatusNum() {
            return statusNum;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public String getReceiverTel() {
            return receiverTel;
        }

        public String getReceiverProvince() {
            return receiverProvince;
        }

        public String getReceiverCity() {
            return receiverCity;
        }

        public String getReceiverArea() {
            return receiverArea;
        }

        public String getReceiverAddress() {
            return receiverAddress;
        }

        public String getReceiverCityNum() {
            return receiverCityNum;
        }

        public String getSenderName() {
            return senderName;
        }

        public String getSenderTel() {
            return senderTel;
        }

        public String getSenderProvince() {
            return senderProvince;
        }

        public String getSenderCity() {
            return senderCity;
        }

        public String getSenderArea() {
            return senderArea;
        }

        public String getSenderAddress() {
            return senderAddress;
        }

        public String getSenderCityNum() {
            return senderCityNum;
        }

        public String getOrderDate() {
            return orderDate;
        }

        public String getIsEvaluate() {
            return isEvaluate;
        }

        public String getIsDelete() {
            return isDelete;
        }

        public String getIsCollect() {
            return isCollect;
        }

        public String getOrderSource() {
            return orderSource;
        }

        /**
         * Hands back the stored array itself, so writing an element through the result changes
         * this object.
         */
        public long[] getUsedTime() {
            return usedTime;
        }

        /**
         * Like every setter in OrderInfo, this assigns without checks; passing null replaces the
         * "" default, after which the getter returns null.
         */
        public void setWlPic(String wlPic) {
            this.wlPic = wlPic;
        }

        public void setWlName(String wlName) {
            this.wlName = wlName;
        }

        public void setLogisticsId(String logisticsId) {
            this.logisticsId = logisticsId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        /**
         * Overwrites the "15" default; nothing in this class restores it afterwards.
         */
        public void setStatusNum(String statusNum) {
            this.statusNum = statusNum;
        }

        public void setReceiverName(String receiverName) {
            this.receiverName = receiverName;
        }

        public void setReceiverTel(String receiverTel) {
            this.receiverTel = receiverTel;
        }

        public void setReceiverProvince(String receiverProvince) {
            this.receiverProvince = receiverProvince;
        }

        public void setReceiverCity(String receiverCity) {
            this.receiverCity = receiverCity;
        }

        public void setReceiverArea(String receiverArea) {
            this.receiverArea = receiverArea;
        }

        public void setReceiverAddress(String receiverAddress) {
            this.receiverAddress = receiverAddress;
        }

        public void setReceiverCityNum(String receiverCityNum) {
            this.receiverCityNum = receiverCityNum;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        public void setSenderTel(String senderTel) {
            this.senderTel = senderTel;
        }

        public void setSenderProvince(String senderProvince) {
            this.senderProvince = senderProvince;
        }

        public void setSenderCity(String senderCity) {
            this.senderCity = senderCity;
        }

        public void setSenderArea(String senderArea) {
            this.senderArea = senderArea;
        }

        public void setSenderAddress(String senderAddress) {
            this.senderAddress = senderAddress;
        }

        public void setSenderCityNum(String senderCityNum) {
            this.senderCityNum = senderCityNum;
        }

        public void setOrderDate(String orderDate) {
            this.orderDate = orderDate;
        }

        public void setIsEvaluate(String isEvaluate) {
            this.isEvaluate = isEvaluate;
        }

        public void setIsDelete(String isDelete) {
            this.isDelete = isDelete;
        }

        public void setIsCollect(String isCollect) {
            this.isCollect = isCollect;
        }

        public void setOrderSource(String orderSource) {
            this.orderSource = orderSource;
        }

        /**
         * Keeps the caller's array reference without copying, so later writes into that array show
         * here; passing null returns the field to its fresh state.
         */
        public void setUsedTime(long[] usedTime) {
            this.usedTime = usedTime;
        }

        public String getLogisticsTel() {
            return logisticsTel;
        }

        public void setLogisticsTel(String logisticsTel) {
            this.logisticsTel = logisticsTel;
        }

        public String getWaybillNo() {
            return waybillNo;
        }

        public void setWaybillNo(String waybillNo) {
            this.waybillNo = waybillNo;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getOrderCategory() {
            return orderCategory;
        }

        public void setOrderCategory(String orderCategory) {
            this.orderCategory = orderCategory;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getOrderFlag() {
            return orderFlag;
        }

        public void setOrderFlag(String orderFlag) {
            this.orderFlag = orderFlag;
        }

        public String getLastUpdateTime() {
            return lastUpdateTime;
        }

        public void setLastUpdateTime(String lastUpdateTime) {
            this.lastUpdateTime = lastUpdateTime;
        }

        public String getWaybillStatus() {
            return waybillStatus;
        }

        public void setWaybillStatus(String waybillStatus) {
            this.waybillStatus = waybillStatus;
        }

        public String getReceiverNum() {
            return receiverNum;
        }

        public void setReceiverNum(String receiverNum) {
            this.receiverNum = receiverNum;
        }

        public String getSenderNum() {
            return senderNum;
        }

        public void setSenderNum(String senderNum) {
            this.senderNum = senderNum;
        }

        public String getCod() {
            return cod;
        }

        public void setCod(String cod) {
            this.cod = cod;
        }

        /**
         * Prints all 36 fields in declaration order; String values are quoted, while usedTime goes
         * through Arrays.toString unquoted, so a default string shows as '' and a missing array as
         * usedTime=null, while a two-element array shows as usedTime=[1, 2].
         */
        @Override
        public String toString() {
            return "OrderInfo{" +
                    "wlPic='" + wlPic + '\'' +
                    ", wlName='" + wlName + '\'' +
                    ", logisticsId='" + logisticsId + '\'' +
                    ", logisticsTel='" + logisticsTel + '\'' +
                    ", orderId='" + orderId + '\'' +
                    ", waybillNo='" + waybillNo + '\'' +
                    ", statusNum='" + statusNum + '\'' +
                    ", receiverName='" + receiverName + '\'' +
                    ", receiverTel='" + receiverTel + '\'' +
                    ", receiverProvince='" + receiverProvince + '\'' +
                    ", receiverCity='" + receiverCity + '\'' +
                    ", receiverArea='" + receiverArea + '\'' +
                    ", receiverAddress='" + receiverAddress + '\'' +
                    ", receiverCityNum='" + receiverCityNum + '\'' +
                    ", senderName='" + senderName + '\'' +
                    ", senderTel='" + senderTel + '\'' +
                    ", senderProvince='" + senderProvince + '\'' +
                    ", senderCity='" + senderCity + '\'' +
                    ", senderArea='" + senderArea + '\'' +
                    ", senderAddress='" + senderAddress + '\'' +
                    ", senderCityNum='" + senderCityNum + '\'' +
                    ", orderDate='" + orderDate + '\'' +
                    ", memo='" + memo + '\'' +
                    ", orderCategory='" + orderCategory + '\'' +
                    ", weight='" + weight + '\'' +
                    ", isEvaluate='" + isEvaluate + '\'' +
                    ", isDelete='" + isDelete + '\'' +
                    ", isCollect='" + isCollect + '\'' +
                    ", orderSource='" + orderSource + '\'' +
                    ", usedTime=" + Arrays.toString(usedTime) +
                    ", orderFlag='" + orderFlag + '\'' +
                    ", lastUpdateTime='" + lastUpdateTime + '\'' +
                    ", waybillStatus='" + waybillStatus + '\'' +
                    ", receiverNum='" + receiverNum + '\'' +
                    ", senderNum='" + senderNum + '\'' +
                    ", cod='" + cod + '\'' +
                    '}';
        }
    }
}
