package chat.listener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dmuzhi.www.superguide.R;
import common.CacheStore;
import data.model.UserInfo2;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import login.LoginActivityTest;
import main.HomeActivity;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class MessageReceiveListenerTest {
    @Test
    public void aReceivedMessageShowsInTheOpenConversationList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivityTest.signIn("13800000001", "123456");
        Servers.await(() -> CacheStore.read("empinfo", app) != null);
        // The sender is a known contact, so the list needs no profile from the server.
        UserInfo2 sender = new UserInfo2();
        sender.setUserId("2");
        sender.setName("李雷");
        HashMap<String, UserInfo2> users = new HashMap<>();
        users.put("2", sender);
        CacheStore.save("userinfo", users, app);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        ListView list = home.findViewById(R.id.listview);
        Servers.await(() -> false);
        int before = list.getAdapter().getCount();

        RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, "2", TextMessage.obtain("你好"));

        Servers.await(() -> list.getAdapter().getCount() == before + 1);
        assertEquals(before + 1, list.getAdapter().getCount());
    }
}
