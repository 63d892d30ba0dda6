package com.chinaums.yesrunnerPlugin.model.param;

/**
 * 物流评价查询参数
 * 名称             			类型             	描述
 * logisticsId     		String          	物流编号
 * senderAccount		String          	客户帐号
 * senderCityNum	  		String			发货人市级地址
 * receiverCityNum	  		String			收货人市级地址
 */
public class QueryCommentParam {

	public String logisticsId;
	public String senderAccount;
	public String senderCityNum;
	public String receiverCityNum;
	/**
	 * Paging fields are boxed Integer, not String, so null means not set.
	 */
	public Integer currPage;
	public Integer pageSize;
}
