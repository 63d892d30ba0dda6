/*
 * Taps notice messages through their chat providers' onItemClick and follows the activity each one
 * starts. An image-text message whose extra JSON has type crmdayreport opens CrmDayReportActivity
 * for its date. A big-text message of type birthday opens BirthdayDetailActivity. setUp resets the
 * server, signs in and builds the row View on a real Activity, whose context is where the provider
 * starts the next screen.
 */
package notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dmuzhi.www.superguide.R;
import chat.ImageTextMessage;
import chat.ImageTextMessageProvider;
import chat.TextBigMessage;
import chat.TextBigMessageProvider;
import crmserver.CrmServer;
import support.Servers;

/** The notices that arrive as chat messages and open a screen of their own when tapped. */
@RunWith(RobolectricTestRunner.class)
public class NoticeMessagesTest {
    private CrmServer server;
    private View row;

    @Before
    public void signIn() throws Exception {
        server = Servers.crm();
        server.reset();
        Servers.signIn("seed-ticket-1", "1", "1");
        row = new View(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void theDayReportShowsTheDaysSalesAndTheShareOfEachPaymentMethod() throws Exception {
        // Adds a 52.00 WeChat order on the report's day; together with that day's seeded cash
        // sales, the totals become 400.00 over 2 orders.
        server.state.add("memberOrders", new JSONObject().put("orderno", "D20261205009").put("memberno", "1002")
                .put("orderdate", "2026-12-05 18:00").put("amount", "52.00").put("paymethod", "weixin")
                .put("products", new JSONArray()));
        new ImageTextMessageProvider().onItemClick(row, 0,
                new ImageTextMessage("日报", "", "", "", "", "{\"type\":\"crmdayreport\",\"date\":\"2026-12-05\"}"), null);
        CrmDayReportActivity report = Servers.follow((Activity) row.getContext(), CrmDayReportActivity.class).get();

        // Waiting on the date text shows the report has loaded before its figures are read.
        assertTrue(Servers.await(() -> "2026-12-05".contentEquals(text(report, R.id.tv_date))));
        // Worked numbers: 400.00 / 2 orders = 200.00 average; cash 348 / 400 = 87%; WeChat 52 /
        // 400 = 13%; with no Alipay sales the Alipay share is 0%.
        assertEquals("400.00", text(report, R.id.sales));
        assertEquals("2", text(report, R.id.number));
        assertEquals("200.00", text(report, R.id.price));
        assertEquals("87%", text(report, R.id.cash_ratio));
        assertEquals("348", text(report, R.id.cash_value));
        assertEquals("13%", text(report, R.id.weixin_ratio));
        assertEquals("0%", text(report, R.id.alipay_ratio));
    }

    @Test
    public void aBirthdayNoticeListsTheMembersBornOnItsDay() throws Exception {
        new TextBigMessageProvider().onItemClick(row, 0,
                new TextBigMessage("生日提醒", "", "", "", "{\"type\":\"birthday\",\"data\":{\"id\":\"1\"}}"), null);
        BirthdayDetailActivity notice = Servers.follow((Activity) row.getContext(), BirthdayDetailActivity.class).get();

        final ListView members = notice.findViewById(R.id.listview);
        assertTrue(Servers.await(() -> members.getAdapter().getCount() == 1));
        // Builds the first row straight from the adapter to read its name and birthday texts.
        View member = members.getAdapter().getView(0, null, members);
        assertEquals("陈静", ((TextView) member.findViewById(R.id.name)).getText().toString());
        assertEquals("生日 1990-03-12", ((TextView) member.findViewById(R.id.birthday)).getText().toString());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
