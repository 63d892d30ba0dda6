/*
 * Serializable holder of WeChat payment parameters, with plain getters and setters and no
 * validation. WeChatHelper.pay reads seven of these fields into a PayReq.
 */
package safari.bridge;

import java.io.Serializable;

public class PayInfo implements Serializable {

	/**
	 * Every field starts null until it is set, and pay copies nulls through unchanged.
	 */
	private String appId;
	private String partnerId; 
	private String prepayId;

	private String nonceStr;
	private String timeStamp;
	private String sign;

	/**
	 * Read by WeChatHelper.pay into PayReq.packageValue.
	 */
	private String packageValue; 

	/**
	 * Stored and returned only. WeChatHelper.pay does not forward this field, nor signType.
	 */
	private String extraData;

	private String signType;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getPartnerId() {
		return partnerId;
	}
	public void setPrepayId(String prepayId) {
		this.prepayId = prepayId;
	}

	public String getPrepayId() {
		return prepayId;
	}
	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}
	public String getNonceStr() {
		return  nonceStr;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getTimeStamp() {
		return timeStamp;
	}
	
	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSign() {
		return sign;
	}

	public void setPackageValue(String packageValue) {
		this.packageValue = packageValue;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public String getExtraData() {
		return extraData;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getSignType() {
		return signType;
	}
}
