/*
 * Holder for two String values reachable both as public fields and through getters and setters,
 * which read and write the same fields.
 */
package com.chinaums.yesrunnerPlugin.model;

public class PromptParam {

    //		customerid  String	用户Id
    public String customerid;
    //		customerMobile 	String	电话
    public String customerMobile;

    public PromptParam() {
    }

    /**
     * Assigns both arguments as given, without null or format checks; the no-argument constructor
     * leaves both null.
     */
    public PromptParam(String customerid, String customerMobile) {
        this.customerid = customerid;
        this.customerMobile = customerMobile;
    }

    public String getCustomerid() {
        return customerid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }
}
