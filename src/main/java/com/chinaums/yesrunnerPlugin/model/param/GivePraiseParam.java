package com.chinaums.yesrunnerPlugin.model.param;

/**
 * 物流点赞参数实体类
 * 名称             			类型             	描述
 * evaluationId     		String          	评价点赞编号
 * senderAccount		String          	客户帐号
 * operateType	  			String			操作状态(0取消点赞1点赞)
 */
public class GivePraiseParam {

	public String evaluationId;

	public String senderAccount;

	/**
	 * Pass 1 to add a like and 0 to withdraw it.
	 */
	public String operateType;
}
