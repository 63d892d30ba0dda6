/*
 * Runs the find tab's screens and the work tab's store navigation against CrmServer. The server
 * state is reset and a seeded ticket signs in before each test, so every test starts from the same
 * data. Screens are reached by clicks: Home starts, a tab and a tile are clicked, and follow
 * builds the activity that the click started. Results are checked on screen and in server tables
 * such as couponsTaken and agentOrders.
 */
package find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Servers.click;
import static support.Servers.follow;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dmuzhi.www.superguide.R;
import crmserver.CrmServer;
import main.HomeActivity;
import navigation.StoreNavigationPlanActivity;
import notify.PayMentSuccessActivity;
import safari.SafariActivity;
import support.Servers;
import tools.loading.LoadingDialog;

/** The find tab's screens (discounts, coupons, agent earnings and upgrade, sharing) and the store navigation of the work tab. */
@RunWith(RobolectricTestRunner.class)
public class FindJobsTest {
    /**
     * Its state tables record what the screens sent.
     */
    private CrmServer server;

    @Before
    public void setUp() throws Exception {
        server = Servers.crm();
        // Clears what earlier tests wrote, so row 0 of a table belongs to this test.
        server.reset();
        Servers.signIn("seed-ticket-1", "1", "1");
    }

    @After
    public void tearDown() {
        // The loading dialog is static, so one left open by a failed test would otherwise carry
        // over, as would the fixed location property.
        LoadingDialog.dismiss();
        System.clearProperty("baidu.location");
    }

