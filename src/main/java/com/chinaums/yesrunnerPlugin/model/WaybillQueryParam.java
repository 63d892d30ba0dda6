package com.chinaums.yesrunnerPlugin.model;

/**
 * 运单查询参数实体类
 * 名称           类型                 描述
 * - currPage     int                 页码
 * - pageSize     int                 页数
 * - searchKey    String              搜索关键字(单号，发货人，收货人)
 * - senderAccount String             客户账号
 */
public class WaybillQueryParam {
	/**
	 * Boxed Integer, so an unset page number stays null instead of becoming zero.
	 */
	public Integer currPage;
	public Integer pageSize;
	public String searchKey;
	public String senderAccount;
}
