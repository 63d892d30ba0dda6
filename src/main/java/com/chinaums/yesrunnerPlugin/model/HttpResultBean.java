package com.chinaums.yesrunnerPlugin.model;

/**
 * The envelope of every FrontService answer: response_code "00" is success, response_msg the
 * message, data the inner JSON object as text.
 */
public class HttpResultBean {

    private String response_code;
    private String response_msg;
    private String data;

    public boolean isSuccessful() {
        return "00".equals(response_code);
    }

    public String getResponse_msg() {
        return response_msg;
    }

    public String getData() {
        return data;
    }
}
