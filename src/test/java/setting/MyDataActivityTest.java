/*
 * Edits the employee's own data end to end. The test seeds an ID card number and two labels on the
 * server. It checks that they load, then enters edit mode. It picks labels on the label screen,
 * uploads a new head photo and picks an education level. After saving it checks every field on the
 * server row and the new head URL in the cached session.
 */
package setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.config.RequestCodes;
import cn.dmuzhi.www.superguide.R;
import member.view.FlowLayout;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class MyDataActivityTest extends SettingTestBase {

    @Test
    public void myDataLoadsAndSavesWithANewPhotoAndLabels() throws Exception {
        // The seeded labels give two chips on load, and the ID card number is checked once the
        // async load fills the field.
        employee().put("idcard_num", "310101199001011234").put("labels", new JSONArray().put("热情").put("会员达人"));
        SettingActivity settings = settings();
        Servers.click(settings, R.id.data_layout);
        MyDataActivity screen = Servers.follow(settings, MyDataActivity.class).get();
        EditText idCard = screen.findViewById(R.id.shenfenzheng);
        // The field is filled by an asynchronous load, so the check waits for it.
        assertTrue(Servers.await(() -> "310101199001011234".equals(idCard.getText().toString())));
        assertEquals("张伟", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        assertEquals(2, ((FlowLayout) screen.findViewById(R.id.user_lab_layout)).getChildCount());
        // The screen opens read-only, and tv_edit enables the edits that follow.
        Servers.click(screen, R.id.tv_edit);

        Servers.click(screen, R.id.addLab);
        // Adding labels starts the label screen for a result, and the test builds it from that
        // same intent.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        MyLabActivity labels = Robolectric.buildActivity(MyLabActivity.class, asked.intent).setup().get();
        EditText typed = labels.findViewById(R.id.lab);
        // The label screen opens with only 会员达人 in its text field, not both seeded labels.
        assertEquals("会员达人", typed.getText().toString());
        // Tapping a recommended label adds 专业, and the typed text adds 新人导师 as a comma-separated
        // entry.
        tap(labels.findViewById(R.id.recommend_lab_layout), "专业");
        typed.setText("会员达人,新人导师");
        Servers.click(labels, R.id.save);
        // The label screen's result is handed back by hand, as Robolectric does not deliver it.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());

        Servers.click(screen, R.id.headimgurl_layout);
        // Choosing the camera option starts a capture for a result, and no real camera runs.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        File photo = File.createTempFile("photo", ".png");
        photo.deleteOnExit();
        Files.copy(Paths.get("stubs/server/crmserver/files/head.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The photo is read from the path in RequestCodes.cachedImage, so a copy of a sample PNG
        // is placed there before the result with null data is delivered.
        RequestCodes.cachedImage = photo.getPath();
        // The stub's file count before the upload, which the wait below compares against.
        int files = server.state.files.size();
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The wait ends once the stub holds one more file and the loading dialog has gone, which
        // means the upload has finished.
        assertTrue(Servers.await(() -> server.state.files.size() > files && !showing(ShadowDialog.getLatestDialog())));

        Servers.click(screen, R.id.eduction_layout);
        // The education option is chosen by its visible text in the picker dialog.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "专科/本科");
        idCard.setText("310101199001015678");
        Servers.click(screen, R.id.save);

        // The labels and the other fields may be stored by separate requests: wait for both.
        assertTrue(Servers.await(() -> "310101199001015678".equals(employee().optString("idcard_num"))
                && "[\"会员达人\",\"新人导师\",\"热情\",\"专业\"]".equals(String.valueOf(employee().optJSONArray("labels")))));
        // The education level chosen in the picker is stored on the employee row.
        assertEquals("专科/本科", employee().getString("education"));
        String head = employee().getString("headimgurl");
        // The head URL points at the stub's file store, but not at the seeded head.png, so it
        // names the newly uploaded file.
        assertTrue(head.startsWith(server.baseUrl() + "/files/"));
        assertNotEquals(server.baseUrl() + "/files/head.png", head);
        assertTrue(closes(screen));
        // After the screen closes, the cached session carries the same new head URL.
        assertEquals(head, cached().getHeadImgUrl());
    }
}
