package main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import crmserver.CrmServer;
import support.Servers;

/** The home tabs' tests: signed in as employee 1 (an admin of company 1, store 1), from the program's start. */
public abstract class HomeTestBase {
    protected CrmServer server;

    @Before
    public void signIn() throws Exception {
        server = Servers.crm();
        server.reset();
        Servers.signIn("seed-ticket-1", "1", "1");
    }

    /** Signs in as 13800000002 at company 2 (示例连锁门店), whose payment collection is open, and opens the tab with this id. */
    protected HomeActivity openBranchTab(int tab) throws Exception {
        HomeActivity home = Servers.signInAt("13800000002", "123456", "示例连锁门店");
        Servers.click(home, tab);
        return home;
    }

    /** Starts the program and opens the tab with this id. */
    protected HomeActivity openTab(int tab) {
        HomeActivity home = Servers.startHome();
        Servers.click(home, tab);
        return home;
    }

    /** The view of the home tab's fragment of this type. */
    protected static View tabView(HomeActivity home, Class<?> type) {
        for (android.support.v4.app.Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** The message tab loads twice as it opens (connect and resume): lets the later answer in too. */
    protected static void settle() throws InterruptedException {
        long settled = System.currentTimeMillis() + 2000;
        Servers.await(() -> System.currentTimeMillis() > settled);
    }

    /** Clicks the view of the latest dialog with this id. */
    protected static Dialog clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Waits until the view with this id shows this text. */
    protected static boolean awaitText(Activity activity, int id, String text) throws InterruptedException {
        TextView view = activity.findViewById(id);
        return Servers.await(() -> text.contentEquals(view.getText()));
    }

    /** The first view under root of this type, or null. */
    protected static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view under root that shows this text, or null. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
