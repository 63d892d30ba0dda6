package info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.dmuzhi.www.superguide.R;
import main.HomeActivity;
import support.Servers;

/** The multi-select pickers as the sales detail form opens them, and what their choices show there. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest extends InfoTestBase {

    private static XsmxActivity openSalesDetail() {
        HomeActivity home = Servers.startHome();
        Servers.click(home, R.id.info);
        Servers.click(home, R.id.layout_xsmx);
        return Servers.follow(home, XsmxActivity.class).get();
    }

    /** The picker's request, as the form started it. */
    private ShadowActivity.IntentForResult request;

    /** Taps the form's row, builds the picker it opens with its intent, and checks its rows. */
    private <T extends Activity> T open(XsmxActivity form, int row, Class<T> type, int rows) throws Exception {
        form.findViewById(row).performClick();
        request = null;
        assertTrue(Servers.await(() -> {
            for (ShadowActivity.IntentForResult next; request == null && (next = shadowOf(form).getNextStartedActivityForResult()) != null; ) {
                request = type.getName().equals(next.intent.getComponent().getClassName()) ? next : null;
            }
            return request != null;
        }));
        T picker = Robolectric.buildActivity(type, delivered(request.intent)).setup().get();
        assertEquals(rows, ((ListView) picker.findViewById(R.id.list)).getAdapter().getCount());
        return picker;
    }

    /** The intent as the system hands it over: a copy through a Parcel (Robolectric passes the same lists). */
    private static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Confirms the picker and hands its answer to the form. */
    private void confirm(XsmxActivity form, Activity picker) {
        picker.findViewById(R.id.sure).performClick();
        shadowOf(form).receiveResult(request.intent, shadowOf(picker).getResultCode(), delivered(shadowOf(picker).getResultIntent()));
    }

    @Test
    public void storesPickedShowOnTheFormAndStayPickedWhenItOpensAgain() throws Exception {
        XsmxActivity form = openSalesDetail();
        MuitlActvity picker = open(form, R.id.layout_store, MuitlActvity.class, 2);
        assertEquals("选择查询门店", ((TextView) picker.findViewById(R.id.title)).getText().toString());
        ListView stores = picker.findViewById(R.id.list);
        stores.performItemClick(null, 1, 1);
        stores.performItemClick(null, 0, 0);
        confirm(form, picker);
        TextView shown = form.findViewById(R.id.tv_store);
        assertEquals("中山路店...共2家", shown.getText().toString());

        picker = open(form, R.id.layout_store, MuitlActvity.class, 2);
        ((ListView) picker.findViewById(R.id.list)).performItemClick(null, 0, 0);
        confirm(form, picker);
        assertEquals("解放路店", shown.getText().toString());
    }

    @Test
    public void labelsPickedInTheirGroupsShowOnTheForm() throws Exception {
        XsmxActivity form = openSalesDetail();
        ScreensMuiltActivity picker = open(form, R.id.layout_filter, ScreensMuiltActivity.class, 2);
        ListView groups = picker.findViewById(R.id.list);
        View season = groups.getAdapter().getView(0, null, groups);
        assertEquals("季节", ((TextView) season.findViewById(R.id.tv_content)).getText().toString());
        ((ListView) season.findViewById(R.id.list)).performItemClick(null, 1, 1);
        View promotion = groups.getAdapter().getView(1, null, groups);
        ((ListView) promotion.findViewById(R.id.list)).performItemClick(null, 0, 0);
        confirm(form, picker);
        assertEquals("四季...共2种", ((TextView) form.findViewById(R.id.tv_filter)).getText().toString());
    }
}
