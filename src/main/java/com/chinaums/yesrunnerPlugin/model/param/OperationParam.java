package com.chinaums.yesrunnerPlugin.model.param;

/**
 * 物流事件查询实体类
 *
 * opreateType			共有 1 删除订单 2 取消订单 3提醒订单(完成时不显示提醒)4查看评价5查看快递员 6联系快递员 7评价 8事项 9催单
 *
 * 删除订单:orderId senderAccount opreateType
 * 取消订单：orderId senderAccount opreateType
 * 查看评价: orderId senderAccount opreateType
 */
public class OperationParam {
	/**
	 * 操作类型
	 */
	public String operateType;

	/**
	 * 运单号
	 */
	public String orderId;

	/**
	 * Required by every operation listed above, together with orderId and operateType.
	 */
	public String senderAccount;

}
