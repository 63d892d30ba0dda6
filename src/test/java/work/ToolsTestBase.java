package work;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.dmuzhi.www.superguide.R;
import common.CacheStore;
import common.model.EmployeeInfo;
import support.Servers;

/** The work tools' tests: signed in as employee 1 (an admin), each screen opened from its tile on the work tab. */
public abstract class ToolsTestBase extends WorkScreens {
    @Override
    @Before
    public void signIn() throws Exception {
        server = Servers.crm();
        server.reset();
        signInAs("seed-ticket-1", "1", 1);
    }

    /** Signs in as the employee with this ticket, as an admin or not, as the login caches it. */
    static void signInAs(String ticket, String userId, int admin) {
        EmployeeInfo employee = Servers.signIn(ticket, userId, "1");
        employee.setAdmin(admin);
        CacheStore.save("empinfo", employee, RuntimeEnvironment.getApplication());
    }

    /** As awaitRows, letting 100 ms of animations run before each look. */
    static boolean awaitRefreshed(Activity activity, BooleanSupplier rows) throws InterruptedException {
        return awaitRows(activity, () -> {
            Servers.pass(100);
            return rows.getAsBoolean();
        });
    }

    /** The screen's list once it shows this many rows and its refresh has ended. */
    static ListView rows(Activity activity, int count) throws InterruptedException {
        ListView list = activity.findViewById(R.id.listview);
        assertTrue(awaitRefreshed(activity, () -> list.getAdapter().getCount() == count));
        return list;
    }

    /** Taps the row showing this text in the latest dialog (an action sheet or a picker). */
    static void choose(String text) throws InterruptedException {
        tapInDialog(text);
        Servers.pass(100);
    }

    /**
     * Waits for the intent that started this screen for a result; the record of such starts is
     * the program's, shared by all activities, so older ones are passed over.
     */
    static Intent asked(Activity any, Class<? extends Activity> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        assertTrue(type.getSimpleName() + " started for a result", Servers.await(() -> {
            for (ShadowActivity.IntentForResult next; found[0] == null && (next = shadowOf(any).getNextStartedActivityForResult()) != null; ) {
                if (next.intent.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next.intent;
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /** Builds the screen that was started for a result, with that intent as the system hands it over (a parcelled copy). */
    static <T extends Activity> T followForResult(Activity any, Class<T> type) throws InterruptedException {
        Parcel parcel = Parcel.obtain();
        asked(any, type).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(type, copy).setup().get();
    }

    /** Hands the result that a screen started from "from" with this intent gave back. */
    static void answer(Activity from, Intent asked, int resultCode, Intent data) {
        shadowOf(from).receiveResult(asked, resultCode, data);
        Servers.pass(100);
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void answer(Activity from, Activity finished) {
        answer(from, finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }
}
