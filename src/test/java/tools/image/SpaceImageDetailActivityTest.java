/*
 * Follows a received chat photo all the way to full screen. User "1" is signed in, the sender's
 * details are cached under "userinfo", and the home screen starts. A PNG then arrives as a private
 * image message from user "2", which gives home one conversation. Opening it shows one message;
 * tapping the photo opens SpaceImageDetailActivity with a drawable in its ZoomImageView. Tapping
 * that view finishes the screen once the looper has run for two seconds.
 */
package tools.image;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import chat.ChatMessageActivity;
import cn.dmuzhi.www.superguide.R;
import common.CacheStore;
import data.model.UserInfo2;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;
import main.HomeActivity;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class SpaceImageDetailActivityTest {

    @Test
    public void aChatPhotoOpensFullScreenAndATapClosesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Servers.crm().reset();
        Servers.signIn("seed-ticket-1", "1", "1");
        UserInfo2 sender = new UserInfo2();
        sender.setUserId("2");
        sender.setName("李娜");
        sender.setAvatarUrl("");
        HashMap<String, UserInfo2> users = new HashMap<>();
        users.put("2", sender);
        // The map is keyed by user id, and its key "2" matches the message's target id below.
        CacheStore.save("userinfo", users, app);
        File photo = File.createTempFile("photo", ".png");
        photo.deleteOnExit();
        Files.copy(Paths.get("stubs/server/crmserver/files/head.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        HomeActivity home = Servers.startHome();
        // The same local file serves as both image URIs of the message.
        RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, "2",
                ImageMessage.obtain(Uri.fromFile(photo), Uri.fromFile(photo), true));

        ListView conversations = home.findViewById(R.id.listview);
        // The conversation list fills asynchronously.
        assertTrue(Servers.await(() -> conversations.getAdapter().getCount() == 1));
        conversations.performItemClick(null, 0, 0);
        // Builds whatever activity home started last; unlike follow, this does not check the
        // class.
        ChatMessageActivity chat = Robolectric.buildActivity(ChatMessageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The message list is found by walking the view tree rather than by id.
        ListView messages = listView(chat.getWindow().getDecorView());
        assertTrue(Servers.await(() -> messages.getChildCount() == 1));
        ((ViewGroup) messages.getChildAt(0)).getChildAt(1).performClick();

        SpaceImageDetailActivity detail = Servers.follow(chat, SpaceImageDetailActivity.class).get();
        // The detail screen's first content child is expected to be the ZoomImageView.
        ZoomImageView image = (ZoomImageView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(image.getDrawable());
        image.performClick();
        // The close is delayed or animated, so two seconds of looper time pass before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(detail.isFinishing());
    }

    /**
     * Depth-first, pre-order search that returns the first ListView found, or null if there is
     * none.
     */
    private static ListView listView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The instanceof test in the condition makes the loop run zero times for a view that is
        // not a group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
