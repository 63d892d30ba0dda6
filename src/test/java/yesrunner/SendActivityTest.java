package yesrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Dialog;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.activity.AddToAddressActivity;
import com.chinaums.yesrunnerPlugin.activity.AddressActivity;
import com.chinaums.yesrunnerPlugin.activity.GoodsTypeActivity;
import com.chinaums.yesrunnerPlugin.activity.LeavingMessageActivity;
import com.chinaums.yesrunnerPlugin.activity.ClauseActivity;
import com.chinaums.yesrunnerPlugin.activity.ConfirmOrderActivity;
import com.chinaums.yesrunnerPlugin.activity.LogisticsActivity;
import com.chinaums.yesrunnerPlugin.activity.MainPluginActivity;
import com.chinaums.yesrunnerPlugin.activity.SendActivity;
import com.chinaums.yesrunnerPlugin.widget.LoopView;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SendActivityTest extends PluginTestBase {

    private SendActivity send;

    @Before
    public void openSendScreen() {
        duringOrderHours();
        MainPluginActivity main = openPlugin();
        click(main, R.id.ll_send_top_btn);
        send = follow(main, SendActivity.class).get();
        final TextView sender = (TextView) send.findViewById(R.id.tv_sender_name);
        waitFor("the default sender", () -> "张三".equals(sender.getText().toString()));
    }

    @Test
    public void theSenderCityWeatherIsShown() {
        final TextView highest = (TextView) send.findViewById(R.id.tv_highest_weather_senderCity);
        waitFor("the weather", () -> "6℃".equals(highest.getText().toString()));
    }

    /** Picks 李四 from the address book as recipient, agrees to the terms and asks for carriers. */
    private Intent askCarriers() {
        click(send, R.id.rl_add_recipients);
        AddressActivity book = follow(send, AddressActivity.class).get();
        final ListView list = (ListView) book.findViewById(R.id.listView_logistics);
        waitFor("the address book", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        returnResult(send, book);
        assertEquals("李四", ((TextView) send.findViewById(R.id.tv_recipients_name)).getText().toString());

        click(send, R.id.iv_plus_fs);
        ((CheckBox) send.findViewById(R.id.cb_provision_send)).setChecked(true);
        click(send, R.id.btn_yes_ys);
        waitFor("the carriers", () -> shadowOf(send).peekNextStartedActivity() != null);
        Intent next = shadowOf(send).peekNextStartedActivity();
        assertEquals(LogisticsActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void anEditedRecipientKeepsEachCitysWeatherInItsPanel() {
        askCarriers();
        final TextView recipientHigh = (TextView) send.findViewById(R.id.tv_Highest_weather_recipientsCity);
        waitFor("the recipient's weather", () -> "12℃".equals(recipientHigh.getText().toString()));
        click(send, R.id.ll_recipients_name);
        AddToAddressActivity edit = follow(send, AddToAddressActivity.class).get();
        ((EditText) edit.findViewById(R.id.et_phone_add)).setText("13900000008");
        click(edit, R.id.btn_sure_add);
        returnResult(send, edit);
        assertEquals("13900000008", ((TextView) send.findViewById(R.id.tv_recipients_phone)).getText().toString());
        final long answered = System.currentTimeMillis() + 1500;
        waitFor("both cities' weather answered", () -> System.currentTimeMillis() > answered);
        assertEquals("12℃", recipientHigh.getText().toString());
        assertEquals("6℃", ((TextView) send.findViewById(R.id.tv_highest_weather_senderCity)).getText().toString());
    }

    @Test
    public void aRecipientFromTheAddressBookGetsTheCarriersPricedByWeight() throws Exception {
        JSONArray carriers = new JSONObject(askCarriers().getStringExtra("data")).getJSONArray("logisticss");
        assertEquals("14.0", carriers.getJSONObject(0).getString("ncod"));
        assertEquals("9.5", carriers.getJSONObject(1).getString("ncod"));
    }

    @Test
    public void aConfirmedOrderIsPlacedWithTheChosenCarrierAndPickupTime() {
        ((RadioButton) send.findViewById(R.id.rbtn_bespeak)).setChecked(true);
        click(send, R.id.tv_time_fs);
        Dialog times = ShadowDialog.getLatestDialog();
        LoopView days = (LoopView) times.findViewById(R.id.view_day);
        float row = days.getHeight() / 5f;
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_UP, 60}}) {
            days.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], 10, touch[1] == 100 ? 3 * row : 2 * row, 0));
        }
        idle();
        times.findViewById(R.id.tv_sure_time).performClick();
        assertEquals("明天    9:00-10:00", ((TextView) send.findViewById(R.id.tv_time_fs)).getText().toString());
        askCarriers();
        LogisticsActivity carriers = follow(send, LogisticsActivity.class).get();
        ExpandableListView groups = (ExpandableListView) carriers.findViewById(R.id.listView_logistics);
        groups.performItemClick(null, 1, 0);
        ConfirmOrderActivity confirm = follow(carriers, ConfirmOrderActivity.class).get();
        click(confirm, R.id.btn_submit_confirm);
        waitFor("the order's result", () -> ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_main) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_main).performClick();
        assertTrue(confirm.isFinishing());
        JsonObject placed = server.state.list("orders").get(2).getAsJsonObject();
        assertEquals("李四", placed.get("receiverName").getAsString());
        assertEquals("L1", placed.get("logisticsId").getAsString());
        assertEquals(java.time.LocalDate.now().plusDays(1).toString(), placed.get("submitDate").getAsString());
        assertEquals("9:00", placed.get("submitTime").getAsString());
    }

    @Test
    public void theGoodsTypeChosenIsShown() {
        click(send, R.id.tv_type_fs);
        GoodsTypeActivity types = follow(send, GoodsTypeActivity.class).get();
        android.widget.GridView grid = (android.widget.GridView) types.findViewById(R.id.gridView_type);
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        click(types, R.id.tv_right);
        assertTrue(types.isFinishing());
        returnResult(send, types);
        assertEquals("服装", ((TextView) send.findViewById(R.id.tv_type_fs)).getText().toString());
    }

    @Test
    public void theMessagePhrasesChosenForTheCourierAreKept() {
        click(send, R.id.et_remark_fs);
        LeavingMessageActivity message = follow(send, LeavingMessageActivity.class).get();
        click(message, R.id.btn_carton);
        click(message, R.id.btn_call_me);
        click(message, R.id.tv_right);
        returnResult(send, message);
        assertEquals("要纸箱 来前电话", ((TextView) send.findViewById(R.id.et_remark_fs)).getText().toString());
    }

    @Test
    public void theServiceTermsOpenInAPage() {
        click(send, R.id.tv_provision_send);
        ClauseActivity clause = follow(send, ClauseActivity.class).get();
        assertEquals("https://service.example/clause.html",
                shadowOf((android.webkit.WebView) clause.findViewById(R.id.webView_clause)).getLastLoadedUrl());
    }
}
