package com.chinaums.yesrunnerPlugin.model.param;

/**
 * 验证码
 * 名称           类型               描述
 * - userMobile    String          用户手机号
 */
public class Phone {

	/**
	 * Mobile number that receives the verification code.
	 */
	public String userMobile;

}
