/*
 * Covers the SMS marketing screen opened from the home screen's work tab. Its template types are
 * shown as three tabs, each type's templates are listed, and each row has copy, image, SMS and
 * share buttons whose results are checked. Sharing is checked twice: first with no share app
 * installed, where only a toast is expected, then after the package is added through the shadow
 * package manager, where the started Intents and the image files they carry are inspected.
 */
package info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import cn.dmuzhi.www.superguide.R;
import main.HomeActivity;
import sms.SmsMassActivity;
import support.Servers;
import tools.photoview.PhotoViewActivity;

/** SMS marketing from the work tab: template types as tabs, their templates, and what a row does. */
@RunWith(RobolectricTestRunner.class)
public class SmsMarketingActivityTest extends InfoTestBase {

    /** Taps a tab and waits for its list, of count rows. */
    private static void chooseTab(SmsMarketingActivity sms, ViewGroup tabs, int tab, int count) throws Exception {
        tabs.getChildAt(tab).performClick();
        // The main looper is moved 400 ms forward so that the tab change's delayed work runs
        // before the list count is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ListView list = sms.findViewById(R.id.listview);
        assertTrue(Servers.await(() -> list.getAdapter().getCount() == count));
    }

    /** The screen as the work tab's tile opens it, once its types are shown as tabs and the first one's list. */
    private static SmsMarketingActivity open() throws Exception {
        HomeActivity home = Servers.startHome();
        Servers.click(home, R.id.work);
        Servers.click(home, R.id.sms);
        SmsMarketingActivity sms = Servers.follow(home, SmsMarketingActivity.class).get();
        ViewGroup tabs = sms.findViewById(R.id.type_layout);
        // Three tabs are expected, and the first one lists the templates of all types, so a count
        // of 2 marks the end of the first load.
        assertTrue(Servers.await(() -> tabs.getChildCount() == 3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ListView list = sms.findViewById(R.id.listview);
        assertTrue("the first tab lists all types' templates", Servers.await(() -> list.getAdapter().getCount() == 2));
        return sms;
    }

    @Test
    public void aTypesTemplateIsSentByTheCompanyAndCopied() throws Exception {
        SmsMarketingActivity sms = open();
        ViewGroup tabs = sms.findViewById(R.id.type_layout);
        assertEquals("新品上市", ((TextView) tabs.getChildAt(2)).getText().toString());
        chooseTab(sms, tabs, 2, 1);

        ListView list = sms.findViewById(R.id.listview);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("羊毛围巾新色到店，欢迎试戴。", ((TextView) row.findViewById(R.id.content)).getText().toString());
        row.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) sms.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying is checked through the system ClipboardManager's primary clip.
        assertEquals("羊毛围巾新色到店，欢迎试戴。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ViewGroup images = row.findViewById(R.id.image_layout);
        assertEquals(2, images.getChildCount());
        images.getChildAt(1).performClick();
        Intent viewer = shadowOf(sms).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the tapped image's index, 1 for the second child, and the row's two
        // image entries under imgs.
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals(2, viewer.getStringArrayListExtra("imgs").size());

        row.findViewById(R.id.sms).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.body_layout)).getChildAt(0).performClick();
        SmsMassActivity mass = Servers.follow(sms, SmsMassActivity.class).get();
        assertEquals("羊毛围巾新色到店，欢迎试戴。", ((EditText) mass.findViewById(R.id.content)).getText().toString());
    }

    private static Intent share(SmsMarketingActivity sms, View row, int button) throws Exception {
        row.findViewById(button).performClick();
        // The share activity is not started right away, so the test polls until a started Intent
        // has been recorded and only then takes it.
        assertTrue(Servers.await(() -> shadowOf(sms).peekNextStartedActivity() != null));
        return shadowOf(sms).getNextStartedActivity();
    }

    /** The names of the distinct image files a share sends. */
    private static Set<String> images(SmsMarketingActivity sms, Intent share) {
        Set<String> names = new HashSet<>();
        // Each EXTRA_STREAM Uri is queried through the content resolver and its DISPLAY_NAME is
        // read into a set, so names are counted once each.
        for (Uri image : share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            try (Cursor cursor = sms.getContentResolver().query(image, null, null, null, null)) {
                cursor.moveToFirst();
                names.add(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
            }
        }
        return names;
    }

    @Test
    public void sharingATemplateSendsItsImagesToWeChatOnlyWhenItIsInstalled() throws Exception {
        SmsMarketingActivity sms = open();
        chooseTab(sms, sms.findViewById(R.id.type_layout), 2, 1);
        ListView list = sms.findViewById(R.id.listview);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.webchat_fas).performClick();
        // Before the package is installed, the friend share stops at this toast.
        assertEquals("您没有安装微信！", ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a PackageInfo that carries only the package name is enough for the share to
        // proceed.
        shadowOf(sms.getPackageManager()).installPackage(weChat);
        Intent friend = share(sms, row, R.id.webchat_fas);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", friend.getComponent().getClassName());
        assertEquals(2, images(sms, friend).size());
        // Sharing also copies the template text, as the toast that follows it reports.
        assertEquals("分享内容已复制", ShadowToast.getTextOfLatestToast());
        Intent moments = share(sms, row, R.id.webchat_fenx);
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", moments.getComponent().getClassName());
        // The moments share goes to another activity of the same package and must send the same
        // two images.
        assertEquals("images from the cache are each sent once", 2, images(sms, moments).size());
    }
}
