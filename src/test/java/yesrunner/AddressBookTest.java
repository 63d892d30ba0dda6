/*
 * Drives the plugin's address book against the stub server: pinning and deleting rows, adding an
 * address with a region and a remark, editing, filling the region from a location, pulling the
 * list to reload it, and deleting a row found by search. @Before opens the book from the plugin
 * home and waits for its two starting rows, so every test begins from that count. Rows are read by
 * building them through the adapter, and stored addresses are checked in server.state. Dialogs are
 * reached through ShadowDialog.getLatestDialog, so each dialog tap must come after the action that
 * opened that dialog.
 */
package yesrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.activity.AddToAddressActivity;
import com.chinaums.yesrunnerPlugin.activity.AddressActivity;
import com.chinaums.yesrunnerPlugin.activity.MainPluginActivity;
import com.chinaums.yesrunnerPlugin.activity.RemakeActivity;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs under Robolectric with a plain Application rather than one named in the manifest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AddressBookTest extends PluginTestBase {

    private AddressActivity book;
    /**
     * The book's address list; its adapter is only set once the addresses have loaded.
     */
    private ListView list;

    @Before
    public void openAddressBook() {
        MainPluginActivity main = openPlugin();
        click(main, R.id.ll_address_top_btn);
        book = follow(main, AddressActivity.class).get();
        list = (ListView) book.findViewById(R.id.listView_logistics);
        // Two rows are expected, and every test below assumes that starting count.
        waitForRows(2);
    }

    /**
     * The null check is needed because the adapter is absent until the load ends, and the count
     * must match exactly, so a list still growing keeps the wait going.
     */
    private void waitForRows(final int rows) {
        waitFor(rows + " addresses", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    /**
     * Builds row `row` afresh with no view to reuse and reads its name, so the text comes from the
     * adapter's current data rather than a recycled view.
     */
    private String name(int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_name_address)).getText().toString();
    }

    @Test
    public void pinningMovesAnAddressFirstAndDeletingRemovesIt() {
        // A long press on row 1 (李四 before any change) opens the row's menu dialog, and its top
        // item pins that address.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_top_item_address).performClick();
        waitFor("the pinned address first", () -> "李四".equals(name(0)));

        // The same menu's delete item opens a second dialog; idle() runs first so that the
        // confirmation is the latest dialog when its delete button is tapped.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_delete_item_address).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_dialog).performClick();
        waitForRows(1);
        // With 李四 gone, only 张三 is left at row 0.
        assertEquals("张三", name(0));
    }

    @Test
    public void aNewAddressWithRegionAndRemarkIsListed() {
        click(book, R.id.btn_address);
        AddToAddressActivity add = follow(book, AddToAddressActivity.class).get();
        ((EditText) add.findViewById(R.id.et_name_add)).setText("王五");
        ((EditText) add.findViewById(R.id.et_phone_add)).setText("13600000004");
        ((EditText) add.findViewById(R.id.et_details_address)).setText("体育西路三号");
        // The region dialog is accepted with its initial selection, and the test only expects the
        // chosen text to begin with 北京.
        click(add, R.id.tv_choice_address_add);
        Dialog regions = ShadowDialog.getLatestDialog();
        regions.findViewById(R.id.tv_sure_select_address).performClick();
        String region = ((TextView) add.findViewById(R.id.tv_choice_address_add)).getText().toString();
        assertTrue(region, region.startsWith("北京"));

        click(add, R.id.tv_remake_address_add);
        RemakeActivity remark = follow(add, RemakeActivity.class).get();
        ((EditText) remark.findViewById(R.id.et_remake_Activity)).setText("放门卫");
        click(remark, R.id.tv_right);
        // The remark screen has finished with its result, which is handed back to the form that
        // started it.
        returnResult(add, remark);

        click(add, R.id.btn_sure_add);
        waitFor("the address saved", add::isFinishing);
        // The form's result reaches the book, and the book's reload then shows the new third row.
        returnResult(book, add);
        waitForRows(3);
        assertEquals("放门卫", server.state.first("addresses", "name", "王五").get("remark").getAsString());
    }

    @Test
    public void anEditedAddressIsSavedUnderItsId() {
        // Tapping row 1 opens the form filled from address A2, whose phone is checked before it is
        // changed.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        AddToAddressActivity edit = follow(book, AddToAddressActivity.class).get();
        EditText phone = (EditText) edit.findViewById(R.id.et_phone_add);
        assertEquals("13900000002", phone.getText().toString());
        phone.setText("13900000009");
        click(edit, R.id.btn_sure_add);
        waitFor("the address saved", edit::isFinishing);
        returnResult(book, edit);
        assertEquals("13900000009", server.state.first("addresses", "sid", "A2").get("phone").getAsString());
        // The count stays at 2 and the new phone is stored under A2, so saving an edit replaces
        // the record rather than adding one.
        assertEquals(2, server.state.list("addresses").size());
    }

    @Test
    public void theLocatedRegionAndStreetAreSavedWithTheirCodes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The property is cleared in the finally block so that it never outlives this test, even
        // when an assertion fails.
        System.setProperty("baidu.location", "39.91,116.41,北京市,北京市,东城区,东长安街,8号");
        try {
            click(book, R.id.btn_address);
            AddToAddressActivity add = follow(book, AddToAddressActivity.class).get();
            ((EditText) add.findViewById(R.id.et_name_add)).setText("钱七");
            ((EditText) add.findViewById(R.id.et_phone_add)).setText("13700000007");
            // Tapping the city row fills the region, which arrives later, so the test waits for
            // non-empty text.
            click(add, R.id.rl_choice_city);
            final TextView region = (TextView) add.findViewById(R.id.tv_choice_address_add);
            waitFor("the located region", () -> region.getText().length() > 0);
            // The detail field holds the last two parts of the property joined together: 东长安街
            // followed by 8号.
            assertEquals("东长安街8号", ((EditText) add.findViewById(R.id.et_details_address)).getText().toString());
            click(add, R.id.btn_sure_add);
            waitFor("the address saved", add::isFinishing);
        } finally {
            System.clearProperty("baidu.location");
        }
        JsonObject saved = server.state.first("addresses", "name", "钱七");
        // Besides the district name, the saved record carries the region code that the form looked
        // up.
        assertEquals("1101000001", saved.get("areaCode").getAsString());
        assertEquals("东城区", saved.get("areaName").getAsString());
    }

    @Test
    public void pullingTheListDownReloadsIt() {
        // A copy of A2 under a new id is put straight into server state, so the list can only show
        // it after a reload.
        JsonObject added = server.state.first("addresses", "sid", "A2").deepCopy();
        added.addProperty("sid", "A9");
        server.state.list("addresses").add(added);
        View pull = book.findViewById(R.id.refresh_layout_logistics);
        // One step is 100 dp in pixels: at density 2 it is 200 px, so the drag runs from y 10 to y
        // 410.
        float step = 100 * book.getResources().getDisplayMetrics().density;
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 10 + 2 * step, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 10 + 2 * step, 0));
        // The drag is taken as a pull-down refresh only if the reload then shows the third row.
        waitForRows(3);
    }

    @Test
    public void deletingAFoundAddressDeletesThatOne() {
        ((EditText) book.findViewById(R.id.et_query_address)).setText("李四");
        // Typing the name filters the list down to 李四 alone.
        waitForRows(1);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_delete_item_address).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_dialog).performClick();
        waitFor("the address deleted", () -> server.state.list("addresses").size() == 1);
        // Row 0 of the filtered list maps to 李四, not to row 0 of the full list, so 张三 must survive
        // in the server's list.
        assertEquals("张三", server.state.list("addresses").get(0).getAsJsonObject().get("name").getAsString());
    }
}
