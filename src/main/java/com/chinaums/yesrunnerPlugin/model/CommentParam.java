/*
 * Public-field holder for one evaluation; the four star scores are boxed Integer, so a score left
 * unset stays null rather than 0, and unboxing it to int throws NullPointerException.
 */
package com.chinaums.yesrunnerPlugin.model;

public class CommentParam {
    public String logisticsId;
    public String senderCity;
    public String senderCityNum;
    public String userNickname;
    public String receiverCity;
    public String receiverCityNum;
    public String userMobile;
    public String orderId;
    public String senderAccount;
    public Integer attitudeStar; //服务态度
    public Integer timeStar;     //时效
    public Integer safeStar;     //安全
    public String evaluateContent;
    public Integer serviceStar; //表示综合评分
}
