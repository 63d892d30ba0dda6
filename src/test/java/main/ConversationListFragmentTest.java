package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import chat.ChatMessageActivity;
import cn.dmuzhi.www.superguide.R;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import main.chat.model.ConversationItem;
import notify.ApplyPayActivity;
import notify.BirthdayActivity;
import notify.DingDanActivity;
import support.Servers;
import work.GonggaoActivity;

/** The message tab: conversations with member 1, opening the chat (a sent text goes on to WeChat), deleting, the notices menu. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListFragmentTest extends HomeTestBase {

    /** Starts home with one message from member 1 received, and waits for its row. */
    private ListView conversationWithMember1(HomeActivity[] home) throws Exception {
        RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, "1", TextMessage.obtain("在吗"));
        home[0] = Servers.startHome();
        ListView list = tabView(home[0], ConversationListFragment.class).findViewById(R.id.listview);
        assertTrue(Servers.await(() -> list.getAdapter().getCount() == 1
                && "陈静".equals(((ConversationItem) list.getAdapter().getItem(0)).userName)));
        settle();
        return list;
    }

    @Test
    public void aRowOpensItsChatAndASentTextIsForwardedToWeChat() throws Exception {
        HomeActivity[] home = new HomeActivity[1];
        shadowOf(conversationWithMember1(home)).performItemClick(0);
        Intent open = shadowOf(home[0]).getNextStartedActivity();
        assertEquals("1", open.getData().getQueryParameter("targetId"));
        assertEquals("陈静", open.getData().getQueryParameter("title"));

        ChatMessageActivity chat = Robolectric.buildActivity(ChatMessageActivity.class, open).setup().get();
        View screen = chat.getWindow().getDecorView();
        ((EditText) find(screen, EditText.class)).setText("明天到店");
        findText(screen, "发送").performClick();
        assertTrue(Servers.await(() -> server.state.tables.optJSONArray("wechatMessages") != null));
        JSONObject forwarded = server.state.row("wechatMessages", "to", "1");
        assertEquals("明天到店", forwarded.getString("text"));
        assertEquals("text", forwarded.getString("type"));
    }

    @Test
    public void aDeletedConversationLeavesTheList() throws Exception {
        ListView list = conversationWithMember1(new HomeActivity[1]);
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        clickInDialog(R.id.accept);
        assertTrue(Servers.await(() -> list.getAdapter().getCount() == 0));
        assertTrue(RongIMClient.getInstance().getConversationList().isEmpty());
    }

    @Test
    public void theNoticesMenuCountsAndOpensPaymentThroughTheCashier() throws Exception {
        HomeActivity home = Servers.startHome();
        View tab = tabView(home, ConversationListFragment.class);
        ImageView badge = tab.findViewById(R.id.image_notify);
        assertTrue(Servers.await(() -> badge.getDrawable() != null
                && shadowOf(badge.getDrawable()).getCreatedFromResId() == R.drawable.add_icon_value_highlight));
        int[] rows = {R.id.gg_layout, R.id.ddtx_layout, R.id.sr_layout};
        Class<?>[] pages = {GonggaoActivity.class, DingDanActivity.class, BirthdayActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tab.findViewById(R.id.more_layout).performClick();
            clickInDialog(rows[i]);
            assertEquals(pages[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        tab.findViewById(R.id.more_layout).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // One notice unread, the company's three member orders.
        assertEquals("1", String.valueOf(((TextView) menu.findViewById(R.id.gg_notify)).getText()));
        assertEquals("3", String.valueOf(((TextView) menu.findViewById(R.id.ddtx_notify)).getText()));
        clickInDialog(R.id.fk_layout);

        // Company 1 has not applied for payment collection: the cashier check offers the application.
        assertTrue(Servers.await(() -> shadowOf(home).peekNextStartedActivity() != null));
        Servers.follow(home, ApplyPayActivity.class);
    }
}
