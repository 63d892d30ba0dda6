/*
 * Exercises the waybill query screen against the plugin server's seeded state. openQuery reaches
 * QueryActivity the way a user does from the plugin home. track types a number, taps query and
 * runs the main looper until a new activity has been started, then follows it to the tracking
 * screen. The tests check the trace list, dialling from a trace, the local and server history, a
 * number the server does not know, and the result returned by the company picker.
 */
package yesrunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.activity.MainPluginActivity;
import com.chinaums.yesrunnerPlugin.activity.QueryActivity;
import com.chinaums.yesrunnerPlugin.activity.QueryExpressCompanyActivity;
import com.chinaums.yesrunnerPlugin.activity.WaybillDateilsActivity;
import com.chinaums.yesrunnerPlugin.controller.db.Dao.QueryWaybillDao;
import com.chinaums.yesrunnerPlugin.model.ExpressCompanyBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Waybill query by number (BO01, the local history, dialling from a trace) and the express-company picker (PC10). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QueryJobsTest extends PluginTestBase {

    @Test
    public void queryShowsTrackingKeepsHistoryAndClearsIt() {
        QueryActivity query = openQuery();
        WaybillDateilsActivity tracking = track(query, "SD100001");
        ListView traces = tracking.findViewById(R.id.lv_waybill);
        // No waitFor here: the test expects both seeded traces on the list as soon as track has
        // set up the tracking screen.
        assertEquals(2, traces.getAdapter().getCount());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        traces.performItemClick(null, 1, 1); // the courier's number in the trace is dialled
        // getNextStartedActivity takes the intent off Robolectric's queue; its data is a tel: URI
        // built from the number found in the second trace's text.
        assertEquals("tel:13700000003", shadowOf(tracking).getNextStartedActivity().getDataString());
        // A new dao reads the query history kept on the device; one row means the waybill just
        // tracked, and the server's savedWaybills list holds exactly one entry too.
        QueryWaybillDao history = new QueryWaybillDao(RuntimeEnvironment.getApplication());
        assertEquals(1, history.getData().size());
        assertEquals(1, server.state.list("savedWaybills").size());

        click(query, R.id.tv_cancel_history);
        // Clearing from the query screen empties the same history the dao reads. Only the local
        // store is checked after clearing, not the server list.
        assertEquals(0, history.getData().size());
    }

    private QueryActivity openQuery() {
        MainPluginActivity home = openPlugin();
        click(home, R.id.rl_query_layout);
        return follow(home, QueryActivity.class).get();
    }

    private WaybillDateilsActivity track(QueryActivity query, String waybill) {
        ((EditText) query.findViewById(R.id.et_order_query)).setText(waybill);
        click(query, R.id.btn_query);
        waitFor("the tracking screen", () -> shadowOf(query).peekNextStartedActivity() != null);
        return follow(query, WaybillDateilsActivity.class).get();
    }

    @Test
    public void aLandlineInATraceIsDialled() {
        // Rewrites the first trace of seeded order DH0001 so that its text carries a landline. A
        // click on position 0 must then pick out the hyphenated area-code form, not a mobile
        // number.
        server.state.first("orders", "orderId", "DH0001").getAsJsonArray("wlInfoList").get(0).getAsJsonObject()
                .addProperty("signAddress", "快件已到达上海转运中心，电话021-12345678");
        WaybillDateilsActivity tracking = track(openQuery(), "SD100001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ((ListView) tracking.findViewById(R.id.lv_waybill)).performItemClick(null, 0, 0);
        assertEquals("tel:021-12345678", shadowOf(tracking).getNextStartedActivity().getDataString());
    }

    @Test
    public void unknownNumberIsReported() {
        // Built directly instead of from the plugin home. An unknown number never opens tracking,
        // so the test waits on the toast text instead.
        QueryActivity query = Robolectric.buildActivity(QueryActivity.class).setup().get();
        ((EditText) query.findViewById(R.id.et_order_query)).setText("XX999");
        click(query, R.id.btn_query);
        waitFor("the toast", () -> "运单不存在".equals(toast()));
    }

    /** The text of the plugin's last toast (BasicsTools shows a TextView of its own). */
    static String toast() {
        // Returns null until a toast has been shown, so waitFor keeps polling instead of failing
        // on a null view.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void companyPickerReturnsTheChosenCompany() {
        QueryActivity query = Robolectric.buildActivity(QueryActivity.class).setup().get();
        click(query, R.id.ll_logistics_query);
        QueryExpressCompanyActivity picker = follow(query, QueryExpressCompanyActivity.class).get();
        ListView list = picker.findViewById(R.id.lv_query_express_company);
        // The companies come from the server asynchronously, so the adapter can be null or empty
        // on the first polls; two is the seeded count.
        waitFor("the companies", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Position 1 selects the second seeded company. The picker answers with RESULT_OK and the
        // chosen ExpressCompanyBean under the "data" extra.
        list.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("通运快递", ((ExpressCompanyBean) shadowOf(picker).getResultIntent().getSerializableExtra("data")).getLogisticsName());
    }
}
