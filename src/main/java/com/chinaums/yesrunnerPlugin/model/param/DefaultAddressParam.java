package com.chinaums.yesrunnerPlugin.model.param;

/**
 * 默认地址查询参数实体类
 * 名称             			类型             	描述
 * customerID     		String          	客户账号
 */
public class DefaultAddressParam {

	/**
	 * Spelled customerID, unlike customerid in StatisticsParam, so the two names are not
	 * interchangeable.
	 */
	public String customerID;

}
