package com.chinaums.yesrunnerPlugin.model.param;

/**
 *统计查询参数实体类
 * 名称             			类型             	描述
 * customerid     		String          	客户编号
 * customerMobile		String          	客户帐号
 */
public class StatisticsParam {

	public String customerid;
	/**
	 * Named as a mobile number but described above as the customer account.
	 */
	public String customerMobile;

}
