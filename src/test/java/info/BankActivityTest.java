/*
 * Drives the bank-card screens in Robolectric against the test server: the card list, the binding
 * form started from it, and the card-scanning camera screen. Each test builds the next activity
 * itself from the intent the previous one started, then hands results back by hand with
 * receiveResult. Checks go both to the views and to the rows the server stored. The scanned number
 * comes from the bankcard.scan system property, which two tests set and the @After method clears.
 */
package info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.config.RequestCodes;
import cn.dmuzhi.www.superguide.R;
import info.model.AttendanceRecord;
import ocr.CaptureBankActivity;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class BankActivityTest extends InfoTestBase {

    /**
     * Opens the card list with the create extra and waits until its adapter holds exactly two
     * cards, the state every test here starts from; the test fails if that never happens.
     */
    private BankActivity openFromCapital() throws Exception {
        BankActivity bank = Robolectric.buildActivity(BankActivity.class, new Intent().putExtra("create", true)).setup().get();
        ListView list = bank.findViewById(R.id.listview);
        assertTrue(Servers.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        return bank;
    }

    @Test
    public void setsTheDefaultCardAndDeletesOneBySwipeButton() throws Exception {
        BankActivity bank = openFromCapital();
        ListView list = bank.findViewById(R.id.listview);

        // Tapping row 1 raises a confirmation dialog. Accepting it makes card 2 the default
        // (check_type 1) and card 1 not (check_type 0). The test reads the new default through the
        // row's deleted field.
        list.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        assertTrue(Servers.await(() -> ((AttendanceRecord) list.getAdapter().getItem(1)).deleted));
        assertEquals(1, stored("bankcards", "id", "2").optInt("check_type"));
        assertEquals(0, stored("bankcards", "id", "1").optInt("check_type"));
        assertFalse(((AttendanceRecord) list.getAdapter().getItem(0)).deleted);

        // getView builds row 0 afresh. The first child of its second child is the button that
        // deletes the card, which drops the list to one row and removes card 1 from the server.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        assertTrue(Servers.await(() -> list.getAdapter().getCount() == 1));
        assertEquals(null, stored("bankcards", "id", "1"));
    }

    /**
     * System properties are shared by the whole JVM, so the scan value is cleared after each test
     * to keep it from reaching the next one.
     */
    @After
    public void takeTheCardAway() {
        System.clearProperty("bankcard.scan");
    }

    @Test
    public void aBoundCardIsStoredAndListedFirst() throws Exception {
        BankActivity bank = openFromCapital();
        bank.findViewById(R.id.more_layout).performClick();
        // Robolectric only records the started intent, so the binding screen is built from it by
        // hand.
        ShadowActivity.IntentForResult bind = shadowOf(bank).getNextStartedActivityForResult();
        BankBindingActivity binding = Robolectric.buildActivity(BankBindingActivity.class, bind.intent).setup().get();

        ((EditText) binding.findViewById(R.id.name)).setText("张伟");
        EditText number = binding.findViewById(R.id.number);
        number.setText("6228480012345678");
        // Typed digits are shown in groups of four, so 16 digits become four groups split by
        // single spaces.
        assertEquals("6228 4800 1234 5678", number.getText().toString());
        binding.findViewById(R.id.bankname_layout).performClick();
        TextView bankName = binding.findViewById(R.id.bankname);
        assertTrue(Servers.await(() -> "农业银行".equals(bankName.getText().toString())));
        binding.findViewById(R.id.accept).performClick();
        assertTrue(Servers.await(binding::isFinishing));
        // The server stores the number as 16 plain digits under the next id, 3.
        assertEquals("6228480012345678", stored("bankcards", "id", "3").optString("bank_num"));

        // The result is delivered back to the list by hand. After it, the list has three cards
        // with the new one first.
        shadowOf(bank).receiveResult(bind.intent, Activity.RESULT_OK, new Intent());
        ListView list = bank.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("3", ((AttendanceRecord) list.getAdapter().getItem(0)).title);
        assertEquals(RequestCodes.BIND_BANK, bind.requestCode);
    }

    @Test
    public void aHolderNameWithQuotesIsStoredAsTyped() throws Exception {
        BankActivity bank = openFromCapital();
        bank.findViewById(R.id.more_layout).performClick();
        BankBindingActivity binding = Robolectric.buildActivity(BankBindingActivity.class,
                shadowOf(bank).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) binding.findViewById(R.id.name)).setText("张\"小伟\"");
        ((EditText) binding.findViewById(R.id.number)).setText("6228480012345678");
        binding.findViewById(R.id.bankname_layout).performClick();
        TextView bankName = binding.findViewById(R.id.bankname);
        assertTrue(Servers.await(() -> "农业银行".equals(bankName.getText().toString())));
        binding.findViewById(R.id.accept).performClick();
        assertTrue(Servers.await(binding::isFinishing));
        // Embedded double quotes in the holder name reach the stored user_name unchanged.
        assertEquals("张\"小伟\"", stored("bankcards", "id", "3").optString("user_name"));
    }

    @Test
    public void aScannedCardFillsTheFormWithItsBankAndBinds() throws Exception {
        BankActivity bank = openFromCapital();
        bank.findViewById(R.id.more_layout).performClick();
        BankBindingActivity binding = Robolectric.buildActivity(BankBindingActivity.class,
                shadowOf(bank).getNextStartedActivityForResult().intent).setup().get();
        // The 19-digit value set here is what the number field shows after the scan.
        System.setProperty("bankcard.scan", "6222020012345678901");
        binding.findViewById(R.id.scanning).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(binding).getNextStartedActivityForResult();
        CaptureBankActivity capture = startCamera(scan.intent);
        assertTrue(Servers.await(capture::isFinishing));
        // The capture screen's result code and intent are passed to the binding screen by hand,
        // since Robolectric does not route them.
        shadowOf(binding).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        // 19 digits are grouped four at a time, leaving a final group of three: 6222 0200 1234
        // 5678 901.
        assertEquals("6222 0200 1234 5678 901", ((EditText) binding.findViewById(R.id.number)).getText().toString());
        TextView bankName = binding.findViewById(R.id.bankname);
        assertTrue(Servers.await(() -> "工商银行".equals(bankName.getText().toString())));
        ((EditText) binding.findViewById(R.id.name)).setText("张伟");
        binding.findViewById(R.id.accept).performClick();
        assertTrue(Servers.await(binding::isFinishing));
        // The card is looked up by its number rather than by id.
        assertEquals("工商银行", stored("bankcards", "bank_num", "6222020012345678901").optString("bank_name"));
    }

    @Test
    public void aReadOfTooFewDigitsKeepsTheCameraScanning() throws Exception {
        System.setProperty("bankcard.scan", "622202001");
        CaptureBankActivity capture = startCamera(new Intent());
        // Running the tasks queued on the main looper gives the camera screen the chance to
        // finish. A read of only 9 digits must leave it open.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(capture.isFinishing());
    }

    /** The scan screen once its preview surface exists, which opens the camera. */
    private static CaptureBankActivity startCamera(Intent intent) {
        CaptureBankActivity capture = Robolectric.buildActivity(CaptureBankActivity.class, intent).setup().get();
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        // Each callback the activity registered on the preview's holder is told its surface was
        // created, which the test environment does not do by itself.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return capture;
    }
}
