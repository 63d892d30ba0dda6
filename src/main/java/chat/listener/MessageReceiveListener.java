package chat.listener;

import android.content.Context;

import app.config.RequestCodes;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import main.HomeActivity;

/**
 * Hears each incoming IM message and lets the open home screen refresh its conversation list.
 */
public class MessageReceiveListener implements RongIMClient.OnReceiveMessageListener {

    public MessageReceiveListener(Context context) {
    }

    @Override
    public boolean onReceived(Message message, int left) {
        if (RequestCodes.homeActivity instanceof HomeActivity) {
            ((HomeActivity) RequestCodes.homeActivity).onNewMessage(message);
        }
        return false;
    }
}
