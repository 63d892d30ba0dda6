package chat.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.config.RequestCodes;
import chat.ChatLocationActivity;
import chat.ChatMessageActivity;
import tools.album.TakePictureActivity;

@RunWith(RobolectricTestRunner.class)
public class ChatPluginModuleTest {
    @Test
    public void theChatsPluginsOpenCameraAlbumAndLocation() {
        Intent open = new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://cn.dmuzhi.www.superguide/conversation/private?targetId=m-2&title=Li"));
        ChatMessageActivity chat = Robolectric.buildActivity(ChatMessageActivity.class, open).setup().get();
        ShadowActivity shadow = shadowOf(chat);

        // RequestCodes.imagePath is static, so the path prepared for the camera outlives this
        // activity.
        button(chat.getWindow().getDecorView(), "拍照").performClick();
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(RequestCodes.singleImageRequest, camera.requestCode);
        assertNotNull(RequestCodes.imagePath);

        button(chat.getWindow().getDecorView(), "图片").performClick();
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
        assertEquals(TakePictureActivity.class.getName(), album.intent.getComponent().getClassName());
        assertEquals(RequestCodes.multiImageRequest, album.requestCode);

        button(chat.getWindow().getDecorView(), "位置").performClick();
        // Location uses a plain start, not one for a result, so it shows up in
        // getNextStartedActivity.
        assertEquals(ChatLocationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first search for the first Button whose text equals the label. contentEquals compares
     * any CharSequence, so styled text matches too. It returns null when nothing matches, and the
     * caller's performClick then throws.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched in order, so the first match in layout order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
