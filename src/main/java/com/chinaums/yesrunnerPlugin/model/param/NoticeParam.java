package com.chinaums.yesrunnerPlugin.model.param;

/**
 * 全网消息参数实体类(系统/个人消息)
 * - messageType   String              消息类型(1.系统消息2.自己消息1，2都得传)
 * - senderAccount String              客户账号
 * - currPage String              	   当前页码
 * - pageSize String              	   页数
 */
public class NoticeParam {

	/**
	 * Per the class note, both message types 1 and 2 must be sent.
	 */
	public String messageType;
	public String senderAccount;
	public String currPage;
	public String pageSize;

}
