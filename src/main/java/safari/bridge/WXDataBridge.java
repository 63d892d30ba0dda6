/*
 * JavaScript bridge that lets a web page hand its share details to SafariActivity. getWXData
 * stores them in the activity's shareData field, replacing whatever was there before.
 */
package safari.bridge;

import android.webkit.JavascriptInterface;

import common.model.EmployeeInfo;

import safari.SafariActivity;

public class WXDataBridge {

	/**
	 * The thumbnail is left null, so a later shareWebPage call downloads imageUrl.
	 */
	@JavascriptInterface
	public void getWXData(final String imageUrl, final String webpageUrl, final String title, final String description) {
		WXShareData shareData = new WXShareData();
		shareData.imageUrl = imageUrl;
		shareData.webpageUrl = webpageUrl;
		shareData.title = title;
		shareData.description = description;
		activity.shareData = shareData;
	}

	public SafariActivity activity;
	public int scene;
	public EmployeeInfo userInfo;

	public WXDataBridge(SafariActivity activity, int scene, EmployeeInfo userInfo) {
		this.activity = activity;
		this.scene = scene;
		this.userInfo = userInfo;
	}

}
