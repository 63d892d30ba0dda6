package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import cn.dmuzhi.www.superguide.R;
import crmserver.CrmServer;
import main.HomeActivity;
import support.Servers;
import tools.album.TakePictureActivity;
import tools.dialog.DatePickerDialog;

/** The work screens as the program reaches them, signed in as employee 1, and the dialogs they open. */
abstract class WorkScreens {
    protected CrmServer server;

    @Before
    public void signIn() throws Exception {
        server = Servers.crm();
        server.reset();
        JournalTest.signInAs("1");
    }

    /** Home, its work tab, then the tile that opens the screen. */
    static <T extends Activity> T fromWorkTab(int tile, Class<T> type) {
        HomeActivity home = Servers.startHome();
        Servers.click(home, R.id.work);
        Servers.click(home, tile);
        return Servers.follow(home, type).get();
    }

    /** A list screen from its work tile, once its first list (my own pending ones: one in the seed) has loaded. */
    static <T extends Activity> T openOwnList(int tile, Class<T> type) throws InterruptedException {
        T list = fromWorkTab(tile, type);
        ListView rows = list.findViewById(R.id.listview);
        Servers.pass(400);
        assertTrue(awaitRows(list, () -> rows.getAdapter().getCount() == 1));
        return list;
    }

    /** Waits until the rows hold and the list's refresh header has gone, as the person sees the load end. */
    static boolean awaitRows(Activity activity, BooleanSupplier rows) throws InterruptedException {
        View header = ((ViewGroup) activity.findViewById(R.id.listview_refresh)).getChildAt(0);
        return Servers.await(() -> rows.getAsBoolean() && header.getVisibility() == View.GONE);
    }

    /** Hands the result of a finished screen back to the screen that started it for a result. */
    static void handBack(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Waits for a dialog that shows the text, and taps that text. */
    static void tapInDialog(String text) throws InterruptedException {
        List<View> found = new ArrayList<>();
        assertTrue(text, Servers.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            found.clear();
            if (dialog != null && dialog.isShowing()) {
                dialog.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
            }
            return !found.isEmpty();
        }));
        found.get(0).performClick();
    }

    /** Confirms the latest alert (its accept button). */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
    }

    /** Sets the open date picker's month, day, hour and minute wheels and accepts. */
    static void pickDate(int month, int day, int hour, int minute) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        ViewGroup wheels = picker.findViewById(R.id.timepicker);
        int[] values = {month, day, hour, minute};
        for (int i = 0; i < values.length; i++) {
            ((NumberPicker) wheels.getChildAt(i + 1)).setValue(values[i]);
        }
        picker.findViewById(R.id.accept).performClick();
    }

    /** Lets the success message run out and waits until the screen has closed. */
    static void awaitClosed(Activity activity) throws InterruptedException {
        assertTrue(Servers.await(() -> {
            Servers.pass(1600);
            return activity.isFinishing();
        }));
    }

    /** Taps the delete button that a row of a swipe-menu list slides out. */
    static void swipeDelete(ListView list, int position) {
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
    }

    /**
     * Picks a photo from the album for the form whose image button was just tapped: the action
     * sheet's album choice, then the album screen's answer (a copy of a seed image), as the form
     * receives it.
     */
    static void pickPhoto(Activity form) throws Exception {
        tapInDialog("从相册选择");
        Intent album = shadowOf(form).getNextStartedActivity();
        assertEquals(TakePictureActivity.class.getName(), album.getComponent().getClassName());
        shadowOf(form).receiveResult(album, Activity.RESULT_OK,
                new Intent().putExtra("imagelist", new ArrayList<>(Collections.singletonList(picture()))));
    }

    /** A picture file as the album hands it over (a copy of a seeded image). */
    static String picture() throws Exception {
        File image = File.createTempFile("pick", ".png");
        image.deleteOnExit();
        Files.copy(Paths.get("stubs/server/crmserver/files/head.png"), image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return image.getAbsolutePath();
    }
}
