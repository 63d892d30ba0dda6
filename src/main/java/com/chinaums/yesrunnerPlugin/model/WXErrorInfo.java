/*
 * Holds WeChat's error code and message; only the message can be read.
 */
package com.chinaums.yesrunnerPlugin.model;

/**
 * WeChat's error answer.
 */
public class WXErrorInfo {

    private int errcode;
    private String errmsg;

    public String getErrmsg() {
        return errmsg;
    }
}
