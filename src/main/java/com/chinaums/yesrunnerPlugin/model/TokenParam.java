/*
 * Three public String fields, null until set, with no methods or defaults.
 */
package com.chinaums.yesrunnerPlugin.model;

public class TokenParam {
    public String token;
    public String sid;
    public String opType;
}