    /** Runs the main looper, its clock moving on (timed dialogs), until done holds. */
    private static boolean settle(BooleanSupplier done) throws InterruptedException {
        // Each poll moves the main looper's clock 200 ms forward. Delayed dialog and toast steps
        // then run, which a plain wait would never trigger.
        return Servers.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return done.getAsBoolean();
        });
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The home screen with the find tab open, and the screen its tile with this id starts. */
    private static <T extends Activity> T fromFindTab(int tile, Class<T> type) {
        HomeActivity home = Servers.startHome();
        click(home, R.id.find);
        click(home, tile);
        return follow(home, type).get();
    }

    /**
     * The server seeds two discounts: row 0 opens a web page and row 1 opens a merchant's coupons.
     */
    private static FindDiscountActivity discounts() throws InterruptedException {
        FindDiscountActivity list = fromFindTab(R.id.discount_layout, FindDiscountActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.listview);
        assertTrue(Servers.await(() -> rows.getAdapter().getCount() == 2));
        return list;
    }

    private static void tapRow(Activity activity, int position) {
        ListView rows = (ListView) activity.findViewById(R.id.listview);
        // Passes the built row with the position as both position and id, as a real list click
        // would.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
    }

    @Test
    public void aDiscountOpensItsPageOrItsMerchantsCouponsAndATakenCouponIsGone() throws Exception {
        FindDiscountActivity list = discounts();
        ListView rows = (ListView) list.findViewById(R.id.listview);
        View first = rows.getAdapter().getView(0, null, rows);
        // Row 0's title is the seeded one.
        assertEquals("冬季新品八折", ((TextView) first.findViewById(R.id.title)).getText().toString());
        tapRow(list, 0);
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(SafariActivity.class.getName(), page.getComponent().getClassName());
        // Row 0 opens SafariActivity with a url ending in the seeded file path.
        assertTrue(page.getStringExtra("url").endsWith("/files/store.png"));

        // Two coupon screens of the same merchant are opened now, so the second has loaded both
        // coupons before the first takes one.
        tapRow(list, 1);
        CouponActivity merchant = follow(list, CouponActivity.class).get();
        tapRow(list, 1);
        CouponActivity again = follow(list, CouponActivity.class).get();
        ViewGroup coupons = (ViewGroup) merchant.findViewById(R.id.coupon_layout);
        // The merchant offers two coupons.
        assertTrue(Servers.await(() -> coupons.getChildCount() == 2));
        assertEquals("街角咖啡", text(merchant, R.id.name));
        assertEquals("营业时间 8:00-22:00", text(merchant, R.id.time));

        // Tapping a coupon shows a confirm dialog; accept sends the take to the server.
        coupons.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        // settle runs the timed steps until the taken coupon leaves the layout, so the count goes
        // from 2 to 1.
        assertTrue(settle(() -> coupons.getChildCount() == 1));
        JSONObject taken = server.state.table("couponsTaken").getJSONObject(0);
        // The server recorded coupon 1 taken by employee 1.
        assertEquals("1", taken.getString("coupon"));
        assertEquals("1", taken.getString("employee"));

        // The second screen still shows the coupon just taken: the server refuses it.
        ViewGroup stale = (ViewGroup) again.findViewById(R.id.coupon_layout);
        assertTrue(Servers.await(() -> stale.getChildCount() == 2));
        stale.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        // The refusal shows only a toast, and both stale coupons stay in place.
        assertTrue(settle(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, stale.getChildCount());
        // Still one row, so the second take was not recorded.
        assertEquals(1, server.state.table("couponsTaken").length());

        tapRow(list, 1);
        ViewGroup left = (ViewGroup) follow(list, CouponActivity.class).get().findViewById(R.id.coupon_layout);
        // A freshly opened screen reloads and shows only the coupon that is left.
        assertTrue(Servers.await(() -> left.getChildCount() == 1));
    }

    @Test
    public void theWebPagesMenuRefreshReloadsThePage() throws Exception {
        FindDiscountActivity list = discounts();
        tapRow(list, 0);
        SafariActivity page = follow(list, SafariActivity.class).get();
        // more_layout opens the page's menu dialog.
        click(page, R.id.more_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.action_refresh_btn).performClick();
        // Choosing refresh closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // getView returns the Android WebView inside the page's wrapper, and its shadow counts
        // reloads, which must be exactly 1.
        assertEquals(1, shadowOf((WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.webView)).getView()).getReloadInvocations());
    }

    @Test
    public void theAgentSeesEarningsTheirDetailTheRegisterCodeAndTheShareImage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShareActivity share = fromFindTab(R.id.share_layout, ShareActivity.class);
        ViewGroup upgrades = (ViewGroup) share.findViewById(R.id.upgrade);
        // The server returns two upgrade offers.
        assertTrue(Servers.await(() -> upgrades.getChildCount() == 2));
        // Amounts are compared as shown text, 50.50 and 5.50.
        assertEquals("50.50", text(share, R.id.extension));
        assertEquals("5.50", text(share, R.id.share));
        assertEquals("推广员", text(share, R.id.depart));
        assertEquals("99元成为银牌代理", ((TextView) upgrades.getChildAt(0).findViewById(R.id.name)).getText().toString());

        click(share, R.id.extension_layout);
        ExtensionActivity detail = follow(share, ExtensionActivity.class).get();
        ListView users = (ListView) detail.findViewById(R.id.listview);
        assertTrue(Servers.await(() -> users.getAdapter().getCount() == 2));
        assertEquals("推广收益明细", text(detail, R.id.title));
        // The detail lists two users, and its num and money fields give the count 2 and the same
        // 50.50 total.
        assertEquals("2", text(detail, R.id.num));
        assertEquals("50.50", text(detail, R.id.money));

        click(share, R.id.register);
        ShareURLActivity register = follow(share, ShareURLActivity.class).get();
        // The register url ends with /register?agent=1.
        assertTrue(register.getIntent().getStringExtra("registerUrl").endsWith("/register?agent=1"));
        // The QR code must be drawn into a real bitmap, not left empty.
        assertNotNull(((BitmapDrawable) ((ImageView) register.findViewById(R.id.qrcode)).getDrawable()).getBitmap());
        click(register, R.id.share_webchat_dialog);
        // With the share target app not installed, sharing only shows this toast.
        assertEquals("亲，您还未安装微信", ShadowToast.getTextOfLatestToast());

        click(share, R.id.qrcode);
        ShareImageActivity image = follow(share, ShareImageActivity.class).get();
        assertTrue(Servers.await(() -> ((ImageView) image.findViewById(R.id.image)).getDrawable() != null));
        assertEquals(View.VISIBLE, image.findViewById(R.id.more_layout).getVisibility());
        int toasts = ShadowToast.shownToastCount();
        click(image, R.id.more_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        // Cancel adds no toast, so the count is unchanged.
        assertEquals(toasts, ShadowToast.shownToastCount());
        click(image, R.id.more_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.action_share_btn).performClick();
        // Share adds exactly one toast, the not-installed message.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("亲，您还未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUpgradeOpensAnUnpaidWeChatOrderAndAPaidOneShowsTheSuccess() throws Exception {
        ShareActivity share = fromFindTab(R.id.share_layout, ShareActivity.class);
        ViewGroup upgrades = (ViewGroup) share.findViewById(R.id.upgrade);
        assertTrue(Servers.await(() -> upgrades.getChildCount() == 2));
        // The second offer's root_layout starts an order for level 3.
        upgrades.getChildAt(1).findViewById(R.id.root_layout).performClick();
        // peek waits for the start without taking the intent, so follow can still use it.
        assertTrue(Servers.await(() -> shadowOf(share).peekNextStartedActivity() != null));
        JSONObject order = server.state.table("agentOrders").getJSONObject(0);
        assertEquals("3", order.getString("level"));
        // The server created one order, still unpaid.
        assertFalse(order.getBoolean("paid"));

        AgentPayActivity payScreen = follow(share, AgentPayActivity.class).get();
        // The pay screen shows amount 299 and the target level name from the order.
        assertEquals("299", text(payScreen, R.id.amount));
        assertEquals("升级到金牌代理", text(payScreen, R.id.departname));
        click(payScreen, R.id.pay);
        // Pressing pay only starts the payment; the screen stays open until an answer arrives.
        assertFalse(payScreen.isFinishing());

        // Only a test may play the paid answer of the payment stand-in.
        payScreen.sendBroadcast(new Intent("PayReiceiver").setPackage(payScreen.getPackageName()).putExtra("success", 1));
        // The broadcast is delivered on the main looper, so idle runs the receiver that finishes
        // the pay screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(payScreen.isFinishing());
        // Hands the pay screen's result to the share screen as onActivityResult would, and the
        // share screen then starts the success screen.
        shadowOf(share).receiveResult(payScreen.getIntent(), Activity.RESULT_OK, shadowOf(payScreen).getResultIntent());
        PayMentSuccessActivity success = follow(share, PayMentSuccessActivity.class).get();
        // The success screen gets the paid amount, 299.
        assertEquals("299", success.getIntent().getStringExtra("amount"));
    }

    @Test
    public void nearbyStoresAreListedNearestFirstAndNavigationOpensAnInstalledMapAppOrElseTheRoutePlan() throws Exception {
        // A fixed location at 31.2390, 121.4795; tearDown clears it.
        System.setProperty("baidu.location", "31.2390,121.4795,上海市,上海市,黄浦区,西藏中路,20号");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        HomeActivity home = Servers.startHome();
        click(home, R.id.work);
        click(home, R.id.storenavigation);
        StoreNavigationActivity stores = follow(home, StoreNavigationActivity.class).get();
        ListView rows = (ListView) stores.findViewById(R.id.listview);
        // The server returns two stores.
        assertTrue(Servers.await(() -> rows.getAdapter().getCount() == 2));
        // The current-address text comes from the street part of the property.
        assertTrue(text(stores, R.id.address).contains("西藏中路"));
        View nearest = rows.getAdapter().getView(0, null, rows);
        // Row 0 is the store nearest the fixed point; sorting by distance puts it first.
        assertEquals("解放路店", ((TextView) nearest.findViewById(R.id.name)).getText().toString());

        nearest.findViewById(R.id.navigation).performClick();
        Dialog modes = ShadowDialog.getLatestDialog();
        ((ViewGroup) modes.findViewById(R.id.body_layout)).getChildAt(0).performClick();
        // With no map app installed, the first mode opens the in-app route plan.
        StoreNavigationPlanActivity plan = follow(stores, StoreNavigationPlanActivity.class).get();
        assertEquals("驾车", text(plan, R.id.title));
        assertEquals("解放路店", text(plan, R.id.name));
        // The plan carries the store's latitude 31.2400, compared exactly within 1e-9.
        assertEquals(31.2400, plan.getIntent().getDoubleExtra("latitude", 0), 1e-9);

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        amap.applicationInfo = new ApplicationInfo();
        amap.applicationInfo.packageName = amap.packageName;
        // Installing a package under that name changes what the same tap does.
        shadowOf(stores.getPackageManager()).installPackage(amap);
        nearest.findViewById(R.id.navigation).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.body_layout)).getChildAt(0).performClick();
        Intent route = shadowOf(stores).getNextStartedActivity();
        // The tap now starts an external intent for that package instead of the plan screen.
        assertEquals("com.autonavi.minimap", route.getPackage());
        assertTrue(route.getDataString().startsWith("amapuri://route/plan/"));
    }
}
