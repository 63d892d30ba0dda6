package info;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.function.Consumer;

import cn.dmuzhi.www.superguide.R;
import support.Servers;
import tools.dialog.DatePickerDialog;

/** The report screens' steps: a picked date, a picker screen's answer, a list's rows. */
abstract class ReportTestBase extends InfoTestBase {

    /** Taps the date row, turns the wheels to day (yyyy-MM-dd) and accepts. */
    static void pickDate(Activity screen, int row, String day) throws Exception {
        Servers.click(screen, row);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.setDate(new SimpleDateFormat("yyyy-MM-dd").parse(day));
        dialog.findViewById(R.id.accept).performClick();
    }

    /**
     * Taps row, waits for the picker screen it opens for a result, acts on it, confirms it and
     * hands its answer back.
     */
    static <T extends Activity> void pick(Activity screen, int row, Class<T> type, Consumer<T> choose) throws Exception {
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            // screens started before (startActivity is recorded here too)
        }
        screen.findViewById(row).performClick();
        assertTrue(Servers.await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null));
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        T picker = Servers.follow(screen, type).get();
        choose.accept(picker);
        Servers.click(picker, R.id.sure);
        // Parcelled as Android delivers it, so the answer holds no list of the caller's.
        Parcel parcel = Parcel.obtain();
        shadowOf(picker).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), Intent.CREATOR.createFromParcel(parcel));
    }

    /** Waits for a list dialog that shows text, and taps that choice. */
    static void choose(String text) throws Exception {
        View[] choice = new View[1];
        assertTrue("no choice " + text, Servers.await(() -> {
            ViewGroup choices = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.body_layout);
            for (int i = 0; choices != null && i < choices.getChildCount(); i++) {
                choice[0] = texts(choices.getChildAt(i)).equals(text) ? choices.getChildAt(i) : choice[0];
            }
            return choice[0] != null;
        }));
        choice[0].performClick();
    }

    /** Taps the row of the list whose adapter view shows text. */
    static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The texts of a view and its children, joined by "|". */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            texts.append(texts.length() == 0 || text.isEmpty() ? "" : "|").append(text);
        }
        return texts.toString();
    }

    /** The y values of a chart's points, joined by ",". */
    static String points(List<? extends com.github.mikephil.charting.d.j> entries) {
        StringBuilder ys = new StringBuilder();
        for (com.github.mikephil.charting.d.j entry : entries) {
            ys.append(ys.length() == 0 ? "" : ",").append(new DecimalFormat("0.##").format(entry.getY()));
        }
        return ys.toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
