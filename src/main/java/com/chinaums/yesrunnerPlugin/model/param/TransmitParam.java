package com.chinaums.yesrunnerPlugin.model.param;

import com.chinaums.yesrunnerPlugin.model.AddressInfoBean;
import com.chinaums.yesrunnerPlugin.model.CouponBean;
import com.chinaums.yesrunnerPlugin.model.LogisticBean;

import java.io.Serializable;

/**
 * 传递参数
 * 名称             			类型             	描述
 * date             		String          	日期
 * weight		            String          	重量
 * type	  		            String			物流类型
 * remake    		        String			备注
 * logisticInfo     		LogisticBean    物流信息Bean
 * senderInfo		        AddressInfoBean 发货人信息Bean
 * recipientsInfo			AddressInfoBean 收货人信息Bean
 * couponBean			    CouponBean 		优惠券Bean
 */
public class TransmitParam implements Serializable{

	public String date;
	public String weight;
	public String type;
	public String remake;

	/**
	 * Serializing this object also writes these beans, so their classes must be Serializable or
	 * writing throws NotSerializableException.
	 */
	public LogisticBean logisticInfo;

	public AddressInfoBean senderInfo;
	public AddressInfoBean recipientsInfo;
	public CouponBean couponBean;
}
