/*
 * Exercises the stock query's scanner screen with the decoded code supplied through the
 * scanner.code system property as "code,FORMAT". The first test walks from home through the work
 * tab to the query and opens the scanner. It hands the scanner's result back to the query and
 * checks that the code is filled in and searched. The second test checks how EAN-13 codes are
 * trimmed, and that the trim choice is kept for the next scanner screen.
 */
package quarinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Servers.click;
import static support.Servers.follow;

import android.Manifest;
import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dmuzhi.www.superguide.R;
import main.HomeActivity;
import support.Servers;
import tools.loading.LoadingDialog;

/** The stock query's scan: the scanner (a camera stand-in fed by scanner.code) hands the bar code back and the goods show. */
@RunWith(RobolectricTestRunner.class)
public class ScanGoodBarActivityTest {

    @Before
    public void setUp() throws Exception {
        Servers.crm().reset();
        Servers.signIn("seed-ticket-1", "1", "1");
        // The camera and storage permissions are granted up front so the scanner starts without a
        // runtime permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // The loading dialog is dismissed through a static call, so one left open by a test would
        // otherwise outlive its activity.
        LoadingDialog.dismiss();
        // The property is global to the JVM; clearing it stops a later test from receiving this
        // test's scanned code.
        System.clearProperty("scanner.code");
    }

    @Test
    public void aScannedCodeIsSearchedInAllStores() throws Exception {
        System.setProperty("scanner.code", "G1001,CODE_128");
        HomeActivity home = Servers.startHome();
        click(home, R.id.work);
        click(home, R.id.quarinex);
        QuariNexActivity query = follow(home, QuariNexActivity.class).get();
        click(query, R.id.layout_scan);
        ScanGoodBarActivity scanner = follow(query, ScanGoodBarActivity.class).get();
        // The scanner finishes on its own once it has read the property's code, so waiting for
        // isFinishing means the result intent is set.
        assertTrue(Servers.await(scanner::isFinishing));

        // Robolectric does not pass results between activities by itself, so the scanner's result
        // intent is fed to the query's onActivityResult by hand.
        shadowOf(query).receiveResult(scanner.getIntent(), Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        assertEquals("G1001", ((EditText) query.findViewById(R.id.et_content)).getText().toString());
        ListView rows = (ListView) query.findViewById(R.id.id_lv_content);
        // The returned code is both written into the field and searched, which gives the same two
        // all-store rows as a typed search for G1001.
        assertTrue(Servers.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2));
    }

    @Test
    public void anEan13CodeLosesItsCheckDigitUnlessTheChoiceIsTurnedOff() throws Exception {
        System.setProperty("scanner.code", "6901234567892,EAN_13");
        ScanGoodBarActivity scanner = Robolectric.buildActivity(ScanGoodBarActivity.class).setup().get();
        assertTrue(Servers.await(scanner::isFinishing));
        // With the check box in its default checked state, the 13-digit code 6901234567892 comes
        // back as its first 12 digits, 690123456789, dropping the final check digit.
        assertEquals("690123456789", shadowOf(scanner).getResultIntent().getStringExtra("code"));

        // The activity is only created, not resumed, so the box can be unchecked before any scan
        // result is delivered.
        scanner = Robolectric.buildActivity(ScanGoodBarActivity.class).create().get();
        ((CheckBox) scanner.findViewById(R.id.check)).setChecked(false);
        // A new scanner screen shows the box unchecked, so the choice made on the previous
        // instance is kept between screens.
        scanner = Robolectric.buildActivity(ScanGoodBarActivity.class).setup().get();
        assertFalse(((CheckBox) scanner.findViewById(R.id.check)).isChecked());
        // The copy gives the lambda below an effectively final reference to the second screen.
        ScanGoodBarActivity second = scanner;
        assertTrue(Servers.await(second::isFinishing));
        // With the choice off, all 13 digits are returned unchanged.
        assertEquals("6901234567892", shadowOf(second).getResultIntent().getStringExtra("code"));
    }
}
