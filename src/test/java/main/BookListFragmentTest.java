/*
 * Drives the books tab through the home screen, with the server holding one seeded member of my
 * own plus one pool member that addPublicMember inserts before each test. HomeTestBase supplies
 * the server, the tab helpers and clickInDialog. Membership is judged both by the adapter's member
 * names and by the server row's emp_id: "1" means mine and an empty string means the pool. The
 * pool helper waits for my list, switches to the pool, waits for it to change, then confirms a
 * dialog, so the tests always start from the same visible state.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.dmuzhi.www.superguide.R;
import main.books.BooksSearchActivity;
import main.books.model.Member;
import member.MemberActivity;
import support.Servers;

/** The books tab: my members and the public pool, claiming and unfollowing, the search and the customer QR code. */
@RunWith(RobolectricTestRunner.class)
public class BookListFragmentTest extends HomeTestBase {

    /** Member 4 of company 1, in the public pool (served by no one). */
    @Before
    public void addPublicMember() throws Exception {
        // An empty emp_id places member 1004 in the pool, so it is not listed among my members.
        server.state.add("members", new JSONObject().put("id", "1004").put("company", "1").put("store_id", "1").put("emp_id", "")
                .put("name", "孙丽").put("mobile", "13900000004").put("headimgurl", "").put("birthday", "1992-06-30").put("level", "普通"));
    }

    static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        // A null adapter, as before a list has loaded, yields an empty list instead of failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((Member) adapter.getItem(i)).name);
        }
        return names;
    }

    /** The address book of a home opened on it, switched to the public pool once my members are listed. */
    private View publicPool(HomeActivity home) throws InterruptedException {
        View tab = tabView(home, BookListFragment.class);
        ListView list = tab.findViewById(R.id.listview);
        // Switching only after my list has loaded keeps the late first load from overwriting the
        // pool list.
        assertTrue(Servers.await(() -> names(list.getAdapter()).equals(List.of("陈静"))));
        tab.findViewById(R.id.member_sea).performClick();
        assertTrue(Servers.await(() -> names(list.getAdapter()).equals(List.of("孙丽"))));
        // Switching to the pool brings up a dialog whose confirm button is pressed here.
        clickInDialog(R.id.tv_yes);
        return tab;
    }

    @Test
    public void aClaimedPublicMemberMovesToMyMembers() throws Exception {
        HomeActivity home = openTab(R.id.books);
        View tab = publicPool(home);
        ListView list = tab.findViewById(R.id.listview);
        shadowOf(list).performItemClick(0);
        clickInDialog(R.id.accept);
        // Once claimed, the member leaves the pool list, and the server row now carries employee
        // 1.
        assertTrue(Servers.await(() -> names(list.getAdapter()).isEmpty()));
        assertEquals("1", server.state.row("members", "id", "1004").getString("emp_id"));

        tab.findViewById(R.id.member).performClick();
        assertTrue(Servers.await(() -> names(list.getAdapter()).contains("孙丽")));

        // Her profile opens her account; the address book still lists her after it.
        shadowOf(list).performItemClick(1);
        TextView name = Servers.follow(home, MemberActivity.class).get().findViewById(R.id.name);
        assertTrue(Servers.await(() -> "孙丽".contentEquals(name.getText())));
        // A freshly opened home lists both members in that order, so the claim persisted on the
        // server.
        ListView again = tabView(openTab(R.id.books), BookListFragment.class).findViewById(R.id.listview);
        assertTrue(Servers.await(() -> names(again.getAdapter()).equals(List.of("陈静", "孙丽"))));
    }

    @Test
    public void anUnfollowedMemberLeavesMyListForThePool() throws Exception {
        HomeActivity home = openTab(R.id.books);
        ListView list = tabView(home, BookListFragment.class).findViewById(R.id.listview);
        assertTrue(Servers.await(() -> names(list.getAdapter()).equals(List.of("陈静"))));

        // The row view is built straight from the adapter so its unfollow button can be clicked
        // without scrolling.
        list.getAdapter().getView(0, null, list).findViewById(R.id.unfollow).performClick();
        clickInDialog(R.id.accept);
        assertTrue(Servers.await(() -> names(list.getAdapter()).isEmpty()));
        // Unfollowing clears emp_id on the server, which returns the seeded member to the pool.
        assertEquals("", server.state.row("members", "id", "1001").getString("emp_id"));
    }

    @Test
    public void aPublicMemberFoundBySearchIsClaimed() throws Exception {
        HomeActivity home = openTab(R.id.books);
        View tab = publicPool(home);
        ListView list = tab.findViewById(R.id.listview);

        tab.findViewById(R.id.search_edit).performClick();
        ActivityController<BooksSearchActivity> search = Servers.follow(home, BooksSearchActivity.class);
        ((EditText) search.get().findViewById(R.id.search_edit)).setText("139");
        ListView found = search.get().findViewById(R.id.listview);
        assertEquals(List.of("孙丽"), names(found.getAdapter()));
        shadowOf(found).performItemClick(0);
        clickInDialog(R.id.accept);
        assertTrue(Servers.await(() -> search.get().isFinishing()));
        assertEquals("1", server.state.row("members", "id", "1004").getString("emp_id"));

        // The search's result, as the home screen hands it to the tab: the member moves to my list.
        shadowOf(home).receiveResult(search.get().getIntent(), Activity.RESULT_OK, shadowOf(search.get()).getResultIntent());
        assertTrue(names(list.getAdapter()).isEmpty());
        tab.findViewById(R.id.member).performClick();
        assertEquals(List.of("陈静", "孙丽"), names(list.getAdapter()));
    }

    @Test
    public void myMemberFoundBySearchOpensTheProfile() throws Exception {
        HomeActivity home = openTab(R.id.books);
        View tab = tabView(home, BookListFragment.class);
        assertTrue(Servers.await(() -> names(((ListView) tab.findViewById(R.id.listview)).getAdapter()).size() == 1));
        tab.findViewById(R.id.search_edit).performClick();
        BooksSearchActivity search = Servers.follow(home, BooksSearchActivity.class).get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("陈");
        shadowOf((ListView) search.findViewById(R.id.listview)).performItemClick(0);
        assertEquals("1001", Servers.follow(search, MemberActivity.class).get().getIntent().getStringExtra("memberno"));
        assertTrue(search.isFinishing());
    }

    @Test
    public void theCustomerQrCodeShowsAndSharingNeedsWeChat() throws Exception {
        HomeActivity home = openTab(R.id.books);
        View tab = tabView(home, BookListFragment.class);
        tab.findViewById(R.id.share_to_qrcode).performClick();
        ImageView qrcode = tab.findViewById(R.id.iv_qcode);
        assertTrue(Servers.await(() -> qrcode.getDrawable() != null));
        // With no WeChat installed, sharing the customer QR code only shows a toast.
        tab.findViewById(R.id.layout_hy).performClick();
        assertEquals("您没有安装微信！", ShadowToast.getTextOfLatestToast());
    }
}
