/*
 * Tests the company profile screen reached from the work tab, using helpers from ToolsTestBase.
 * The admin test checks the loaded profile, then opens the editor and renames the company. It
 * picks a region across three lists, takes an address from the map with a fixed location, and
 * uploads a logo from the album. It then submits, checks the stored rows and returns to a reloaded
 * profile. The staff test signs in user "2" and expects a toast and no editor.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dmuzhi.www.superguide.R;
import support.Servers;
import tools.album.TakePictureActivity;

/** The company profile: shown, edited by an admin (name, logo, region, address on the map), refused to staff. */
@RunWith(RobolectricTestRunner.class)
public class CompanyInfoTest extends ToolsTestBase {
    @Test
    public void anAdminEditsTheProfileWithRegionAddressAndLogo() throws Exception {
        CompanyInfoActivity view = fromWorkTab(R.id.layout_info, CompanyInfoActivity.class);
        TextView name = view.findViewById(R.id.tv_shop_name);
        assertTrue(Servers.await(() -> "示例商贸有限公司".equals(name.getText().toString())));
        assertEquals("上海市上海市黄浦区", ((TextView) view.findViewById(R.id.tv_region)).getText().toString());
        ViewGroup gallery = view.findViewById(io.rong.imkit.R.id.image_layout);
        // The loaded profile starts with one image in the gallery.
        assertEquals(1, gallery.getChildCount());

        view.findViewById(R.id.create).performClick();
        CompanyInfoEditActivity edit = followForResult(view, CompanyInfoEditActivity.class);
        ((EditText) edit.findViewById(R.id.et_shop_name)).setText("示例商贸静安店");
        edit.findViewById(R.id.layout_region).performClick();
        // Province row 0, city row 0 and district row 1 lead to 静安区, stored below as DistrictID
        // "2".
        ProChoiceActvity province = pick(edit, ProChoiceActvity.class, 0);
        CityChoiceActvity city = pick(province, CityChoiceActvity.class, 0);
        DistrictChoiceActvity district = pick(city, DistrictChoiceActvity.class, 1);
        // Results go back in the reverse of opening order, each screen's result to the screen that
        // started it.
        answer(city, district);
        answer(province, city);
        answer(edit, province);
        assertEquals("上海市上海市静安区", ((TextView) edit.findViewById(R.id.tv_region)).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Fixes the location that the map screen reads; the value 121.4480 reaches the server as
        // location_y "121.448".
        System.setProperty("baidu.location", "31.2290,121.4480,上海市,上海市,静安区,南京西路,1266号");
        try {
            edit.findViewById(R.id.layout_address).performClick();
            LocationActivity map = followForResult(edit, LocationActivity.class);
            ListView places = map.findViewById(R.id.lv_location_position);
            assertTrue(Servers.await(() -> places.getAdapter().getCount() > 0));
            map.findViewById(R.id.tv_confirm).performClick();
            assertTrue(Servers.await(map::isFinishing));
            answer(edit, map);
        } finally {
            // Cleared in finally so a failed assertion cannot leave the location set for later
            // tests.
            System.clearProperty("baidu.location");
        }
        // The address shown joins the street and the house number from the fixed location.
        assertEquals("南京西路1266号", ((TextView) edit.findViewById(R.id.tv_address)).getText().toString());

        // Records the server's file count, so the upload must add exactly one file.
        int files = server.state.files.size();
        edit.findViewById(R.id.headimgurl_layout).performClick();
        // Chooses the album option from the dialog that the logo row shows.
        choose("从相册选择");
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture());
        // Returns the album's result with one picture path under "imagelist".
        answer(edit, asked(edit, TakePictureActivity.class), Activity.RESULT_OK, new Intent().putExtra("imagelist", picked));
        // The upload counts as finished once the latest dialog has closed.
        assertTrue(Servers.await(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(files + 1, server.state.files.size());

        edit.findViewById(R.id.submit).performClick();
        assertTrue(Servers.await(edit::isFinishing));
        // Both the profile table and the company table are checked after submit.
        JSONObject profile = server.state.row("companyProfiles", "company", "1");
        assertEquals("2", profile.getString("DistrictID"));
        assertEquals("南京西路1266号", profile.getString("address"));
        assertEquals("121.448", profile.getString("location_y"));
        JSONObject company = server.state.row("companies", "id", "1");
        assertEquals("示例商贸静安店", company.getString("name"));
        // The failure message shows the stored path; the new logo must be a PNG other than the
        // seed logo.png.
        assertTrue(company.getString("qy_headimg"), company.getString("qy_headimg").endsWith(".png") && !company.getString("qy_headimg").endsWith("logo.png"));
        // Passing the editor's result back makes the profile screen reload.
        answer(view, edit);
        assertTrue(Servers.await(() -> "示例商贸静安店".equals(name.getText().toString())));
        // The reload shows the new region and the gallery once.
        assertEquals("上海市上海市静安区", ((TextView) view.findViewById(R.id.tv_region)).getText().toString());
        // Still one image, so the reload replaces the gallery rather than adding to it.
        assertEquals(1, gallery.getChildCount());
    }

    /** Taps a row of the region list that from started. */
    private static <T extends Activity> T pick(Activity from, Class<T> type, int index) throws InterruptedException {
        // Each region list is started for a result by the screen before it.
        T list = followForResult(from, type);
        ((ListView) list.findViewById(R.id.list)).performItemClick(null, index, index);
        return list;
    }

    @Test
    public void staffAreRefusedTheEditor() throws Exception {
        // Adds a ticket for user "2" directly to the server's tickets table.
        server.state.table("tickets").put(new JSONObject().put("ticket", "staff-ticket").put("userId", "2").put("expires", 0));
        signInAs("staff-ticket", "2", 0);
        CompanyInfoActivity view = fromWorkTab(R.id.layout_info, CompanyInfoActivity.class);
        // Waits until the name shows, so the profile has loaded before the tap.
        assertTrue(Servers.await(() -> ((TextView) view.findViewById(R.id.tv_shop_name)).length() > 0));
        view.findViewById(R.id.create).performClick();
        assertEquals("权限不足", ShadowToast.getTextOfLatestToast());
        // No editor was started for the staff member.
        assertNull(shadowOf(view).getNextStartedActivity());
    }
}
