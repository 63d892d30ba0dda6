/*
 * Tests the in-app web page screen in two ways. The first opens it from the about screen and
 * checks the URL it loads. That test then pushes share data through the page's script bridge and
 * uses the more menu to share, copy the URL and reload. The second test opens the page from the
 * home banner and checks that the more button is hidden there. The webView helper finds the
 * platform WebView inside the page's web view, so Robolectric's ShadowWebView can report loads,
 * reloads and script interfaces.
 */
package safari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import cn.dmuzhi.www.superguide.R;
import main.HomeActivity;
import setting.AboutActivity;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class SafariActivityTest {
    private HomeActivity home;

    @Before
    public void startHome() throws Exception {
        Servers.crm().reset();
        Servers.signIn("seed-ticket-1", "1", "1");
        // Each test starts from home on the "me" tab, which is the info button.
        home = Servers.startHome();
        Servers.click(home, R.id.info);
    }

    @Test
    public void aPageFromAboutCanBeSharedCopiedAndReloaded() throws Exception {
        Servers.click(home, R.id.empinfo_layout);
        setting.SettingActivity settings = Servers.follow(home, setting.SettingActivity.class).get();
        Servers.click(settings, R.id.about_layout);
        AboutActivity about = Servers.follow(settings, AboutActivity.class).get();
        Servers.click(about, R.id.gongneng_layout);
        SafariActivity page = Servers.follow(about, SafariActivity.class).get();
        // R.id.webView may be a wrapper view, so the helper digs out the platform WebView whose
        // shadow records what was loaded.
        ShadowWebView web = shadowOf(webView(page.findViewById(R.id.webView)));
        assertEquals("http://www.crmvendor.example/functional", web.getLastLoadedUrl());

        ((safari.bridge.WXDataBridge) web.getJavascriptInterface("mack")).getWXData("http://127.0.0.1/a.png", "http://www.crmvendor.example/share", "功能介绍", "新功能一览");
        // The bridge registered under "mack" takes an image URL, a link, a title and a
        // description. Here only the title is checked, as stored in page.shareData.
        assertEquals("功能介绍", page.shareData.title);

        // Sharing depends on an app that is not installed under Robolectric, so the menu's share
        // button reports this with a toast.
        Servers.click(page, R.id.more_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.action_share_btn).performClick();
        assertTrue(ShadowToast.showedToast("亲，您还未安装微信"));
        Servers.click(page, R.id.more_layout);
        // Copy puts the loaded page URL on the clipboard, not the share link passed to the bridge.
        ShadowDialog.getLatestDialog().findViewById(R.id.action_copy_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://www.crmvendor.example/functional", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Servers.click(page, R.id.more_layout);
        // Only 刷新 reloads: the menu shows no other reload button.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.action_reload_btn).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.action_refresh_btn).performClick();
        // The reload is posted rather than run inside the click, so the main looper is idled
        // before the reload count is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A single tap on refresh gives exactly one reload.
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void theBannerOpensItsPageWithoutTheShareButton() {
        Servers.click(home, R.id.advertisement);
        SafariActivity page = Servers.follow(home, SafariActivity.class).get();
        // Only the prefix is checked, because the banner URL may carry extra query parts after it.
        assertTrue(shadowOf(webView(page.findViewById(R.id.webView))).getLastLoadedUrl().startsWith("http://www.shop.example/salespromotion"));
        // A banner page hides the more button, so it offers no share, copy or refresh menu.
        assertEquals(View.GONE, page.findViewById(R.id.more_layout).getVisibility());
    }

    /** The system web view inside the X5 one. */
    private static android.webkit.WebView webView(View view) {
        // Search is depth-first. A view that is itself a WebView is returned at once, and children
        // are searched in order.
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        // The loop condition stops at once for views that are not ViewGroups, so leaf views fall
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        // Null means no WebView exists under this view. The caller's shadowOf would then fail on
        // it.
        return null;
    }
}
