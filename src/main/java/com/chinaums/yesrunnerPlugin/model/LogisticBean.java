/*
 * Serializable JavaBean for one logistics carrier's listing: identity strings, star ratings,
 * pickTime and deliveryTime arrays, and the four numbers firstPrice, firstWeight, continuePrice
 * and continueWeight, each behind a plain getter and setter with no checks. Defaults vary by
 * field: ncod starts as "0", billQuantity as 0, remark as "", the float and double fields as 0.0,
 * and the two arrays and the other Strings as null. compositeScore is stored separately, and
 * nothing here computes it from the star fields.
 */
package com.chinaums.yesrunnerPlugin.model;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Without a declared serialVersionUID, any change to the field list changes the computed one and
 * breaks reading back older serialized instances.
 */
public class LogisticBean implements Serializable {

    private String logisticsInfo;
    private String logisticsId;
    private String logisticsName;
    private String logisticsShortName;
    /**
     * Defaults to "0" rather than null, so getNcod returns a non-null value until null is set
     * explicitly.
     */
    private String ncod = "0";
    private String image;
    private String isCommon;
    private String featureType;
    private String isShow;
    /**
     * Primitive floats, so an unset rating reads 0.0 and cannot be told apart from a real zero
     * rating.
     */
    private float serviceStar;
    private float timeStar;
    private float attitudeStar;
    /**
     * Kept as a String, while billQuantity is an Integer; a count read from here must be parsed,
     * and Integer.parseInt throws NumberFormatException on null.
     */
    private String evaluationQuantity;
    /**
     * Boxed Integer defaulting to 0; setBillQuantity(null) is accepted, after which unboxing the
     * getter's result into an int throws NullPointerException.
     */
    private Integer billQuantity = 0;
    /**
     * Both arrays start null and are stored and returned by reference, so writing pickTime[0]
     * through the getter's result changes this bean.
     */
    private long[] pickTime;
    private long[] deliveryTime;
    private float compositeScore;
    private float safeStar;
    /**
     * Defaults to "", so getRemark returns a non-null value until null is set explicitly.
     */
    private String remark = "";

    /**
     * Primitive doubles defaulting to 0.0; this class only stores the four numbers and computes no
     * charge from them.
     */
    private double firstPrice;
    private double firstWeight;
    private double continuePrice;
    private double continueWeight;


    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public float getCompositeScore() {
        return compositeScore;
    }

    public void setCompositeScore(float compositeScore) {
        this.compositeScore = compositeScore;
    }

    public Integer getBillQuantity() {
        return billQuantity;
    }

    public void setBillQuantity(Integer billQuantity) {
        this.billQuantity = billQuantity;
    }

    public String getLogisticsInfo() {
        return logisticsInfo;
    }

    public void setLogisticsInfo(String logisticsInfo) {
        this.logisticsInfo = logisticsInfo;
    }

    public String getLogisticsId() {
        return logisticsId;
    }

    public void setLogisticsId(String logisticsId) {
        this.logisticsId = logisticsId;
    }

    public String getLogisticsName() {
        return logisticsName;
    }

    public void setLogisticsName(String logisticsName) {
        this.logisticsName = logisticsName;
    }

    public String getLogisticsShortName() {
        return logisticsShortName;
    }

    public void setLogisticsShortName(String logisticsShortName) {
        this.logisticsShortName = logisticsShortName;
    }

    public String getNcod() {
        return ncod;
    }

    public void setNcod(String ncod) {
        this.ncod = ncod;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIsCommon() {
        return isCommon;
    }

    public void setIsCommon(String isCommon) {
        this.isCommon = isCommon;
    }


    public String getFeatureType() {
        return featureType;
    }

    public void setFeatureType(String featureType) {
        this.featureType = featureType;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public float getServiceStar() {
        return serviceStar;
    }

    public void setServiceStar(float serviceStar) {
        this.serviceStar = serviceStar;
    }

    public float getTimeStar() {
        return timeStar;
    }

    public void setTimeStar(float timeStar) {
        this.timeStar = timeStar;
    }

    public float getAttitudeStar() {
        return attitudeStar;
    }

    public void setAttitudeStar(float attitudeStar) {
        this.attitudeStar = attitudeStar;
    }

    public String getEvaluationQuantity() {
        return evaluationQuantity;
    }

    public void setEvaluationQuantity(String evaluationQuantity) {
        this.evaluationQuantity = evaluationQuantity;
    }


    public long[] getPickTime() {
        return pickTime;
    }

    public void setPickTime(long[] pickTime) {
        this.pickTime = pickTime;
    }

    public long[] getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(long[] deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public float getSafeStar() {
        return safeStar;
    }

    public void setSafeStar(float safeStar) {
        this.safeStar = safeStar;
    }

    public double getFirstPrice() {
        return firstPrice;
    }

    public void setFirstPrice(double firstPrice) {
        this.firstPrice = firstPrice;
    }

    public double getFirstWeight() {
        return firstWeight;
    }

    public void setFirstWeight(double firstWeight) {
        this.firstWeight = firstWeight;
    }

    public double getContinuePrice() {
        return continuePrice;
    }

    public void setContinuePrice(double continuePrice) {
        this.continuePrice = continuePrice;
    }

    public double getContinueWeight() {
        return continueWeight;
    }

    public void setContinueWeight(double continueWeight) {
        this.continueWeight = continueWeight;
    }

    /**
     * Quotes the String fields but not the numbers or the Integer, so billQuantity prints as
     * billQuantity=0 or billQuantity=null, floats print in Java's default form such as 4.5, and
     * each array prints through Arrays.toString or as null.
     */
    @Override
    public String toString() {
        return "LogisticBean{" +
                "logisticsInfo='" + logisticsInfo + '\'' +
                ", logisticsId='" + logisticsId + '\'' +
                ", logisticsName='" + logisticsName + '\'' +
                ", logisticsShortName='" + logisticsShortName + '\'' +
                ", ncod='" + ncod + '\'' +
                ", image='" + image + '\'' +
                ", isCommon='" + isCommon + '\'' +
                ", featureType='" + featureType + '\'' +
                ", isShow='" + isShow + '\'' +
                ", serviceStar=" + serviceStar +
                ", timeStar=" + timeStar +
                ", attitudeStar=" + attitudeStar +
                ", evaluationQuantity='" + evaluationQuantity + '\'' +
                ", billQuantity=" + billQuantity +
                ", pickTime=" + Arrays.toString(pickTime) +
                ", deliveryTime=" + Arrays.toString(deliveryTime) +
                ", compositeScore=" + compositeScore +
                ", safeStar=" + safeStar +
                ", firstPrice=" + firstPrice +
                ", firstWeight=" + firstWeight +
                ", continuePrice=" + continuePrice +
                ", continueWeight=" + continueWeight +
                '}';
    }
}
