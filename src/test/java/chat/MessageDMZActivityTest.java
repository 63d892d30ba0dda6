/*
 * Checks MessageDMZActivity from an incoming message to a sent one. A message from member 1001 is
 * received before the screen opens and becomes its single history row. The title waits for the
 * partner's name. Text sent through the plugin button then adds a second row marked as sent,
 * clears the input and is stored as an EmojiTextMessage.
 */
package chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import chat.model.ChatMessageItem;
import cn.dmuzhi.www.superguide.R;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import main.HomeTestBase;
import support.Servers;

/**
 * The emoji chat with a member, built with the extras it reads (no screen of the first commit
 * starts it): the partner's profile from the server, the history, and a sent emoji text.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDMZActivityTest extends HomeTestBase {

    @Test
    public void thePartnerIsFetchedAndAnEmojiTextIsSentAndMarked() throws Exception {
        // Receiving first gives the history one message, so the list count starts at 1.
        RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, "1001", TextMessage.obtain("在吗"));
        MessageDMZActivity chat = Robolectric.buildActivity(MessageDMZActivity.class,
                new Intent().putExtra("userid", "1001")).setup().get();
        // Polls until the name fetched for userid 1001 shows in the title.
        assertTrue(awaitText(chat, R.id.title, "陈静"));
        ListView list = chat.findViewById(R.id.listview);
        assertTrue(Servers.await(() -> list.getAdapter().getCount() == 1));

        ((EditText) chat.findViewById(R.id.edit_body)).setText("好的[微笑]");
        Servers.click(chat, R.id.plugin);
        // The second row must also have statusOk set, not merely be present.
        assertTrue(Servers.await(() -> list.getAdapter().getCount() == 2
                && ((ChatMessageItem) list.getAdapter().getItem(1)).statusOk));
        assertEquals("", ((EditText) chat.findViewById(R.id.edit_body)).getText().toString());
        // The stored message keeps the raw bracketed text that was typed.
        EmojiTextMessage sent = (EmojiTextMessage) ChatMessageActivityTest.history("1001").get(0).getContent();
        assertEquals("好的[微笑]", sent.getContent());
        View row = list.getAdapter().getView(1, null, list);
        // The send_success marker shows on the sent row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.send_success).getVisibility());
    }
}
