package chat.listener;

import android.util.Log;

import io.rong.imlib.RongIMClient;

/**
 * Logs each change of the IM connection.
 */
public class ConnectionChangeListener implements RongIMClient.ConnectionStatusListener {

    @Override
    public void onChanged(ConnectionStatus status) {
        Log.i("ConnectionChange", "IM connection: " + status);
    }
}
