package com.chinaums.yesrunnerPlugin.model.param;

/**
 * 我的运单查询参数实体类
 * 名称             			类型             	描述
 * senderAccount     		String          	客户账号
 * queryType	  		String          	查询条件
 * isCollect	  		String          	是否收藏,0：否1：是
 * pageSize	  			String          	页数
 * currPage	  			String          	页码
 * isEvaluate	  		String          	是否评价，0：否1：是
 * wlStatus	  			String          	物流状态,11已下单12下单失败13已接单14不接单15已揽件16揽件失败17派件中18已签收19签收失败 20已取消
 * isDelete	  			String          	是否删除，0：否1：是
 * oaId	  				String          	订单id
 */
public class BO02Param {

	public String senderAccount;

	public String queryType;

	public String isCollect;

	/**
	 * Paging values are strings here, unlike the Integer paging fields of WaybillQueryParam.
	 */
	public String pageSize;

	public String currPage;

	public String isEvaluate;

	/**
	 * Carries one of the status codes 11 to 20 listed above, which BasicTools.setStatus turns into
	 * labels.
	 */
	public String wlStatus;

	public String isDelete;

	public String oaId;

}
