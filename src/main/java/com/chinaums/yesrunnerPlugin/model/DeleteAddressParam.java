/*
 * Three public String fields, all null until assigned, with no methods or checks.
 */
package com.chinaums.yesrunnerPlugin.model;

public class DeleteAddressParam {
    public String customerid;//用户id
    public String sid;
    public String opType;//删除类型
}
