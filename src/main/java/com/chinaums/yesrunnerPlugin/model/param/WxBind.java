/*
 * Builds the binding-check body from a WeChat id, a mobile number and a sender account. Only
 * mobile can be read back; the other two are write-only.
 */
package com.chinaums.yesrunnerPlugin.model.param;

/**
 * The body of the WeChat binding check (UM09).
 */
public class WxBind {

    private String wxId;
    private String mobile;
    private String senderAccount;

    public void setWxId(String wxId) {
        this.wxId = wxId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSenderAccount(String senderAccount) {
        this.senderAccount = senderAccount;
    }
}
