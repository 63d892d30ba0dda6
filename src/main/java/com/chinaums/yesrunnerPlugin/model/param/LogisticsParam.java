package com.chinaums.yesrunnerPlugin.model.param;

/**
 * 运单请求参数实体类
 * 名称           类型               描述
 * - senderNum  String              省份
 * - senderCityNum  String          城市
 * - senderAddress String           详细地址
 * - senderName String             姓名
 * - senderPhone String            电话
 * - receiverNum String            省份
 * - receiverCityNum String         城市
 * - receiverAddress String         详细地址
 * - receiverName String           姓名
 * - receiverPhone String          电话
 * - cargoType String               物流类型
 */
public class LogisticsParam {

	/**
	 * 发货人省级ID
	 */
	public String senderNum;
	/**
	 * 发货人市级id
	 */
	public String senderCityNum;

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
	 * Receiver fields mirror the sender ones: province ID, city ID, address, name and phone.
	 */
	public String receiverNum;

	public String receiverCityNum;
	public String receiverAddress;
	public String receiverName;
	public String receiverPhone;

	/**
	 * 物品类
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
	 * Free-text remark; this class places no format rule on it.
	 */
	public String memo;
	/**
	 * 客户账号
	 */
	public String senderAccount;

}
