/*
 * Drives the find tab of the home screen under Robolectric against the CRM test server that
 * HomeTestBase resets and signs into. One test waits for the ads banner to fill from the server,
 * then checks that an ad without a link starts nothing and a linked ad starts the in-app browser.
 * The other test clicks each entry row and then the collection row, and reads each started intent
 * off the home activity's shadow.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.dmuzhi.www.superguide.R;
import find.FindDiscountActivity;
import find.FindQAActivity;
import find.ShareActivity;
import notify.PayMentActivity;
import safari.SafariActivity;
import support.Servers;
import work.model.Channel;

/** The find tab: the ads banner from the server, its entries, and the collection. */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest extends HomeTestBase {

    @Test
    public void theBannerShowsTheAdsAndOpensTheOneWithALink() throws Exception {
        HomeActivity home = openTab(R.id.find);
        ViewGroup banner = tabView(home, FindFragment.class).findViewById(R.id.banner);
        // The banner fills only after the server answers, so the test waits for both ad views to
        // exist before it clicks either.
        assertTrue(Servers.await(() -> banner.getChildCount() == 2));
        // The second ad has no link: nothing opens.
        banner.getChildAt(1).performClick();
        // peek leaves the intent queue as it is, so any screen the linkless ad started would still
        // be seen here as non-null.
        assertEquals(null, shadowOf(home).peekNextStartedActivity());
        banner.getChildAt(0).performClick();
        Intent ad = Servers.follow(home, SafariActivity.class).get().getIntent();
        assertEquals(server.baseUrl() + "/ads/1", ad.getStringExtra("url"));
        assertEquals("1", ad.getStringExtra("hidden"));
    }

    @Test
    public void theEntriesAndTheCollectionOpenTheirScreens() throws Exception {
        HomeActivity home = openBranchTab(R.id.find);
        View tab = tabView(home, FindFragment.class);
        int[] entries = {R.id.share_layout, R.id.discount_layout, R.id.qa_layout};
        Class<?>[] screens = {ShareActivity.class, FindDiscountActivity.class, FindQAActivity.class};
        for (int i = 0; i < entries.length; i++) {
            tab.findViewById(entries[i]).performClick();
            // getNextStartedActivity takes each intent off the queue, so each pass sees only what
            // its own click started; the two arrays must stay in matching order.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        tab.findViewById(R.id.collection_layout).performClick();
        // Unlike the entries, the collection row starts its screen only after a server answer,
        // hence the wait before following it.
        assertTrue(Servers.await(() -> shadowOf(home).peekNextStartedActivity() != null));
        @SuppressWarnings("unchecked")
        ArrayList<Channel> channels = (ArrayList<Channel>) Servers.follow(home, PayMentActivity.class).get()
                .getIntent().getSerializableExtra("payInfo");
        // The payment screen gets the channel list as a serializable extra, and the branch company
        // signed in here has two channels.
        assertEquals(2, channels.size());
    }
}
