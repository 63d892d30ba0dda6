package com.chinaums.yesrunnerPlugin.model;

/**
 * WeChat's error answer.
 */
public class WXErrorInfo {

    private int errcode;
    private String errmsg;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
