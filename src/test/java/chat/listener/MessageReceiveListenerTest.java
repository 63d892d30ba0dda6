/*
 * Signs in through the login test and waits for the employee info to be cached. It then opens
 * HomeActivity and receives a private message from member 1002. The conversation list must grow by
 * exactly one row, named after the profile the server returns.
 */
package chat.listener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dmuzhi.www.superguide.R;
import common.CacheStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import login.LoginActivityTest;
import main.HomeActivity;
import main.chat.model.ConversationItem;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class MessageReceiveListenerTest {
    @Test
    public void aReceivedMessageShowsInTheOpenConversationList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivityTest.signIn("13800000001", "123456");
        // Home is built only after sign-in has cached the employee info.
        Servers.await(() -> CacheStore.read("empinfo", app) != null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        ListView list = home.findViewById(R.id.listview);
        // A condition that never holds makes await run to its limit, giving Home's first loads
        // time to finish before the baseline is taken.
        Servers.await(() -> false);
        // Counting from this baseline instead of zero keeps the test valid if conversations
        // already exist.
        int before = list.getAdapter().getCount();

        RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, "1002", TextMessage.obtain("你好"));

        // The result of await is ignored; the assertEquals below reports the failure.
        Servers.await(() -> list.getAdapter().getCount() == before + 1);
        assertEquals(before + 1, list.getAdapter().getCount());
        // The sender's profile comes from the server (rongUserInfo): member 1002 of the company.
        assertEquals("刘洋", ((ConversationItem) list.getAdapter().getItem(0)).userName);
        // The list itself must be shown once it has a row.
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
