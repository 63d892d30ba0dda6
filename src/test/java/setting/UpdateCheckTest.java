/*
 * Tests the update check against version rows added to the stub server. Version numbers are
 * compared field by field, so from installed 1.9 a release 1.9.0 is not offered and 1.10 is. Home
 * checks again each time it is resumed. The about screen asks for storage permission before
 * checking, shows an offer, and opens the download URL on accept. The helpers set the installed
 * version name, add release rows, and collect the heads of the offer dialogs shown.
 */
package setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import base.StartActivity;
import cn.dmuzhi.www.superguide.R;
import main.HomeActivity;
import support.Servers;

/** The update check (setting.UpdateChecker): on each return to home, and from the about screen. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends SettingTestBase {

    @Test
    public void homeOffersOnlyAVersionThatIsNewerNumberByNumber() throws Exception {
        // Installed 1.9 against release 1.9.0: every shared field matches, so nothing newer is
        // found.
        install("1.9");
        release("1.9.0");
        // Home is reached through the start screen, the way the app launches, so its first update
        // check runs.
        ActivityController<HomeActivity> home = Servers.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), HomeActivity.class);
        // The test waits for the session refresh to be cached before adding the newer release.
        assertTrue(Servers.await(() -> cached().getMobile() != null));

        // Compared field by field, 10 > 9, so 1.10 is newer than 1.9 even though it sorts lower as
        // plain text.
        release("1.10");
        // A pause and resume counts as a return to home, which runs the check again.
        home.pause().resume();
        assertTrue(Servers.await(() -> !updateOffers().isEmpty()));
        // Exactly one offer is shown, for 1.10, so 1.9.0 never produced a dialog.
        assertEquals(List.of("发现新版本 1.10"), updateOffers());
    }

    @Test
    public void aboutChecksOnRequestAndOpensTheDownload() throws Exception {
        SettingActivity settings = settings();
        Servers.click(settings, R.id.about_layout);
        AboutActivity about = Servers.follow(settings, AboutActivity.class).get();
        // The installed version name here is the default 1.0, because install() is not called in
        // this test.
        assertEquals("示例CRM 版本号：1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());

        release("2.0");
        Servers.click(about, R.id.version_layout);
        // The first check asks for storage; it runs once the person allows it.
        ShadowActivity.PermissionsRequest asked = shadowOf(about).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE), List.of(asked.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        about.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(Servers.await(() -> !updateOffers().isEmpty()));
        accept();
        // Accepting the offer opens the release's URL with ACTION_VIEW.
        Intent download = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1/superguide-2.0.apk", download.getDataString());
    }

    private static void install(String versionName) {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's package manager keeps a mutable PackageInfo, and setting versionName on it
        // changes what the app reads as its own version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
    }

    private void release(String version) throws Exception {
        // Each release is an android row whose download URL is built from the version, for example
        // superguide-2.0.apk.
        server.state.add("appVersions", new JSONObject().put("platform", "android").put("version", version)
                .put("url", "http://127.0.0.1/superguide-" + version + ".apk").put("content", "修复已知问题"));
    }

    /** The heads of the update dialogs shown so far. */
    private static List<String> updateOffers() {
        List<String> heads = new ArrayList<>();
        // Every dialog shown so far is scanned, and dialogs without a head view or with another
        // head text are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView head = dialog.findViewById(R.id.head);
            if (head != null && head.getText().toString().startsWith("发现新版本")) {
                heads.add(head.getText().toString());
            }
        }
        return heads;
    }
}
