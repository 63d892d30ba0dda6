/*
 * Exercises the work tab of the home screen. Every plain tile must start its own activity, the
 * payment tiles must branch on the company's stored payment application, and the notice badge must
 * count the signed-in employee's unread notices. Tests sign in through HomeTestBase, click views
 * by id through Servers, and read the started intents from the home activity's shadow. The payment
 * test also edits the server's state between clicks.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.dmuzhi.www.superguide.R;
import com.chinaums.yesrunnerPlugin.activity.MainPluginActivity;
import find.StoreNavigationActivity;
import info.FansActivity;
import info.RankingActivationActivity;
import info.RankingMaintainsActivity;
import info.SmsMarketingActivity;
import kaoqin.KaoQinMainActivity;
import notify.ApplyPayActivity;
import notify.PayMentActivity;
import notify.QcodePayActivity;
import quarinex.QuariNexActivity;
import support.Servers;
import work.BaoXiaoActivity;
import work.CompanyInfoActivity;
import work.CouponlistActivity;
import work.EvaluateActivity;
import work.FeedbackActivity;
import work.GonggaoActivity;
import work.HeXiaoActivity;
import work.JournalActivity;
import work.ManualActivity;
import work.MoreActivity;
import work.PeriodicalActivity;
import work.ProductActivity;
import work.QinJiaMainActivity;
import work.model.Channel;
import work.model.MessageInfo;

/** The work tab: each tile starts its screen; the cashier and the collection code follow the company's payment state. */
@RunWith(RobolectricTestRunner.class)
public class WorkFragmentTest extends HomeTestBase {

    @Test
    public void eachTileStartsItsScreen() {
        // LinkedHashMap keeps insertion order, so the tiles are clicked in the listed order and a
        // failure names the first tile whose screen differs.
        Map<Integer, Class<?>> tiles = new LinkedHashMap<>();
        tiles.put(R.id.kaoqin, KaoQinMainActivity.class);
        tiles.put(R.id.quarinex, QuariNexActivity.class);
        tiles.put(R.id.gonggao, GonggaoActivity.class);
        tiles.put(R.id.hexiao, HeXiaoActivity.class);
        tiles.put(R.id.rizhi, JournalActivity.class);
        tiles.put(R.id.qinjia, QinJiaMainActivity.class);
        tiles.put(R.id.baoxiao, BaoXiaoActivity.class);
        tiles.put(R.id.sms, SmsMarketingActivity.class);
        tiles.put(R.id.fans, FansActivity.class);
        tiles.put(R.id.activation, RankingActivationActivity.class);
        tiles.put(R.id.maintains, RankingMaintainsActivity.class);
        tiles.put(R.id.evaluate, EvaluateActivity.class);
        tiles.put(R.id.periodical, PeriodicalActivity.class);
        tiles.put(R.id.manual, ManualActivity.class);
        tiles.put(R.id.feedback, FeedbackActivity.class);
        tiles.put(R.id.storenavigation, StoreNavigationActivity.class);
        tiles.put(R.id.product_layout, ProductActivity.class);
        tiles.put(R.id.more, MoreActivity.class);
        tiles.put(R.id.send_coupon, CouponlistActivity.class);
        tiles.put(R.id.layout_info, CompanyInfoActivity.class);
        tiles.put(R.id.layout_kd, MainPluginActivity.class);
        HomeActivity home = openTab(R.id.work);
        // No wait follows a click, so each tile must start its screen at once;
        // getNextStartedActivity consumes the intent, leaving the queue empty for the next tile.
        for (Map.Entry<Integer, Class<?>> tile : tiles.entrySet()) {
            Servers.click(home, tile.getKey());
            assertEquals(tile.getValue().getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theCashierAndTheCollectionCodeFollowThePaymentState() throws Exception {
        // Company 1 has not applied: the application opens.
        HomeActivity company1 = openTab(R.id.work);
        Servers.click(company1, R.id.sjsk);
        // The cashier tile asks the server first, so its screen starts only after the answer; peek
        // is used so that follow can still take the intent.
        assertTrue(Servers.await(() -> shadowOf(company1).peekNextStartedActivity() != null));
        Servers.follow(company1, ApplyPayActivity.class);

        // Signing in again as the branch account gives a new home activity; that company's
        // collection is open, so the same tile now opens the payment screen.
        HomeActivity home = openBranchTab(R.id.work);
        Servers.click(home, R.id.sjsk);
        assertTrue(Servers.await(() -> shadowOf(home).peekNextStartedActivity() != null));
        @SuppressWarnings("unchecked")
        ArrayList<Channel> channels = (ArrayList<Channel>) Servers.follow(home, PayMentActivity.class).get()
                .getIntent().getSerializableExtra("payInfo");
        assertEquals(2, channels.size());

        Servers.click(home, R.id.code_sk);
        assertTrue(Servers.await(() -> shadowOf(home).peekNextStartedActivity() != null));
        // The code image gets its drawable only once its content arrives, so the test waits for it
        // rather than checking at once.
        ImageView code = Servers.follow(home, QcodePayActivity.class).get().findViewById(R.id.iv_qcode);
        assertTrue(Servers.await(() -> code.getDrawable() != null));

        // A new application, not yet reviewed: the application screen with its "under review" tip.
        server.state.row("payApplications", "company", "2").remove("status");
        // With the status field removed, company 2's application row is still there but still
        // pending, and the application screen must get type 3; the default of -1 would show the
        // extra was never set.
        Servers.click(home, R.id.sjsk);
        assertTrue(Servers.await(() -> shadowOf(home).peekNextStartedActivity() != null));
        assertEquals(3, Servers.follow(home, ApplyPayActivity.class).get().getIntent().getIntExtra("type", -1));
    }

    @Test
    public void theUnreadNoticesAreCountedAndFilteredThroughTheNoticeMenu() throws Exception {
        HomeActivity home = openTab(R.id.work);
        // Of the company's two notices, employee 1 has not read the second.
        assertTrue(awaitText(home, R.id.notify, "1"));
        // The badge counts only notices this employee has not read, but the notice screen lists
        // both of them.
        Servers.click(home, R.id.gonggao);
        GonggaoActivity notices = Servers.follow(home, GonggaoActivity.class).get();
        ListView list = notices.findViewById(R.id.listview);
        assertTrue(Servers.await(() -> list.getAdapter().getCount() == 2));

        // Choosing the unread row in the menu dialog reloads the list down to the single unread
        // notice, whose subject is then checked.
        Servers.click(notices, R.id.more_layout);
        clickInDialog(R.id.no_read_layout);
        assertTrue(Servers.await(() -> list.getAdapter().getCount() == 1));
        assertEquals("冬季新品培训", ((MessageInfo) list.getAdapter().getItem(0)).subject);
    }
}
