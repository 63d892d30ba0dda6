/*
 * Tests the member profile screen and the screens it starts: order detail, transfer with its
 * colleague search, and visit entry. Before each test the CRM server is reset, a session is signed
 * in, and the profile is opened for member number 1001, and the setup waits until the member's
 * name arrives. Actions are driven by clicks and by private helpers that act on the latest dialog.
 * Results are checked in the views and in the rows of the server's state. Screens started for a
 * result are built by hand from the recorded intent, and their result intent is fed back through
 * the starter's shadow.
 */
package member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import cn.dmuzhi.www.superguide.R;
import crmserver.CrmServer;
import member.model.EvaluateItem;
import member.model.MemberSection;
import member.model.MemberTag;
import member.view.FlowLayout;
import notify.PaymentTest;
import support.Servers;
import tools.dialog.DatePickerDialog;

/** The member profile as the book list opens it: signed in, with the member's number. */
@RunWith(RobolectricTestRunner.class)
public class MemberActivityTest {
    /**
     * The server the tests both drive and inspect through its state tables; setup calls reset on
     * it before each sign-in.
     */
    private CrmServer server;
    /**
     * The profile opened by setup; every test starts from it with its name already shown.
     */
    private MemberActivity member;

    @Before
    public void openTheFirstMember() throws Exception {
        server = Servers.crm();
        server.reset();
        // Unlike HomeTestBase, this sign-in passes null for the last two arguments.
        Servers.signIn("seed-ticket-1", null, null);
        // The profile reads the member number from the memberno extra; setup runs it through
        // create, start and resume so that its load begins.
        member = Robolectric.buildActivity(MemberActivity.class,
                new Intent().putExtra("memberno", "1001")).setup().get();
        final TextView name = member.findViewById(R.id.name);
        // The tests below read other header and info fields with no wait of their own, so they
        // rely on those fields being filled by the time the name shows.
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
    public void aMemberThatFailedToLoadOpensNeitherChatNorVisit() throws Exception {
        // Member number 1999 has no row on the server, so the load ends in the not-found toast.
        MemberActivity missing = Robolectric.buildActivity(MemberActivity.class,
                new Intent().putExtra("memberno", "1999")).setup().get();
        assertTrue(Servers.await(() -> "会员不存在".equals(ShadowToast.getTextOfLatestToast())));
        Servers.click(missing, R.id.message_layout);
        Servers.click(missing, R.id.visit_layout);
        // Both clicks come after the failed load; one null here proves that neither the chat click
        // nor the visit click started a screen.
        assertEquals(null, shadowOf(missing).getNextStartedActivity());
    }

    @Test
    public void anAddedLabelIsShownAndStored() throws Exception {
        member.findViewById(R.id.lab).performClick();
        // Opening the label editor posts work to the main looper, so the looper is idled before
        // the flow layout is read; it already holds one label.
        shadowOf(Looper.getMainLooper()).idle();
        final FlowLayout tags = member.findViewById(R.id.flowlayout);
        assertEquals(1, tags.getChildCount());
        ((EditText) member.findViewById(R.id.edit_lab)).setText("常买手套");
        member.findViewById(R.id.plugin).performClick();

        // The new chip appears as the second child only after the server answers, and the member's
        // second label row on the server holds the same name.
        assertTrue(Servers.await(() -> tags.getChildCount() == 2));
        assertEquals("常买手套", ((TextView) tags.getChildAt(1)).getText().toString());
        assertEquals("常买手套", server.state.rows("memberLabels", "memberno", "1001").get(1).getString("name"));
    }

    @Test
    public void theOrderTabListsTheMembersOrdersAndOpensOne() throws Exception {
        member.findViewById(R.id.order).performClick();
        // The tab switch is posted, so the looper is idled before the list is read; the later of
        // the two orders is at position 0.
        shadowOf(Looper.getMainLooper()).idle();
        final ListView orders = member.findViewById(R.id.listview);
        assertTrue(Servers.await(() -> orders.getAdapter().getCount() == 2));
        assertEquals("D20261205002", ((MemberSection) orders.getAdapter().getItem(0)).orderNo);

        // performItemClick goes through the list's click listener; Robolectric records the started
        // intent without running the activity, so the detail screen is built from that intent by
        // hand.
        shadowOf(orders).performItemClick(1);
        Intent started = shadowOf(member).getNextStartedActivity();
        assertEquals(MemberOrderDetail.class.getName(), started.getComponent().getClassName());
        MemberOrderDetail detail = Robolectric.buildActivity(MemberOrderDetail.class, started).setup().get();
        final ViewGroup products = detail.findViewById(R.id.product);
        // The detail loads its products after setup, and one product row is inflated into the
        // product container.
        assertTrue(Servers.await(() -> products.getChildCount() == 1));
        assertEquals("D20261101001", ((TextView) detail.findViewById(R.id.orderno)).getText().toString());
        assertEquals("羊毛围巾", ((TextView) products.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("数量 2", ((TextView) products.getChildAt(0).findViewById(R.id.number)).getText().toString());
    }

    @Test
    public void transferringTheMemberStoresTheNewChargeAndClosesTheProfile() throws Exception {
        member.findViewById(R.id.transfer_layout).performClick();
        // Transfer is started for a result; the test builds it from the recorded intent and later
        // hands its result back to the profile.
        ShadowActivity.IntentForResult started = shadowOf(member).getNextStartedActivityForResult();
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, started.intent).setup().get();
        final GridView employees = transfer.findViewById(R.id.gridview);
        assertTrue(Servers.await(() -> employees.getAdapter().getCount() == 2));

        // Picking the second employee opens a confirm dialog; accepting it sends the transfer, and
        // the screen finishes only after the answer, hence the wait on isFinishing.
        shadowOf(employees).performItemClick(1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.accept).performClick();
        assertTrue(Servers.await(transfer::isFinishing));
        assertEquals("2", server.state.row("members", "id", "1001").getString("emp_id"));

        // Feeding the transfer's own result intent back as RESULT_OK makes the profile finish and
        // return the member number to its caller.
        shadowOf(member).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(transfer).getResultIntent());
        assertTrue(member.isFinishing());
        assertEquals("1001", shadowOf(member).getResultIntent().getStringExtra("memberno"));
    }

    @Test
    public void aColleagueFoundBySearchIsOfferedForTheTransfer() throws Exception {
        member.findViewById(R.id.transfer_layout).performClick();
        ShadowActivity.IntentForResult started = shadowOf(member).getNextStartedActivityForResult();
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, started.intent).setup().get();
        final GridView employees = transfer.findViewById(R.id.gridview);
        assertTrue(Servers.await(() -> employees.getAdapter().getCount() == 2));

        transfer.findViewById(R.id.search_layout).performClick();
        // Search is a second for-result screen nested inside the transfer screen.
        ShadowActivity.IntentForResult searching = shadowOf(transfer).getNextStartedActivityForResult();
        TransferSearchActivity search = Robolectric.buildActivity(TransferSearchActivity.class, searching.intent).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("李娜");
        ListView found = search.findViewById(R.id.listview);
        // The filtered list is checked right after the text is set, so the filtering must happen
        // without a server round trip.
        assertEquals(View.VISIBLE, found.getVisibility());
        shadowOf(found).performItemClick(0);
        // The picked colleague is passed back by hand, and the transfer screen then shows the same
        // confirm dialog as a grid pick.
        shadowOf(transfer).receiveResult(searching.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        assertTrue(Servers.await(transfer::isFinishing));
        assertEquals("2", server.state.row("members", "id", "1001").getString("emp_id"));
    }

    @Test
    public void editingTheProfileStoresEachFieldAndThePickedStoreGroupAndCharge() throws Exception {
        View info = member.findViewById(R.id.content);
        TextView save = info.findViewById(R.id.save);
        // The first click puts the info tab into edit mode, after which the button reads save; the
        // second click below leaves edit mode and sends the changes.
        save.performClick();
        assertEquals("保存", save.getText().toString());
        info.findViewById(R.id.name_layout).performClick();
        input("陈静怡");
        info.findViewById(R.id.mobile_layout).performClick();
        input("12345");
        // A five-digit mobile number is refused with a format toast, so the valid number is
        // entered through a second dialog.
        assertEquals("手机号码格式有误", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.mobile_layout).performClick();
        input("13911112222");
        info.findViewById(R.id.birthday_layout).performClick();
        // Calendar months count from zero, so APRIL ends up stored as month 04.
        pickDate(1991, Calendar.APRIL, 5, 0, 0);
        // The rating is kept in the member's account row, not the member row, as the check below
        // reads it there.
        info.findViewById(R.id.star5).performClick();
        info.findViewById(R.id.storename_layout).performClick();
        // Store, group and charge each fetch their choices before showing the list, so pick waits
        // for the dialog.
        pick("解放路店");
        info.findViewById(R.id.group_layout).performClick();
        pick("新客户");
        info.findViewById(R.id.charge_layout).performClick();
        pick("王强");
        assertEquals("解放路店", ((TextView) info.findViewById(R.id.storename)).getText().toString());
        save.performClick();

        assertEquals("编辑", save.getText().toString());
        JSONObject stored = server.state.row("members", "id", "1001");
        JSONObject account = server.state.row("memberAccounts", "memberno", "1001");
        // one request per field, answered in any order
        assertTrue(Servers.await(() -> account.optInt("star") == 5 && "3".equals(stored.optString("emp_id"))
                && "2".equals(stored.optString("store_id")) && "2".equals(account.optString("group"))
                && "陈静怡".equals(stored.optString("name")) && "13911112222".equals(stored.optString("mobile"))
                && "1991-04-05".equals(stored.optString("birthday"))));
    }

    @Test
    public void tappingTheMobileOutsideEditModeCallsTheMember() throws Exception {
        // Outside edit mode the mobile row offers a call; accepting asks the server, which logs
        // the member's number in the calls table and answers with the dialing toast.
        member.findViewById(R.id.content).findViewById(R.id.mobile_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        assertTrue(Servers.await(() -> "已拨通电话，请等待...".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("13900000001", server.state.table("calls").getJSONObject(0).getString("mobile"));
    }

    @Test
    public void theLikeTabListsFavouritesAndShowsOneInASheet() throws Exception {
        // Each tab's list uses the same listview id, so the list is looked up only after the tab
        // is opened.
        Servers.click(member, R.id.like);
        final ListView likes = member.findViewById(R.id.listview);
        assertTrue(Servers.await(() -> likes.getAdapter().getCount() == 1));
        shadowOf(likes).performItemClick(0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet shows the favourite's code, name and price; the price has a space after the
        // currency sign.
        assertEquals("商品编码  G1001", ((TextView) sheet.findViewById(R.id.tv_code)).getText().toString());
        assertEquals("羊毛围巾", ((TextView) sheet.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("¥ 199.00", ((TextView) sheet.findViewById(R.id.tv_price)).getText().toString());
    }

    @Test
    public void theEvaluateTabListsTheMembersEvaluationsAndAReplyIsShownAndStored() throws Exception {
        Servers.click(member, R.id.evaluate);
        final ListView evaluations = member.findViewById(R.id.listview);
        assertTrue(Servers.await(() -> evaluations.getAdapter().getCount() == 1));
        // A row is built straight from the adapter with no convertView: it shows the image and
        // hides the reply area while there is no reply.
        View row = evaluations.getAdapter().getView(0, null, evaluations);
        assertEquals("店员很热情，围巾质量好", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.image1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.reply_layout).getVisibility());

        // Reply opens the same input dialog as the profile fields; afterwards both the adapter's
        // item and the server's evaluation row hold the text.
        row.findViewById(R.id.replyback).performClick();
        input("谢谢您的支持");
        assertTrue(Servers.await(() -> "谢谢您的支持".equals(((EvaluateItem) evaluations.getAdapter().getItem(0)).reply)));
        assertEquals("谢谢您的支持", server.state.row("evaluations", "id", "2").getString("reply"));
        // Passing the old row as convertView rebinds it: the reply now shows and the reply button
        // is hidden.
        row = evaluations.getAdapter().getView(0, row, evaluations);
        assertEquals(View.VISIBLE, row.findViewById(R.id.reply_layout).getVisibility());
        assertEquals("谢谢您的支持", ((TextView) row.findViewById(R.id.reply)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.replyback).getVisibility());
    }

    @Test
    public void theVisitTabListsVisitsAndOpensOneReadOnly() throws Exception {
        final ListView visits = openVisitTab();
        View row = visits.getAdapter().getView(0, null, visits);
        assertEquals("张伟", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("2026-12-01", ((TextView) row.findViewById(R.id.day)).getText().toString());
        assertEquals("14:30", ((TextView) row.findViewById(R.id.time)).getText().toString());

        // An existing visit opens read-only; its time shows as month and day with hour and minute,
        // and the add button is gone.
        shadowOf(visits).performItemClick(0);
        VisitActivity visit = Servers.follow(member, VisitActivity.class).get();
        assertEquals("介绍了新款围巾", ((TextView) visit.findViewById(R.id.content)).getText().toString());
        assertEquals("初次接触", ((TextView) visit.findViewById(R.id.follow)).getText().toString());
        assertEquals("中山路88号", ((TextView) visit.findViewById(R.id.address)).getText().toString());
        assertEquals("12月01日 14:30", ((TextView) visit.findViewById(R.id.time)).getText().toString());
        assertEquals(View.GONE, visit.findViewById(R.id.add_visit).getVisibility());
    }

    @Test
    public void anAddedVisitIsStoredWithItsFollowTimePlaceAndPhotoAndListedFirst() throws Exception {
        // The comma-separated property is set before the visit screen opens; the stored latitude
        // and the address text checked below match its first and later fields.
        System.setProperty("baidu.location", "31.2305,121.4738,上海市,上海市,黄浦区,南京东路,100号");
        final ListView visits = openVisitTab();
        member.findViewById(R.id.visit_layout).performClick();
        ShadowActivity.IntentForResult started = shadowOf(member).getNextStartedActivityForResult();
        VisitActivity visit = Robolectric.buildActivity(VisitActivity.class, started.intent).setup().get();
        assertEquals("陈静", ((TextView) visit.findViewById(R.id.membername)).getText().toString());
        final TextView address = visit.findViewById(R.id.address);
        assertTrue(Servers.await(() -> address.getText().toString().contains("南京东路")));
        visit.findViewById(R.id.add_visit).performClick();
        // The empty summary is refused at once; once content is set, the follow progress is
        // demanded instead, and that toast is awaited.
        assertEquals("请输入拜访总结", ShadowToast.getTextOfLatestToast());
        ((EditText) visit.findViewById(R.id.content)).setText("试戴了手套，下周再来");
        visit.findViewById(R.id.add_visit).performClick();
        assertTrue(Servers.await(() -> "请选择跟进进度".equals(ShadowToast.getTextOfLatestToast())));

        visit.findViewById(R.id.follow_layout).performClick();
        pick("意向跟进");
        visit.findViewById(R.id.time_layout).performClick();
        // Seconds are not set through pickDate, yet the stored time has zero seconds and the list
        // row shows only the day.
        pickDate(2026, Calendar.DECEMBER, 14, 16, 20);
        PaymentTest.takePhoto(visit, R.id.addimage);
        final ViewGroup images = visit.findViewById(R.id.image_layout);
        // The test waits until the photo's close button has a tag, and only then saves.
        assertTrue(Servers.await(() -> images.getChildAt(0).findViewById(R.id.close).getTag() != null));
        visit.findViewById(R.id.add_visit).performClick();
        // Each poll idles the main looper by 200 ms, so posts delayed after the save get to run
        // and finish the screen.
        assertTrue(Servers.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return visit.isFinishing();
        }));

        JSONObject stored = server.state.rows("memberVisits", "memberno", "1001").get(1);
        assertEquals("意向跟进", stored.getString("follow"));
        assertEquals("试戴了手套，下周再来", stored.getString("content"));
        assertEquals("2026-12-14 16:20:00", stored.getString("time"));
        assertTrue(stored.getString("address").contains("南京东路"));
        assertEquals("31.2305", stored.getString("latitude"));
        assertEquals(1, stored.getJSONArray("imageUrl").length());
        // Once the visit's result is handed back and the looper idled, the new visit is listed
        // first and the count is 2.
        shadowOf(member).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(visit).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, visits.getAdapter().getCount());
        View row = visits.getAdapter().getView(0, null, visits);
        assertEquals("试戴了手套，下周再来", ((TextView) row.findViewById(R.id.content)).getText().toString());
        assertEquals("2026-12-14", ((TextView) row.findViewById(R.id.day)).getText().toString());
    }

    @Test
    public void laterPagesOfVisitsShowTheirVisitorAndPhotoAndFollowOnWithoutRepeats() throws Exception {
        // The profile's first load shows 10 rows; each pull adds the next page, giving 20 and then
        // 21.
        for (int i = 1; i <= 21; i++) {
            server.state.add("memberVisits", new JSONObject().put("memberno", "1001").put("emp_id", "2").put("follow", "初次接触")
                    .put("content", "回访" + i).put("time", "2026-11-01 10:00:00").put("address", "中山路88号")
                    .put("imageUrl", new org.json.JSONArray().put("http://127.0.0.1/files/store.png")));
        }
        Servers.click(member, R.id.visit);
        final ListView visits = member.findViewById(R.id.listview);
        assertTrue(Servers.await(() -> visits.getAdapter().getCount() == 10));
        pullUp(visits);
        assertTrue(Servers.await(() -> visits.getAdapter().getCount() == 20));
        pullUp(visits);
        assertTrue(Servers.await(() -> visits.getAdapter().getCount() == 21));

        // Position 20 holds the first visit added and position 10 the eleventh, so the list is in
        // reverse order of adding and no row repeats across pages; the visitor's name comes from
        // employee 2.
        MemberTag first = (MemberTag) visits.getAdapter().getItem(20);
        assertEquals("回访1", first.content);
        assertEquals("李娜", first.name);
        assertEquals("http://127.0.0.1/files/store.png", first.imageUrls.get(0));
        assertEquals("回访11", ((MemberTag) visits.getAdapter().getItem(10)).content);
    }

    /** Scrolls the list to its end and drags it upward past it, as the person asks for the next page. */
    private static void pullUp(ListView list) {
        // Selecting the last row scrolls the list to its end before the drag is sent.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View layout = (View) list.getParent();
        long now = SystemClock.uptimeMillis();
        // Down, move and up go to the list's parent, within 100 ms, from near its bottom to near
        // its top.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, layout.getHeight() - 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 10, 0));
    }

    /** Opens the visit tab on one earlier visit. */
    private ListView openVisitTab() throws Exception {
        // Added before the tab opens, so the first load returns this visit.
        server.state.add("memberVisits", new JSONObject().put("memberno", "1001").put("emp_id", "1").put("follow", "初次接触")
                .put("content", "介绍了新款围巾").put("time", "2026-12-01 14:30:00").put("latitude", "31.2304")
                .put("longitude", "121.4737").put("address", "中山路88号").put("imageUrl", new org.json.JSONArray()));
        // Location permissions are granted on the application so the visit screens can read a
        // position without asking.
        shadowOf(member.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Servers.click(member, R.id.visit);
        final ListView visits = member.findViewById(R.id.listview);
        assertTrue(Servers.await(() -> visits.getAdapter().getCount() == 1));
        return visits;
    }

    /** Sets the open date picker to this time and accepts it. */
    private static void pickDate(int year, int month, int day, int hour, int minute) {
        // The cast fails unless the latest dialog is the app's date picker, which also shows that
        // the right row opened it.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar date = Calendar.getInstance();
        // Calendar.set leaves seconds and milliseconds at their current values; only fields down
        // to the minute are set.
        date.set(year, month, day, hour, minute);
        picker.setDate(date.getTime());
        picker.findViewById(R.id.accept).performClick();
    }

    /** Types into the open input dialog and accepts it. */
    private static void input(String text) {
        // Each field row and the reply button open this dialog, so the latest dialog is the one to
        // type into.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content)).setText(text);
        dialog.findViewById(R.id.accept).performClick();
    }

    /** Waits for the list dialog that an answer opens and picks the row with this text. */
    private static void pick(String text) throws Exception {
        // The list dialog can open after a server answer, so the helper waits until it is showing,
        // not merely created.
        assertTrue(Servers.await(() -> ShadowDialog.getLatestDialog() instanceof tools.dialog.ItemListDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.body_layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // contentEquals compares the row's CharSequence directly, so styled text still
            // matches.
            if (text.contentEquals(((TextView) rows.getChildAt(i)).getText())) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        // Reached only when no row shows the text, which fails the test and names that text.
        throw new AssertionError("no row " + text);
    }
}
