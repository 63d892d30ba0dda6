/*
 * Each test starts from state seeded on the plugin server and changes it through server.state
 * where needed. Search is reached from the home's tab at index 6. Tracking is opened from the home
 * order list or from an intent built by hand. Deletion is confirmed by polling the server's order
 * record. The carrier test builds its own carriers answer from the seeded companies and starts
 * LogisticsActivity directly, without any network request.
 */
package yesrunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.activity.ConditionQueryActivity;
import com.chinaums.yesrunnerPlugin.activity.ConfirmOrderActivity;
import com.chinaums.yesrunnerPlugin.activity.LogisticsActivity;
import com.chinaums.yesrunnerPlugin.activity.MainPluginActivity;
import com.chinaums.yesrunnerPlugin.activity.OrderDetailsActivity;
import com.chinaums.yesrunnerPlugin.activity.WaybillDateilsActivity;
import com.chinaums.yesrunnerPlugin.model.AddressInfoBean;
import com.chinaums.yesrunnerPlugin.model.ItemOrderBean;
import com.chinaums.yesrunnerPlugin.model.param.TransmitParam;
import com.chinaums.yesrunnerPlugin.utils.GsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Order search (BO04), tracking of a queried waybill from home (BO01, BO03) and choosing a carrier. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchAndTrackingJobsTest extends PluginTestBase {

    @Test
    public void searchTabFindsOrdersByName() {
        MainPluginActivity home = openPlugin();
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(6).select();
        idle();
        ConditionQueryActivity search = follow(home, ConditionQueryActivity.class).get();
        EditText key = search.findViewById(R.id.query_editText);
        key.setText("无此人");
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key. A name no order
        // carries makes the screen show the prompt text instead of a list.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView prompt = search.findViewById(R.id.tv_prompt_query);
        waitFor("the empty result", () -> "没有搜到与无此人相关的订单".equals(prompt.getText().toString()));

        key.setText("王五");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.query_listView);
        waitFor("the order found", () -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        // The single match is order DH0002, which the details screen puts in its number label.
        found.performItemClick(null, 0, 0);
        OrderDetailsActivity details = follow(search, OrderDetailsActivity.class).get();
        assertEquals("订单号：DH0002", ((TextView) details.findViewById(R.id.tv_order_number_details)).getText().toString());
    }

    @Test
    public void queriedWaybillOnHomeShowsTracesAndGoesToTheBin() {
        // The seeded order is changed before the home loads, so the list already carries source
        // "8". The tap on row 0 is then followed to the tracking screen.
        server.state.first("orders", "orderId", "DH0001").addProperty("orderSource", "8");
        MainPluginActivity home = openPlugin();
        ListView list = MainPluginActivityTest.page(home, 1);
        waitFor("the order list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        WaybillDateilsActivity tracking = follow(home, WaybillDateilsActivity.class).get();
        ListView traces = tracking.findViewById(R.id.lv_waybill);
        waitFor("the traces", () -> traces.getAdapter() != null && traces.getAdapter().getCount() == 2);
        // For this order the right-hand menu is shown. Its popup's delete entry marks the order on
        // the server instead of removing it: isDelete becomes "1".
        assertEquals(View.VISIBLE, tracking.findViewById(R.id.rl_right).getVisibility());
        click(tracking, R.id.rl_right);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_delete_popup).performClick();
        // The delete request runs off the main thread, so the server's record is polled until the
        // flag changes.
        waitFor("the order in the bin", () -> "1".equals(server.state.first("orders", "orderId", "DH0001").get("isDelete").getAsString()));
    }

    @Test
    public void aPlacedWaybillInTheBinIsCancelledThenDeletedForGood() {
        // The returned home is unused; only the setup that opening the plugin performs is needed
        // before the tracking screen is built from a hand-made intent.
        openPlugin();
        JsonObject order = server.state.first("orders", "orderId", "DH0001");
        // With statusNum "11" and isDelete "1", the order is a placed waybill already in the bin.
        // The same delete entry then removes the record outright, so first finds nothing.
        order.addProperty("statusNum", "11");
        order.addProperty("isDelete", "1");
        // Supplies the extras a tap on the home list would: Tag "home" and the order converted by
        // GsonUtils into ItemOrderBean.OrderInfo under "data".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaybillDateilsActivity.class)
                .putExtra("Tag", "home").putExtra("data", GsonUtils.gsonToBean(order.toString(), ItemOrderBean.OrderInfo.class));
        WaybillDateilsActivity tracking = Robolectric.buildActivity(WaybillDateilsActivity.class, intent).setup().get();
        ListView traces = tracking.findViewById(R.id.lv_waybill);
        waitFor("the traces", () -> traces.getAdapter() != null && traces.getAdapter().getCount() == 2);
        click(tracking, R.id.rl_right);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_delete_popup).performClick();
        waitFor("the order deleted", () -> server.state.first("orders", "orderId", "DH0001") == null);
    }

    @Test
    public void chosenCarrierGoesToConfirmation() {
        JsonArray carriers = new JsonArray();
        for (JsonElement company : server.state.list("companies")) {
            // deepCopy keeps the added ncod price out of the seeded companies in server.state. The
            // copies, wrapped under logisticss, form the carriers answer passed as the "data"
            // string.
            JsonObject carrier = company.getAsJsonObject().deepCopy();
            carrier.addProperty("ncod", "12.0");
            carriers.add(carrier);
        }
        JsonObject answer = new JsonObject();
        answer.add("logisticss", carriers);
        TransmitParam param = new TransmitParam();
        // Sender and recipient are seeded addresses A1 and A2, converted through GsonUtils into
        // the TransmitParam the carriers screen reads under "param".
        param.senderInfo = GsonUtils.gsonToBean(server.state.first("addresses", "sid", "A1").toString(), AddressInfoBean.class);
        param.recipientsInfo = GsonUtils.gsonToBean(server.state.first("addresses", "sid", "A2").toString(), AddressInfoBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogisticsActivity.class)
                .putExtra("param", param).putExtra("data", answer.toString()).putExtra("Tag", "again");
        LogisticsActivity choose = Robolectric.buildActivity(LogisticsActivity.class, intent).setup().get();
        ExpandableListView list = choose.findViewById(R.id.listView_logistics);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // getPackedPositionForChild(0, 0) names the first carrier of the first group.
        // getFlatListPosition turns it into the flat position that performItemClick needs; that
        // position depends on which groups are expanded.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        Intent confirm = shadowOf(choose).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        // The chosen carrier travels to the confirmation screen inside the TransmitParam under
        // "data"; its logistics name is the first seeded company's.
        assertEquals("顺达快递", ((TransmitParam) confirm.getSerializableExtra("data")).logisticInfo.getLogisticsName());
    }
}
