/*
 * Five public String fields, all null until set, with no methods or defaults.
 */
package com.chinaums.yesrunnerPlugin.model;

public class ExpressParam {
    public String billType;
    public String shipperCode;
    public String senderAccount;
    public String orderId;
    public String waybillNo;
}
