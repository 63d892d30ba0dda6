/*
 * Sends share and payment requests to WeChat through its SDK, keeping lazily created client
 * instances and the pending share in static fields. A web-page share first stores its data and
 * context. It then makes sure a thumbnail exists, by downloading the image URL or falling back to
 * the app icon, and posts a message whose what is the scene. The static handler later reads the
 * stored share data and sends the request. Image sharing and payment build and send their requests
 * directly.
 */
package safari;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.dmuzhi.www.superguide.R;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

import main.image.BitmapUtils;

import safari.bridge.PayInfo;
import safari.bridge.WXShareData;

import tools.image.ImageDownloader;
import tools.loading.LoadingDialog;

public class WeChatHelper {

	/**
	 * Share client, created by whichever method runs first and reused afterwards.
	 */
	private static IWXAPI wxApi;
	/**
	 * A separate open-SDK client, used only by pay and created on its first call.
	 */
	private static com.tencent.mm.opensdk.openapi.IWXAPI payApi;
	private static WXShareData shareData;
	private static Context context;

	public static boolean isWeChatInstalled(Context context) {
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		}
		return wxApi.isWXAppInstalled();
	}

	/**
	 * The scene travels as the message's what: 0 sends to a chat session and 1 to the timeline.
	 * The handler drops any other value without sending.
	 */
	public static void shareWebPage(Context context, WXShareData wxShareData, int scene) {
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		}

		// The data is held statically, so a second share started before the first message is
		// handled replaces what the first one sends.
		WeChatHelper.shareData = wxShareData;
		WeChatHelper.context = context;

		// A thumbnail that is already set skips the download and posts the message at once.
		if (shareData.thumbnail != null) {
			Message message = handler.obtainMessage();
			message.what = scene;
			handler.sendMessage(message);
		} else {
			LoadingDialog.show(WeChatHelper.context, "请稍等...", true);
			ImageDownloader downloader = new ImageDownloader(shareData.imageUrl);
			downloader.setListener(new ImageDownloader.ResultListener() {

				@Override
				public void onSuccess(Bitmap bitmap) {
					LoadingDialog.dismiss();
					shareData.thumbnail = bitmap;

					Message message = handler.obtainMessage();
					message.what = scene;
					handler.sendMessage(message);
				}

				@Override
				public void onFailure() {
					LoadingDialog.dismiss();
					// If the download fails, the app's share icon is used so the request still has
					// a thumbnail.
					Bitmap bitmap = BitmapFactory.decodeResource(WeChatHelper.context.getResources(), R.drawable.appicon_share);
					shareData.thumbnail = bitmap;

					Message message = handler.obtainMessage();
					message.what = scene;
					handler.sendMessage(message);
				}
			});
		}
	}

	@SuppressLint("HandlerLeak")
	static Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = shareData.webpageUrl;
				WXMediaMessage msg1 = new WXMediaMessage(webpage);
				msg1.title = shareData.title;
				msg1.description = shareData.description;
				msg1.setThumbImage(BitmapUtils.compressToSize(shareData.thumbnail, 32));

				SendMessageToWX.Req req1 = new SendMessageToWX.Req();
				req1.transaction = String.valueOf(System.currentTimeMillis());
				req1.message = msg1;
				req1.scene = SendMessageToWX.Req.WXSceneSession;
				wxApi.sendReq(req1);
				break;
			case 1:
				WXWebpageObject webpage2 = new WXWebpageObject();
				webpage2.webpageUrl = shareData.webpageUrl;
				
				WXMediaMessage msg2 = new WXMediaMessage(webpage2);
				msg2.title = shareData.title;
				msg2.description = shareData.description;
				msg2.setThumbImage(BitmapUtils.compressToSize(shareData.thumbnail, 32));

				SendMessageToWX.Req req2 = new SendMessageToWX.Req();
				req2.transaction = String.valueOf(System.currentTimeMillis());
				req2.message = msg2;
				req2.scene = SendMessageToWX.Req.WXSceneTimeline;
				wxApi.sendReq(req2);
				break;
			}
		}
	};

	// ///////////////////////////////////////////////////////
	// //////////////////////// 微信支付 ///////////////////////
	// //////////////////////////////////////////////////////
	public static void pay(Context context, PayInfo payInfo) {
		if (payApi == null) {
			payApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		}

		// Only the seven fields copied below reach WeChat. extraData and signType are not sent.
		try {
			PayReq request = new PayReq();
			request.appId = payInfo.getAppId();
			request.partnerId = payInfo.getPartnerId();
			request.prepayId = payInfo.getPrepayId();
			request.packageValue = payInfo.getPackageValue();
			request.nonceStr = payInfo.getNonceStr();
			request.timeStamp = payInfo.getTimeStamp();
			request.sign = payInfo.getSign();

			payApi.sendReq(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ///////////////////////////////////////////////////////
	// //////////////////////// 图片分享 ///////////////////////
	// //////////////////////////////////////////////////////
	public static void shareImage(Context context, Bitmap bitmap, int shareTo) {
		// The installation check also creates wxApi when it is missing.
		if (!isWeChatInstalled(context)) {
			Toast.makeText(context, "亲，您还未安装微信", Toast.LENGTH_SHORT).show();
			return;
		}

		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		}

		WXImageObject wxImageObject = new WXImageObject(bitmap);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = wxImageObject;

		// 缩放
		Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 120, 120 * bitmap.getHeight() / bitmap.getWidth(), true);

		// Passing true recycles the scaled thumbnail once its bytes are taken. The full bitmap
		// passed in is not recycled.
		msg.thumbData = bitmapToBytes(thumbBitmap, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = createTransactionId("img");
		req.message = msg;
		// 0 sends to a session and every other value goes to the timeline, unlike the handler,
		// which ignores values other than 0 and 1.
		req.scene = (shareTo == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}

	///////////////////////////
	// Util
	///////////////////////////

	private static String createTransactionId(String type) {
		if (type == null) {
			return String.valueOf(System.currentTimeMillis());
		} else {
			return type + System.currentTimeMillis();
		}
	}

	/**
	 * Encodes the bitmap as PNG. When isRecycle is true, the bitmap is recycled right after
	 * compressing, so callers must not use it again.
	 */
	private static byte[] bitmapToBytes(Bitmap bitmap, boolean isRecycle) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		if (isRecycle) {
			bitmap.recycle();
		}

		byte[] result = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
