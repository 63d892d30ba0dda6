/*
 * On each broadcast it receives, creates a WeChat API object for the context and registers the app
 * with WeChat under a fixed app ID.
 */
package com.chinaums.yesrunnerPlugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXShareReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
		// 将该app注册到微信
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
	}

}
