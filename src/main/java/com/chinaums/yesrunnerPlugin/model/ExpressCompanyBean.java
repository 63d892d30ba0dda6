/*
 * Serializable JavaBean for one logistics company, with nine private String fields, each reached
 * through a plain getter and setter that has no validation or copying, and a toString that prints
 * every field. All fields start null and the setters accept null, so code that reads a value must
 * allow for null.
 */
package com.chinaums.yesrunnerPlugin.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding, removing
 * or retyping a field changes it, and bytes written under the earlier shape then fail to
 * deserialize.
 */
public class ExpressCompanyBean implements Serializable {

    private String logisticsId;
    private String logisticsName;
    private String logisticsShortName;
    private String logisticsType;
    private String logisticsTel;
    private String logisticsHomePage;
    private String logisticsSummary;
    private String wlPic;
    private String featureType;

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

    public String getLogisticsType() {
        return logisticsType;
    }

    public void setLogisticsType(String logisticsType) {
        this.logisticsType = logisticsType;
    }

    public String getLogisticsTel() {
        return logisticsTel;
    }

    public void setLogisticsTel(String logisticsTel) {
        this.logisticsTel = logisticsTel;
    }

    public String getLogisticsHomePage() {
        return logisticsHomePage;
    }

    public void setLogisticsHomePage(String logisticsHomePage) {
        this.logisticsHomePage = logisticsHomePage;
    }

    public String getLogisticsSummary() {
        return logisticsSummary;
    }

    public void setLogisticsSummary(String logisticsSummary) {
        this.logisticsSummary = logisticsSummary;
    }

    public String getWlPic() {
        return wlPic;
    }

    public void setWlPic(String wlPic) {
        this.wlPic = wlPic;
    }

    public String getFeatureType() {
        return featureType;
    }

    public void setFeatureType(String featureType) {
        this.featureType = featureType;
    }

    /**
     * Wraps each value in single quotes, so an empty string prints as logisticsId='' while an
     * unset field prints as logisticsId='null', which lets a log tell the two apart.
     */
    @Override
    public String toString() {
        return "ExpressCompanyBean{" +
                "logisticsId='" + logisticsId + '\'' +
                ", logisticsName='" + logisticsName + '\'' +
                ", logisticsShortName='" + logisticsShortName + '\'' +
                ", logisticsType='" + logisticsType + '\'' +
                ", logisticsTel='" + logisticsTel + '\'' +
                ", logisticsHomePage='" + logisticsHomePage + '\'' +
                ", logisticsSummary='" + logisticsSummary + '\'' +
                ", wlPic='" + wlPic + '\'' +
                ", featureType='" + featureType + '\'' +
                '}';
    }
}
