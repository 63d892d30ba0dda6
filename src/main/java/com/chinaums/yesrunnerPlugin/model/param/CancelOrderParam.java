package com.chinaums.yesrunnerPlugin.model.param;

/**
 * 取消订单接口参数实体类
 * 名称             			类型             	描述
 * orderId     		String          	订单号
 * logisticsId	  		String          	物流编号
 */
public class CancelOrderParam {

	/**
	 * Sent together with logisticsId to identify the order being cancelled.
	 */
	public String orderId;

	public String logisticsId;
}
