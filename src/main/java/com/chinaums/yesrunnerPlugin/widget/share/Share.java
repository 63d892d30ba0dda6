/*
 * Builds and sends share requests: text, web-page links and images go to a chat session through
 * the WeChat open SDK, and text goes out as SMS. The SDK handle api and the Context mContext are
 * static, so every Share object uses whichever values were set last. The Context constructor or
 * init must set api before any WeChat method runs, and mContext must be set before weChatShareUrl
 * or SMSShare. Each WeChat method wraps its content in a WXMediaMessage, puts that in a
 * SendMessageToWX.Req with an id from buildTransaction, and passes it to api.sendReq.
 */
package com.chinaums.yesrunnerPlugin.widget.share;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.telephony.SmsManager;

import java.util.ArrayList;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.utils.BitmapUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class Share {
    /**
     * Edge length in pixels for thumbnails, giving a 150x150 bitmap before any halving in
     * wechatShareImage.
     */
    private final int THUMB_SIZE = 150;
    private static Context mContext;
    public static IWXAPI api;
    private static Share instance;

    public Share() {
    }

    /**
     * Both fields set here are static, so a later call to this constructor replaces them for every
     * instance.
     */
    public Share(Context context) {
        mContext = context;
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Overwrites the shared Context on every call, even when the instance already exists; the
     * instance comes from the no-argument constructor, which sets neither mContext nor api.
     */
    public static synchronized Share getInstance(Context context) {
        mContext = context;
        if (instance == null) {
            instance = new Share();
        }
        return instance;
    }

    /**
     * Replaces the shared handle with one built from the current mContext; unlike the Context
     * constructor, it does not call registerApp.
     */
    public void init() {
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
    }

    /**
     * 微信分享文本
     *
     * @param str2Share
     */
    public void weChatShareText(String str2Share) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = str2Share;

        // 初始化WXMediaMessage并赋值WXTextObject实例
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // 发送文本类型的消息时
        // MediaMessage中的mediaObject为WXTextObject对象，也不用setThumbImage方法添加缩略图。分享的内容则为WXTextObject中设置的text字段，
        // MediaMessage中的title,description字段不起作用。
        msg.description = str2Share;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        // 调用api接口发送数据到微信
        api.sendReq(req);
    }

    /**
     * 微信分享URL
     *
     * @param yes314 链接地址
     * @param title  标题
     * @param url    副标题，拼接在标题之后
     * @param txt    描述内容
     */
    public void weChatShareUrl(String yes314, String title, String url, String txt) {
        // 初始化一个WXWebpageObject对象,填写url
        WXWebpageObject webpage = new WXWebpageObject();
        // yes314 is the link opened on tap; the title joins title and url with one space, so "Run"
        // and "5km" give "Run 5km".
        webpage.webpageUrl = yes314;

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);

        // 填写网页标题、描述、位图
        msg.title = title + " " + url;
        msg.description = txt;

        // The thumbnail is always the bundled share icon, scaled to a THUMB_SIZE square; the
        // full-size decode is recycled right after scaling because only the small copy is sent.
        Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_share);
        Bitmap small = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
        thumb.recycle();
        msg.thumbData = BitmapUtils.bmpToByteArray(small, true);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        // 调用api接口发送数据到微信
        api.sendReq(req);
    }

    /*
     * 唯一标示一个请求
     */
    private static String buildTransaction(final String type) {
        // The id is the type followed by the current time in milliseconds, so "img" at 1234 ms
        // gives "img1234"; two requests of the same type in the same millisecond get the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 微信分享图片
     *
     * @param bmp
     */
    public void wechatShareImage(Bitmap bmp) {
        // Any exception, including the one from createScaledBitmap when bmp is null, is printed
        // and the share is dropped.
        try {
            // 初始化一个WXImageObject对象
            WXImageObject imageObject = new WXImageObject(bmp);

            // 初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;

            // 设置缩略图
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            // The caller's bitmap is recycled once the thumbnail exists, so the caller must not
            // use it after this call.
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }

            // The size check uses integer kilobytes. At 4 bytes per pixel a 150x150 thumbnail is
            // 90000 bytes, or 87 KB, which is over 32, so it is halved to 75x75, or 22500 bytes.
            if (thumbBmp.getByteCount() / 1024 > 32) {
                // 缩放图片
                Matrix matrix = new Matrix();
                matrix.setScale(0.5f, 0.5f);
                thumbBmp = Bitmap.createBitmap(thumbBmp, 0, 0, thumbBmp.getWidth(), thumbBmp.getHeight(), matrix, true);
            }
            msg.thumbData = BitmapUtils.bmpToByteArray(thumbBmp, true);  // 设置缩略图

            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img"); // transaction字段用于唯一标识一个请求
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;

            // 调用api接口发送数据到微信
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void SMSShare(String str2Sms, String str2share) {
        // Request code 0, immutable. This intent is handed to sendMultipartTextMessage as the sent
        // callback for each part.
        PendingIntent sentIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(
                mContext, Share.class), PendingIntent.FLAG_IMMUTABLE);

        // 获取短信管理器
        SmsManager smsMgr = SmsManager.getDefault();
        // divideMessage splits text longer than one SMS into parts. The same sent intent is added
        // once per part, so the list has exactly one entry for each part.
        ArrayList<String> parts = smsMgr.divideMessage(str2share);
        ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
        for (int i = 0; i < parts.size(); i++) {
            sentIntents.add(sentIntent);
        }
        // A null service-centre address uses the default one, and null delivery intents request no
        // delivery reports.
        smsMgr.sendMultipartTextMessage(str2Sms, null, parts, sentIntents, null);
    }


}
