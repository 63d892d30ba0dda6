package member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.dmuzhi.www.superguide.R;
import crmserver.CrmServer;
import member.model.MemberSection;
import member.view.FlowLayout;
import support.Servers;

/** The member profile as the book list opens it: signed in, with the member's number. */
@RunWith(RobolectricTestRunner.class)
public class MemberActivityTest {
    private CrmServer server;
    private MemberActivity member;

    @Before
    public void openTheFirstMember() throws Exception {
        server = Servers.crm();
        server.reset();
        Servers.signIn("seed-ticket-1", null, null);
        member = Robolectric.buildActivity(MemberActivity.class,
                new Intent().putExtra("memberno", "1")).setup().get();
        final TextView name = member.findViewById(R.id.name);
        assertTrue(Servers.await(() -> "陈静".contentEquals(name.getText())));
    }

    @Test
    public void theProfileShowsTheHeaderAndTheInfoTab() {
        assertEquals("会员等级    金卡", ((TextView) member.findViewById(R.id.grade)).getText().toString());
        assertEquals("￥500.00", ((TextView) member.findViewById(R.id.chuzhi)).getText().toString());
        assertEquals("1200", ((TextView) member.findViewById(R.id.jifen)).getText().toString());
        View info = member.findViewById(R.id.content);
        assertEquals("13900000001", ((TextView) info.findViewById(R.id.mobile)).getText().toString());
        assertEquals("高端客户", ((TextView) info.findViewById(R.id.group)).getText().toString());
        assertEquals("中山路店", ((TextView) info.findViewById(R.id.storename)).getText().toString());
    }

    @Test
    public void anAddedLabelIsShownAndStored() throws Exception {
        member.findViewById(R.id.lab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final FlowLayout tags = member.findViewById(R.id.flowlayout);
        assertEquals(1, tags.getChildCount());
        ((EditText) member.findViewById(R.id.edit_lab)).setText("常买手套");
        member.findViewById(R.id.plugin).performClick();

        assertTrue(Servers.await(() -> tags.getChildCount() == 2));
        assertEquals("常买手套", ((TextView) tags.getChildAt(1)).getText().toString());
        assertEquals("常买手套", server.state.rows("memberLabels", "memberno", "1").get(1).getString("name"));
    }

    @Test
    public void theOrderTabListsTheMembersOrdersAndOpensOne() throws Exception {
        member.findViewById(R.id.order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView orders = member.findViewById(R.id.listview);
        assertTrue(Servers.await(() -> orders.getAdapter().getCount() == 2));
        assertEquals("D20261205002", ((MemberSection) orders.getAdapter().getItem(0)).orderNo);

        shadowOf(orders).performItemClick(1);
        Intent started = shadowOf(member).getNextStartedActivity();
        assertEquals(MemberOrderDetail.class.getName(), started.getComponent().getClassName());
        MemberOrderDetail detail = Robolectric.buildActivity(MemberOrderDetail.class, started).setup().get();
        final ViewGroup products = detail.findViewById(R.id.product);
        assertTrue(Servers.await(() -> products.getChildCount() == 1));
        assertEquals("D20261101001", ((TextView) detail.findViewById(R.id.orderno)).getText().toString());
        assertEquals("羊毛围巾", ((TextView) products.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("数量 2", ((TextView) products.getChildAt(0).findViewById(R.id.number)).getText().toString());
    }

    @Test
    public void transferringTheMemberStoresTheNewChargeAndClosesTheProfile() throws Exception {
        member.findViewById(R.id.transfer_layout).performClick();
        ShadowActivity.IntentForResult started = shadowOf(member).getNextStartedActivityForResult();
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, started.intent).setup().get();
        final GridView employees = transfer.findViewById(R.id.gridview);
        assertTrue(Servers.await(() -> employees.getAdapter().getCount() == 2));

        shadowOf(employees).performItemClick(1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.accept).performClick();
        assertTrue(Servers.await(transfer::isFinishing));
        assertEquals("2", server.state.row("members", "id", "1").getString("emp_id"));

        shadowOf(member).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(transfer).getResultIntent());
        assertTrue(member.isFinishing());
        assertEquals("1", shadowOf(member).getResultIntent().getStringExtra("memberno"));
    }
}
