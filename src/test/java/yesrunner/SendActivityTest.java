package yesrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.activity.AddressActivity;
import com.chinaums.yesrunnerPlugin.activity.GoodsTypeActivity;
import com.chinaums.yesrunnerPlugin.activity.LeavingMessageActivity;
import com.chinaums.yesrunnerPlugin.activity.ClauseActivity;
import com.chinaums.yesrunnerPlugin.activity.LogisticsActivity;
import com.chinaums.yesrunnerPlugin.activity.MainPluginActivity;
import com.chinaums.yesrunnerPlugin.activity.SendActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
    public void aRecipientFromTheAddressBookGetsTheCarriersPricedByWeight() throws Exception {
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
        Intent next = shadowOf(send).getNextStartedActivity();
        assertEquals(LogisticsActivity.class.getName(), next.getComponent().getClassName());
        JSONArray carriers = new JSONObject(next.getStringExtra("data")).getJSONArray("logisticss");
        assertEquals("14.0", carriers.getJSONObject(0).getString("ncod"));
        assertEquals("9.5", carriers.getJSONObject(1).getString("ncod"));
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
    public void aMessageForTheCourierIsKept() {
        click(send, R.id.et_remark_fs);
        LeavingMessageActivity message = follow(send, LeavingMessageActivity.class).get();
        click(message, R.id.btn_call_me);
        click(message, R.id.tv_right);
        returnResult(send, message);
        assertTrue(((TextView) send.findViewById(R.id.et_remark_fs)).getText().toString().length() > 0);
    }

    @Test
    public void theServiceTermsOpenInAPage() {
        click(send, R.id.tv_provision_send);
        ClauseActivity clause = follow(send, ClauseActivity.class).get();
        assertEquals("https://service.example/clause.html",
                shadowOf((android.webkit.WebView) clause.findViewById(R.id.webView_clause)).getLastLoadedUrl());
    }
}
