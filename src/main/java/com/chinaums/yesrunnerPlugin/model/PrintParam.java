/*
 * A single public String field, umsbillNo, which is null until assigned; the class has no methods.
 */
package com.chinaums.yesrunnerPlugin.model;

public class PrintParam {
    public String umsbillNo;
}
