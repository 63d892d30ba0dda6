package com.chinaums.yesrunnerPlugin.model.param;

/**
 * 扫码查询参数实体类
 * 名称             			类型             	描述
 * waybillNo     		String          快递单号
 * customerMobile		String          客户手机号
 * shipperCode	  		String			物流公司编号
 * orderId	  			String			运单编号
 * billType	  			String			扫码枪类型
 * saveFlag	  			String			是否保存到记录：0不存1存
 */
public class ScanQueryParam {

	public String waybillNo;

	public String customerMobile;

	public String shipperCode;

	public String orderId;

	public String billType;

	/**
	 * "0" keeps the scan out of the saved records, "1" stores it.
	 */
	public String saveFlag;

	public String senderAccount;

}
