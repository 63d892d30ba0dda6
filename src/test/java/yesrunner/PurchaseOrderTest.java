/*
 * Opens the purchase-order screen from the plugin home and fills merchant number, contact, phone
 * and street. It keeps the address picker's first selection, submits, confirms the prompt and
 * waits for the screen to finish. It then reads the first entry the server recorded under
 * purchaseOrders and checks the shop id and province sent.
 */
package yesrunner;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.activity.MainPluginActivity;
import com.chinaums.yesrunnerPlugin.activity.PurchaseOrderPluginActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PurchaseOrderTest extends PluginTestBase {

    @Test
    public void aConfirmedSuppliesOrderIsSentWithItsRegion() {
        MainPluginActivity main = openPlugin();
        click(main, R.id.ll_purchase_order);
        final PurchaseOrderPluginActivity order = follow(main, PurchaseOrderPluginActivity.class).get();
        ((EditText) order.findViewById(R.id.et_merchantNo_purchase)).setText("8980001");
        ((EditText) order.findViewById(R.id.et_contacs_purchase)).setText("赵六");
        ((EditText) order.findViewById(R.id.et_phone1_purchase)).setText("13500000005");
        ((EditText) order.findViewById(R.id.et_details_address_purchase)).setText("长安街五号");
        click(order, R.id.et_address_purchase);
        // The picker dialog is confirmed without scrolling, so the region sent is its initial
        // selection; that is the province the provname assertion expects.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_select_address).performClick();
        click(order, R.id.btn_submit_purchase);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        // The submission is answered on a network thread; the screen finishing is the signal the
        // test uses that the server took the order.
        waitFor("the order sent", order::isFinishing);

        JsonObject sent = server.state.list("purchaseOrders").get(0).getAsJsonObject();
        assertEquals("8980001", sent.get("shopid").getAsString());
        assertEquals("北京", sent.get("provname").getAsString());
    }
}
