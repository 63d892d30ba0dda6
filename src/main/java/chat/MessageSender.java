/*
 * Sends image and location messages through RongIM to the conversation named by the static
 * targetId and conversationType. Callers must set both fields before sending, and each send reads
 * them at the moment it is called. Failures are logged with their error code; the attach, progress
 * and success callbacks do nothing.
 */
package chat;

import android.net.Uri;
import android.util.Log;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;

public class MessageSender {
    /**
     * Static and shared by all callers, so setting it for one chat changes the target of every
     * later send.
     */
    public static String targetId;
    public static Conversation.ConversationType conversationType;


    public static void sendImage(Uri imageUri,Uri thumUri,boolean isFull,String pushContent){
        // isFull is passed straight to ImageMessage.obtain with both URIs.
        ImageMessage imageMessage = ImageMessage.obtain(imageUri,thumUri,isFull);
        RongIM.getInstance().sendImageMessage(conversationType, targetId, imageMessage, pushContent, null, new RongIMClient.SendImageMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode code) {
                Log.e("发送失败",code.toString());
            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onProgress(Message message, int i) {

            }
        });
    }

    public static void sendLocation(double lat,double lng,String poi,Uri imageUri,String pushContent){
        LocationMessage locationMessage = LocationMessage.obtain(lat,lng,poi,imageUri);
        // The location content is wrapped with the current static target before being handed to
        // sendLocationMessage.
        Message message = Message.obtain(targetId, conversationType, locationMessage);
        RongIM.getInstance().sendLocationMessage(message, pushContent, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Log.e("发送失败",errorCode.toString());
            }
        });
    }
}
