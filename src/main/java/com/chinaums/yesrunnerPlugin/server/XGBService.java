/*
 * Hands host-app settings to the plugin by writing them into static fields of Constants, so the
 * values are shared process-wide and the last write wins. Callers take the one instance from
 * getInstance, then call init and either setParam or the single setters. The instance itself holds
 * no state.
 */
package com.chinaums.yesrunnerPlugin.server;

import android.content.Context;

import com.chinaums.yesrunnerPlugin.application.Constants;
import com.chinaums.yesrunnerPlugin.utils.MLog;

public class XGBService {
	
	public static Context mContext;

	private static XGBService instance;

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized XGBService getInstance() {

		if (instance == null) {
			instance = new XGBService();
		}
		return instance;
	}

	/**
	 * 设置环境，true：生产环境，false：测试环境
	 */
	public void setRelease(boolean isRelease) {
		MLog.i("XGBServer", "接受参数 isRelease ===" + isRelease);
		Constants.isRelease = isRelease;
	}

	/**
	 * 设置用户客户号
	 */
	public void setCustomerId(String customerId) {
		Constants.customerId = customerId;
	}

	/**
	 * 设置用户手机号
	 */
	public void setMobile(String mobile) {
		Constants.customerMobile = mobile;
	}

	/**
	 * 设置商户名
	 */
	public void setAppName(String shopeName) {
		Constants.shopeName = shopeName;
	}

	/**
	 * 设置商户的 appkey 值
	 */
	public void setAppKey(String appKey) {
		Constants.appKey = appKey;
	}

	/**
	 * 设置是否显示 banner
	 */
	public void setShowBinner(boolean isShowBinner) {
		Constants.isShowBanner = isShowBinner;
	}

	/**
	 * 初始化上下文
	 */
	public void init(Context context) {
		Constants.context = context;
	}

	/**
	 * Sets the same six Constants fields as the single setters in one call, but without the log
	 * line that setRelease writes; the context still needs init.
	 */
	public void setParam(String customerId, String mobile, String shopeName,
			String appKey, boolean isRelease,boolean isShowBanner) {

		Constants.isRelease = isRelease;
		Constants.customerId = customerId;
		Constants.customerMobile = mobile;
		Constants.shopeName = shopeName;
		Constants.appKey = appKey;
		Constants.isShowBanner = isShowBanner;

	}
}
