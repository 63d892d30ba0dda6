/*
 * Drives the message tab, with conversations injected into the RongIMClient instance before home
 * starts so the tab loads them on creation. The member helper returns the loaded list and hands
 * the started home back through a one-element array, because a method has only one return value.
 * The tests open a chat and check the text it forwards to the server's wechatMessages table, name
 * conversations from colleagues and notices, delete a conversation from both the list and the
 * client, and walk the notices menu. That walk ends with the cashier check, which leads to
 * ApplyPayActivity.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import chat.ChatMessageActivity;
import chat.ImageTextMessage;
import chat.TextBigMessage;
import cn.dmuzhi.www.superguide.R;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import main.chat.model.ConversationItem;
import member.MemberActivity;
import notify.ApplyPayActivity;
import notify.BirthdayActivity;
import notify.DingDanActivity;
import support.Servers;
import work.GonggaoActivity;

/**
 * The message tab: conversations with member 1001 (陈静), opening the chat (a sent text goes on to WeChat;
 * only her portrait opens the member page), deleting, rows for a colleague's work message and a notice, the
 * notices menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationListFragmentTest extends HomeTestBase {

    /** Starts home with one message from member 1001 received, and waits for its row. */
    private ListView conversationWithMember1(HomeActivity[] home) throws Exception {
        // The message is received before home starts, so the tab's first load already includes it.
        RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, "1001", TextMessage.obtain("在吗"));
        home[0] = Servers.startHome();
        ListView list = tabView(home[0], ConversationListFragment.class).findViewById(R.id.listview);
        // Waits until there is exactly one row and it carries the member's name, showing her
        // profile has been fetched.
        assertTrue(Servers.await(() -> list.getAdapter().getCount() == 1
                && "陈静".equals(((ConversationItem) list.getAdapter().getItem(0)).userName)));
        settle();
        return list;
    }

    @Test
    public void aRowOpensItsChatAndASentTextIsForwardedToWeChatAndOnlyTheMembersPortraitOpensHerPage() throws Exception {
        HomeActivity[] home = new HomeActivity[1];
        shadowOf(conversationWithMember1(home)).performItemClick(0);
        Intent open = shadowOf(home[0]).getNextStartedActivity();
        // The chat is opened with a data URI whose query holds targetId and title, so the test
        // rebuilds the chat screen from that intent.
        assertEquals("1001", open.getData().getQueryParameter("targetId"));
        assertEquals("陈静", open.getData().getQueryParameter("title"));

        ChatMessageActivity chat = Robolectric.buildActivity(ChatMessageActivity.class, open).setup().get();
        View screen = chat.getWindow().getDecorView();
        ((EditText) find(screen, EditText.class)).setText("明天到店");
        findText(screen, "发送").performClick();
        // A sent text is expected to reach the server as a wechatMessages row addressed to the
        // member, with type text.
        assertTrue(Servers.await(() -> server.state.tables.optJSONArray("wechatMessages") != null));
        JSONObject forwarded = server.state.row("wechatMessages", "to", "1001");
        assertEquals("明天到店", forwarded.getString("text"));
        assertEquals("text", forwarded.getString("type"));

        // My own message shows my name; tapping it opens nothing, tapping hers opens her page.
        ListView messages = (ListView) find(screen, ListView.class);
        // Position 0 is her received message and position 1 is my sent one. Tapping my own name
        // must start nothing.
        findText(messages.getAdapter().getView(1, null, messages), "张伟").performClick();
        assertNull(shadowOf(chat).getNextStartedActivity());
        findText(messages.getAdapter().getView(0, null, messages), "陈静").performClick();
        assertEquals("1001", Servers.follow(chat, MemberActivity.class).get().getIntent().getStringExtra("memberno"));
    }

    @Test
    public void aColleaguesJournalCardAndADayReportNoticeEachGetARowWithTheSendersName() throws Exception {
        // A work card from user 2 and a notice from id 0. The tab must look up a display name for
        // each.
        RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, "2", new TextBigMessage("工作日志",
                "整理库存", "", "2026-12-02 18:00", "{\"type\":\"worklog\",\"data\":{\"id\":\"3\"}}"));
        RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, "0",
                new ImageTextMessage("日报", "", "", "", "", "{\"type\":\"crmdayreport\",\"date\":\"2026-12-05\"}"));
        ListView list = tabView(Servers.startHome(), ConversationListFragment.class).findViewById(R.id.listview);
        assertTrue(Servers.await(() -> list.getAdapter().getCount() == 2));
        // Collected as a set because the order of the two rows is not fixed.
        Set<String> senders = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            senders.add(((ConversationItem) list.getAdapter().getItem(i)).userName);
        }
        // User 2 resolves to a colleague's name, and id 0 to the generic notification sender.
        assertEquals(Set.of("李娜", "消息通知"), senders);
    }

    @Test
    public void aDeletedConversationLeavesTheList() throws Exception {
        ListView list = conversationWithMember1(new HomeActivity[1]);
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        clickInDialog(R.id.accept);
        assertTrue(Servers.await(() -> list.getAdapter().getCount() == 0));
        // The conversation must be gone from the client as well as from the list.
        assertTrue(RongIMClient.getInstance().getConversationList().isEmpty());
    }

    @Test
    public void theNoticesMenuCountsAndOpensPaymentThroughTheCashier() throws Exception {
        HomeActivity home = Servers.startHome();
        View tab = tabView(home, ConversationListFragment.class);
        ImageView badge = tab.findViewById(R.id.image_notify);
        // Once unread counts arrive, the menu badge switches to the highlighted drawable.
        assertTrue(Servers.await(() -> badge.getDrawable() != null
                && shadowOf(badge.getDrawable()).getCreatedFromResId() == R.drawable.add_icon_value_highlight));
        int[] rows = {R.id.gg_layout, R.id.ddtx_layout, R.id.sr_layout};
        Class<?>[] pages = {GonggaoActivity.class, DingDanActivity.class, BirthdayActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // The menu is reopened for each row, because picking a row leaves the dialog.
            tab.findViewById(R.id.more_layout).performClick();
            clickInDialog(rows[i]);
            assertEquals(pages[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        tab.findViewById(R.id.more_layout).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // One notice unread, the company's three member orders.
        assertEquals("1", String.valueOf(((TextView) menu.findViewById(R.id.gg_notify)).getText()));
        assertEquals("3", String.valueOf(((TextView) menu.findViewById(R.id.ddtx_notify)).getText()));
        // The payment row runs a cashier check first, so the started activity is awaited before it
        // is followed.
        clickInDialog(R.id.fk_layout);

        // Company 1 has not applied for payment collection: the cashier check offers the application.
        assertTrue(Servers.await(() -> shadowOf(home).peekNextStartedActivity() != null));
        Servers.follow(home, ApplyPayActivity.class);
    }
}
