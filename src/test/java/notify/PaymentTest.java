/*
 * Drives the payment collection screens and checks what the CRM server stores. The bank
 * application test fills ApplyPayActivity, uploads three photos through takePhoto and checks each
 * field's key in the stored row. The QR tests go through openPayment and requestQr, then mark a
 * payOrders row paid on the server so the QR screen's over button can finish. The last test
 * reaches the payment log from the message tab. The server field and the tab helpers come from
 * HomeTestBase.
 */
package notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import app.config.RequestCodes;
import cn.dmuzhi.www.superguide.R;
import main.ConversationListFragment;
import main.HomeActivity;
import main.HomeTestBase;
import support.Servers;

/**
 * Payment collection: the bank application (extra type), and, at company 2 whose collection is
 * open, the collection screen with the company's channels as the work tab opens it, its QR code,
 * the payment's result; the payment log, from the message tab's payment notice.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends HomeTestBase {

    @Test
    public void theBankApplicationSendsEachFieldUnderItsOwnKeyWithThreeUploadedPhotos() throws Exception {
        ApplyPayActivity apply = Robolectric.buildActivity(ApplyPayActivity.class, new Intent().putExtra("type", 0)).setup().get();
        // Saving with every field empty stops at the first check, the legal person's name, and
        // toasts its message.
        Servers.click(apply, R.id.save);
        assertEquals("请输入法人名字", ShadowToast.getTextOfLatestToast());
        type(apply, R.id.et_name, "张伟");
        type(apply, R.id.et_phone, "13800000001");
        type(apply, R.id.et_email, "zhangwei@example.com");
        type(apply, R.id.et_bank_num, "6222021234567890123");
        type(apply, R.id.et_open_bank, "工商银行中山路支行");
        type(apply, R.id.et_id_number, "310101199001011234");
        for (int slot : new int[] {R.id.image_shenfenzheng, R.id.image_shenfenzheng1, R.id.image_zhizhao}) {
            takePhoto(apply, slot);
            // Counts the stored files before each photo, so the wait can tell that this photo's
            // upload is done: there is a new file on the server and the latest dialog is no longer
            // showing.
            int uploaded = server.state.files.size();
            assertTrue(Servers.await(() -> server.state.files.size() > uploaded && !ShadowDialog.getLatestDialog().isShowing()));
        }
        Servers.click(apply, R.id.save);

        // Company 2's application is seeded: company 1's joins it.
        assertTrue(Servers.await(() -> server.state.tables.optJSONArray("payApplications").length() == 2));
        // Each form field lands under its own server key: name as acctName, ID number as idtCard,
        // phone as telephone, card number as account and bank as openbank.
        JSONObject stored = server.state.row("payApplications", "company", "1");
        assertEquals("张伟", stored.getString("acctName"));
        assertEquals("310101199001011234", stored.getString("idtCard"));
        assertEquals("13800000001", stored.getString("telephone"));
        assertEquals("zhangwei@example.com", stored.getString("email"));
        assertEquals("6222021234567890123", stored.getString("account"));
        assertEquals("工商银行中山路支行", stored.getString("openbank"));
        // Only yyzz_img is checked among the photos, and only that its value contains the /files/
        // path of an upload.
        assertTrue(stored.getString("yyzz_img").contains("/files/"));
        // The screen closes only after time passes, so each poll advances the main looper by 200
        // ms until isFinishing holds.
        assertTrue(Servers.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return apply.isFinishing();
        }));
    }

    @Test
    public void aPaymentQrWaitsWhileUnpaidAndShowsTheSuccessOncePaid() throws Exception {
        PayMentActivity payment = openPayment();
        type(payment, R.id.amount, "0");
        type(payment, R.id.remarks, "围巾尾款");
        Servers.click(payment, R.id.next);
        // The refusal is awaited rather than read at once; no QR screen follows, so requestQr is
        // then called with a valid amount.
        assertTrue(Servers.await(() -> "金额有误".equals(ShadowToast.getTextOfLatestToast())));
        PayMentQRCodeActivity qr = requestQr(payment, "88.5", "围巾尾款");
        assertEquals("￥88.5", ((TextView) qr.findViewById(R.id.amount)).getText().toString());
        // Seeded payOrders already holds id 1, so this QR's order is id 2. The typed 88.5 is
        // stored with two decimals as 88.50, with channel wx for the selected WeChat.
        JSONObject order = server.state.row("payOrders", "id", "2");
        assertEquals("wx", order.getString("paytype"));
        assertEquals("88.50", order.getString("amount"));

        // With the order unpaid, over toasts that no payment has arrived and leaves the QR screen
        // open.
        Servers.click(qr, R.id.over);
        assertTrue(Servers.await(() -> "尚未收到付款，请稍候再试".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(qr.isFinishing());
        // Marking the stored order paid, with a payer name, is what lets the second over tap
        // finish and open the success screen showing both.
        order.put("paid", true).put("payer", "刘洋");
        Servers.click(qr, R.id.over);
        assertTrue(Servers.await(qr::isFinishing));
        PayMentSuccessActivity success = Servers.follow(qr, PayMentSuccessActivity.class).get();
        assertEquals("￥88.5", ((TextView) success.findViewById(R.id.amount)).getText().toString());
        assertEquals("刘洋", ((TextView) success.findViewById(R.id.payer)).getText().toString());
    }

    @Test
    public void anotherQrForAnotherAmountAndChannelReplacesTheOrderThatIsChecked() throws Exception {
        PayMentQRCodeActivity qr = requestQr(openPayment(), "20", "保温杯");

        // again starts PayMentAgainActivity for a result. The test builds that activity from the
        // started intent and later hands its result back to qr itself, as Robolectric does not
        // deliver results between activities.
        Servers.click(qr, R.id.again);
        ShadowActivity.IntentForResult started = shadowOf(qr).getNextStartedActivityForResult();
        PayMentAgainActivity again = Robolectric.buildActivity(PayMentAgainActivity.class, started.intent).setup().get();
        Servers.click(again, R.id.alibaba_pay);
        type(again, R.id.amount, "30");
        type(again, R.id.remarks, "保温杯两个");
        Servers.click(again, R.id.next);
        assertTrue(Servers.await(again::isFinishing));
        shadowOf(qr).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(again).getResultIntent());
        // After the result, qr shows the new amount, and the new order id 3 uses zfb, the Alipay
        // channel chosen.
        assertEquals("￥30", ((TextView) qr.findViewById(R.id.amount)).getText().toString());
        assertEquals("zfb", server.state.row("payOrders", "id", "3").getString("paytype"));

        // Only order 3 is marked paid, so qr finishing shows that the screen now checks the
        // replacing order, not order 2.
        server.state.row("payOrders", "id", "3").put("paid", true);
        Servers.click(qr, R.id.over);
        assertTrue(Servers.await(qr::isFinishing));
    }

    @Test
    public void thePaymentNoticeOpensCollectionWhoseLogListsTheCompanysPaidCollections() throws Exception {
        HomeActivity home = openBranchTab(R.id.message);
        // Marks the seeded order 1 paid before the log opens, so it is the one paid collection the
        // log should list.
        server.state.row("payOrders", "id", "1").put("paid", true);
        tabView(home, ConversationListFragment.class).findViewById(R.id.more_layout).performClick();
        // more_layout opens a dialog, and fk_layout inside it is the entry that starts
        // PayMentActivity.
        clickInDialog(R.id.fk_layout);
        assertTrue(Servers.await(() -> shadowOf(home).peekNextStartedActivity() != null));
        PayMentActivity payment = Servers.follow(home, PayMentActivity.class).get();
        Servers.click(payment, R.id.paylist);
        PayListActivity log = Servers.follow(payment, PayListActivity.class).get();
        final ListView list = log.findViewById(R.id.listview);
        assertTrue(Servers.await(() -> list.getAdapter().getCount() == 1));
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("￥120.00", ((TextView) row.findViewById(R.id.money)).getText().toString());
        assertEquals("围巾定金", ((TextView) row.findViewById(R.id.remarks)).getText().toString());
    }

    /** The collection screen as the work tab's 收款 opens it at company 2, with the company's two channels. */
    private PayMentActivity openPayment() throws Exception {
        // openBranchTab comes from HomeTestBase; sjsk then starts PayMentActivity, which is
        // awaited before follow builds it.
        HomeActivity home = openBranchTab(R.id.work);
        Servers.click(home, R.id.sjsk);
        assertTrue(Servers.await(() -> shadowOf(home).peekNextStartedActivity() != null));
        return Servers.follow(home, PayMentActivity.class).get();
    }

    /** Asks for a QR code for this amount and remarks (WeChat, as selected) and opens it. */
    private static PayMentQRCodeActivity requestQr(PayMentActivity payment, String amount, String remarks) throws Exception {
        type(payment, R.id.amount, amount);
        type(payment, R.id.remarks, remarks);
        Servers.click(payment, R.id.next);
        // Waiting for the payment screen to finish ensures the QR screen's intent has been started
        // before follow looks for it.
        assertTrue(Servers.await(payment::isFinishing));
        return Servers.follow(payment, PayMentQRCodeActivity.class).get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a photo slot, takes a photo with the camera and hands it back. */
    public static void takePhoto(Activity activity, int slot) throws Exception {
        Servers.click(activity, slot);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.body_layout)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // The captured photo is a temp copy of the server's head.png, deleted when the JVM exits.
        File photo = File.createTempFile("photo", ".png");
        photo.deleteOnExit();
        Files.copy(Paths.get("stubs/server/crmserver/files/head.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        RequestCodes.cachedImage = photo.getPath();
        // The camera result carries no data Intent; the photo's path reaches the activity through
        // RequestCodes.cachedImage, which is set just before.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }
}
