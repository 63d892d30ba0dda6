package chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import chat.view.ShowLocationActivity;
import cn.dmuzhi.www.superguide.R;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import main.ConversationListFragment;
import main.HomeActivity;
import main.HomeTestBase;
import main.chat.UserInfoLoader;
import info.RankingActivationActivity;
import member.MemberActivity;
import support.Servers;
import work.JournalDetailActivity;

/** The chat with a member: sending picked photos and a location, the cards and emoji it shows, and the member's page from the chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageActivityTest extends HomeTestBase {

    /**
     * The targetId query parameter picks the partner. setup() runs create, start and resume, so
     * the chat's views exist when this returns.
     */
    static ChatMessageActivity openChat(String targetId) {
        Intent open = new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://cn.dmuzhi.www.superguide/conversation/private?targetId=" + targetId + "&title=x"));
        return Robolectric.buildActivity(ChatMessageActivity.class, open).setup().get();
    }

    static List<Message> history(String targetId) {
        List<Message> found = new ArrayList<>();
        // -1 as the oldest id and 100 as the count ask for the most recent messages; the tests
        // treat index 0 as the newest.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, -1, 100,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        // found is effectively final, which lets the anonymous callback add to it.
                        found.addAll(messages);
                    }

                    // An error adds nothing, so the caller gets an empty list and its own
                    // assertion reports the failure.
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        // The callback may run after getHistoryMessages returns, so this waits before handing back
        // the list.
        Servers.pass(10);
        return found;
    }

    /** Clicks the content of the chat's newest message, as the person taps it. */
    static void tapNewestMessage(ChatMessageActivity chat) {
        ListView messages = (ListView) find(chat.getWindow().getDecorView(), ListView.class);
        // Gives pending loads time to reach the adapter before its count is read.
        Servers.pass(10);
        // Builds a fresh view for position count minus one; with a single message that is position
        // 0.
        ViewGroup row = (ViewGroup) messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages);
        // The row's last child is treated as the message content. performClick runs its click
        // handler directly, without touch events.
        row.getChildAt(row.getChildCount() - 1).performClick();
    }

    @Test
    public void aPickedPhotoAndAPickedLocationAreSentAndTheLocationOpensOnTheMap() throws Exception {
        ChatMessageActivity chat = openChat("1001");
        // The album plugin is found by its visible label and started for a result, which the test
        // then answers itself.
        findText(chat.getWindow().getDecorView(), "图片").performClick();
        ShadowActivity.IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
        // Writes a real 40 by 30 pixel JPEG at quality 90 into app storage, so the image message
        // has a readable file.
        File photo = new File(chat.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>(List.of(photo.getPath()));
        // Delivers RESULT_OK with the picked paths under imagelist, as the album would.
        shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("imagelist", picked));
        // Polls until the newest stored message carries image content. The first history call only
        // guards the get(0) of the second.
        assertTrue(Servers.await(() -> !history("1001").isEmpty() && history("1001").get(0).getContent() instanceof ImageMessage));

        // The location lookup uses this fixed value: latitude, longitude, then place parts
        // separated by commas.
        System.setProperty("baidu.location", "31.2304,121.4737,上海市,上海市,黄浦区,中山路,88号");
        try {
            // Both location permissions are granted before the picker opens.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            findText(chat.getWindow().getDecorView(), "位置").performClick();
            ChatLocationActivity picker = Servers.follow(chat, ChatLocationActivity.class).get();
            TextView address = picker.findViewById(R.id.address);
            // Waits until the picker has resolved the fixed location into address text, so the
            // send has a place to use.
            assertTrue(Servers.await(() -> address.getText().length() > 0));
            // more_layout sends the place and closes the picker.
            Servers.click(picker, R.id.more_layout);
            // The location message is stored after the image and becomes the newest entry.
            assertTrue(Servers.await(() -> history("1001").get(0).getContent() instanceof LocationMessage));
            assertTrue(picker.isFinishing());
        } finally {
            System.clearProperty("baidu.location");
        }
        LocationMessage sent = (LocationMessage) history("1001").get(0).getContent();
        // Latitude 31.2304 from the property reaches the message, within 0.001.
        assertEquals(31.2304, sent.getLat(), 0.001);

        // Tapping the location message opens the map screen, whose address text must equal the
        // message's POI.
        tapNewestMessage(chat);
        ShowLocationActivity map = Servers.follow(chat, ShowLocationActivity.class).get();
        assertEquals(sent.getPoi(), String.valueOf(((TextView) map.findViewById(R.id.address)).getText()));
    }

    @Test
    public void aColleaguesWorkLogCardOpensTheJournal() throws Exception {
        // 李娜 (employee 2) sends the card of her journal 3, copied to me.
        ChatMessageActivity chat = openChat("2");
        // receiveMessage stores an incoming card from partner 2. The last argument is JSON with
        // type worklog and data.id 3, and the third argument, the link, is empty here.
        RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, "2",
                new TextBigMessage("工作日志", "整理库存", "", "2026-12-02 18:00",
                        new JSONObject().put("type", "worklog").put("data", new JSONObject().put("id", "3")).toString()));
        // The card must be stored before the list can show it and it can be tapped.
        assertTrue(Servers.await(() -> history("2").size() == 1));
        tapNewestMessage(chat);
        // The id 3 from the JSON data arrives as the journal screen's id extra.
        assertEquals("3", Servers.follow(chat, JournalDetailActivity.class).get().getIntent().getStringExtra("id"));
    }

    @Test
    public void aWorkLogCardWithALinkOpensOnlyTheJournal() throws Exception {
        ChatMessageActivity chat = openChat("2");
        // Same card, but now the third argument is a link; the JSON type still decides what opens.
        RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, "2",
                new TextBigMessage("工作日志", "整理库存", "http://127.0.0.1/journal/3", "2026-12-02 18:00",
                        new JSONObject().put("type", "worklog").put("data", new JSONObject().put("id", "3")).toString()));
        assertTrue(Servers.await(() -> history("2").size() == 1));
        tapNewestMessage(chat);
        Servers.follow(chat, JournalDetailActivity.class);
        // Once the journal intent has been taken, nothing else was started, so the link does not
        // also open a page.
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void aChatOpensUnderATurkishLocale() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            ChatMessageActivity chat = openChat("1001");
            // The chat must not finish itself while opening under this locale.
            assertTrue(!chat.isFinishing());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void aReceivedEmojiTextShowsItsExpression() throws Exception {
        ChatMessageActivity chat = openChat("1001");
        // The text carries the expression code [微笑] inside brackets.
        RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, "1001", new EmojiTextMessage("好的[微笑]"));
        assertTrue(Servers.await(() -> history("1001").size() == 1));
        ListView messages = (ListView) find(chat.getWindow().getDecorView(), ListView.class);
        ViewGroup row = (ViewGroup) messages.getAdapter().getView(0, null, messages);
        // The code is replaced by the word icon carrying an image, so the row's text reads 好的icon.
        TextView text = findText(row, "好的icon");
        // One expression code gives exactly one ImageSpan over the whole text.
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class).length);
    }

    @Test
    public void bracketsAroundAWordThatIsNoExpressionStayInTheText() throws Exception {
        ChatMessageActivity chat = openChat("1001");
        // [附件] is bracketed but is not an expression code, so the text must pass through
        // unchanged.
        RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, "1001", new EmojiTextMessage("见[附件]说明"));
        assertTrue(Servers.await(() -> history("1001").size() == 1));
        ListView messages = (ListView) find(chat.getWindow().getDecorView(), ListView.class);
        ViewGroup row = (ViewGroup) messages.getAdapter().getView(0, null, messages);
        assertTrue(findText(row, "见[附件]说明") != null);
    }

    @Test
    public void aMemberToWinBackIsMessagedWithTheProfileFromTheServer() throws Exception {
        // Home opens with the work tab selected, where the activation tile starts the ranking.
        HomeActivity home = openTab(R.id.work);
        Servers.click(home, R.id.activation);
        RankingActivationActivity ranking = Servers.follow(home, RankingActivationActivity.class).get();
        ListView list = ranking.findViewById(R.id.listview);
        // The ranking lists one member to win back.
        assertTrue(Servers.await(() -> list.getAdapter().getCount() == 1));
        // The row's msg button fetches the member's profile from the server before it starts the
        // chat.
        list.getAdapter().getView(0, null, list).findViewById(R.id.msg).performClick();
        // peek leaves the intent queued, so it can be taken again below to build the chat.
        assertTrue(Servers.await(() -> shadowOf(ranking).peekNextStartedActivity() != null));

        // The fetched profile is cached under member id 1001, and the chat title shows that same
        // name.
        assertEquals("陈静", UserInfoLoader.getCachedUsers(ranking).get("1001").getName());
        ChatMessageActivity chat = Robolectric.buildActivity(ChatMessageActivity.class,
                shadowOf(ranking).getNextStartedActivity()).setup().get();
        assertEquals("陈静", String.valueOf(((TextView) chat.findViewById(R.id.title)).getText()));
    }

    @Test
    public void aMemberTransferredFromTheChatLeavesTheConversations() throws Exception {
        // A message received before Home starts creates the single conversation the list must
        // show.
        RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, "1001", TextMessage.obtain("你好"));
        HomeActivity home = Servers.startHome();
        ListView list = tabView(home, ConversationListFragment.class).findViewById(R.id.listview);
        assertTrue(Servers.await(() -> list.getAdapter().getCount() == 1));
        settle();
        // Opening the conversation starts the chat, which the test builds from that intent.
        shadowOf(list).performItemClick(0);
        ChatMessageActivity chat = Robolectric.buildActivity(ChatMessageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        // A member's chat offers the member's page (更多).
        assertEquals(View.VISIBLE, chat.findViewById(R.id.more_btn).getVisibility());
        // more_btn opens the member page for a result, passing the partner id as memberno.
        Servers.click(chat, R.id.more_btn);
        ShadowActivity.IntentForResult member = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MemberActivity.class.getName(), member.intent.getComponent().getClassName());
        assertEquals("1001", member.intent.getStringExtra("memberno"));
        // Answering RESULT_OK with the same memberno makes the chat finish and drop this
        // conversation.
        shadowOf(chat).receiveResult(member.intent, Activity.RESULT_OK, new Intent().putExtra("memberno", "1001"));
        assertTrue(chat.isFinishing());
        // The conversation must disappear from the home list and from the client's own
        // conversation list.
        assertTrue(Servers.await(() -> list.getAdapter().getCount() == 0));
        assertTrue(RongIMClient.getInstance().getConversationList().isEmpty());
    }
}
