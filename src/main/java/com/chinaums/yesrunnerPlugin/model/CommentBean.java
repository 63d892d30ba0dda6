/*
 * Holds one review as parsed from the server, with the star score as a float and the like count as
 * an int.
 */
package com.chinaums.yesrunnerPlugin.model;

/**
 * A review of a carrier (BO07); isPraise is "1" when the user liked it.
 */
public class CommentBean {

    private String evaluationId;
    private String pictureUrl;
    private String userNickname;
    private String userMobile;
    private String createDate;
    /**
     * praiseAmount is an int while isPraise is a String flag, so a caller updating a like must
     * change both separately.
     */
    private int praiseAmount;
    private String evaluateContent;
    private float serviceStar;
    private String isPraise;

    public String getEvaluationId() {
        return evaluationId;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getCreateDate() {
        return createDate;
    }

    /**
     * Only createDate, praiseAmount, serviceStar and isPraise have setters, so these are the only
     * fields a caller can change on a parsed review.
     */
    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getPraiseAmount() {
        return praiseAmount;
    }

    public void setPraiseAmount(int praiseAmount) {
        this.praiseAmount = praiseAmount;
    }

    public String getEvaluateContent() {
        return evaluateContent;
    }

    public float getServiceStar() {
        return serviceStar;
    }

    public void setServiceStar(float serviceStar) {
        this.serviceStar = serviceStar;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }
}
