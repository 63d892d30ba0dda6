/*
 * Paging query holder with String fields; addressType alone defaults to "0", and the others start
 * null.
 */
package com.chinaums.yesrunnerPlugin.model;

public class AddressParam {
    public String customerid;
    public String pageSize;
    public String currPage;
    public String addressType = "0";
}
