package com.chinaums.yesrunnerPlugin.model.param;

/**
 * 优惠券查询参数实体类
 * 名称             			类型             	描述
 * userSysId     		String          	用户ID
 * type	  				String          	券类型：1所有 2可用 3已使用 4已过期
 * pageSize	  				String          
 * currPage	  				String          
 */
public class CouponParam {

	public String userSysId;

	/**
	 * Type codes run 1 to 4 as listed above, where 1 asks for every coupon.
	 */
	public String type;

	public String pageSize;

	public String currPage;

}
