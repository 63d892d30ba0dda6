package com.chinaums.yesrunnerPlugin.model.param;

/**
 * 下单接口参数实体类
 */
public class PlaceOrderParam {

	/**
	 * 客户账号
	 */
	public String senderAccount;

	/**
	 * 发货人省级ID
	 */
	public String senderNum;
	/**
	 * 发货人市级id
	 */
	public String senderCityNum;
	
	/**
	 * 内库省级
	 */
	public String senderProvince;
	/**
	 * 内库市
	 */
	public String senderCity;
	/**
	 * 内库区
	 */
	public String senderArea;

	/**
	 * 发货人详细地址
	 */
	public String senderAddress;
	/**
	 * 发货人姓名
	 */
	public String senderName;

	/**
	 * 发货人电话
	 */
	public String senderPhone;
	/**
	 * 收货人省级
	 */
	public String receiverNum;
	/**
	 * 收货人市级
	 */
	public String receiverCityNum;

	/**
	 * 内库省级
	 */
	public String receiverProvince;
	/**
	 * 内库市
	 */
	public String receiverCity;
	/**
	 * 内库区
	 */
	public String receiverArea;

	/**
	 * 收货人详细地址
	 */
	public String receiverAddress;
	/**
	 * 收货人姓名
	 */
	public String receiverName;
	/**
	 * 收货人电话
	 */
	public String receiverPhone;
	/**
	 *
	 * 物流属性
	 */
	public String cargoType;
	/**
	 * 重量
	 */
	public String weight;
	/**
	 * 日期
	 */
	public String submitDate;
	/**
	 * 时间段
	 */
	public String submitTime;

	/**
	 * 备注
	 */
	public String memo;

	/**
	 * 物流公司编号
	 */
	public String shipperCode;
	
	/**
	 * 客户来源
	 */
	public String customerSource;
	/**
	 * 物流号
	 */
	public String logisticsId;
	
	/**
	 * 代收金额(COD)
	 */
	public String cod;

	/**
	 * 顾客手机号
	 */
	public String customerMobile;
	
	/**
	 * 优惠券ID
	 */
	public String couponsId;

}
