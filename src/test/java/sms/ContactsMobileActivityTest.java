/*
 * Tests the contact picker that the mass-SMS screen opens, with PhoneBook serving as the device's
 * contacts provider. setUp resets the CRM server, signs in, empties PhoneBook.ROWS, registers the
 * provider and opens SmsMassActivity with a prefilled text. Each test fills ROWS before opening
 * the picker, because the provider reads them only when queried. The first test covers the
 * permission request, grouping by initial, picking two rows and sending. The second covers a large
 * book in which names that start with a digit fall into a trailing "#" section.
 */
package sms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Servers.follow;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.dmuzhi.www.superguide.R;
import crmserver.CrmServer;
import sms.model.SmsItem;
import support.Servers;

/** The phone book by initial, once READ_CONTACTS is granted; picked contacts get the mass SMS. */
@RunWith(RobolectricTestRunner.class)
public class ContactsMobileActivityTest {
    /** The phone's contacts (a device): name and number rows, no photos. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Each entry is {name, number}. The list is static and shared by every test, so setUp
         * clears it before any rows are added.
         */
        static final List<String[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns come from the caller's projection, but every row carries
            // exactly four values. MatrixCursor rejects the row unless the projection also has
            // four columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : ROWS) {
                // The fourth value is the row's 1-based position, because getCount still excludes
                // the row being added: the first row gets 1 and the second gets 2.
                cursor.addRow(new Object[] {row[0], row[1], 0L, (long) cursor.getCount() + 1});
            }
            return cursor;
        }

        /**
         * The picker only reads, so the provider has no type and its write methods change nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private CrmServer server;
    private SmsMassActivity mass;

    @Before
    public void setUp() throws Exception {
        server = Servers.crm();
        // reset gives each test an empty smsSent table, so the counts asserted below start from
        // zero.
        server.reset();
        // Signs in with user "1" and store "1".
        Servers.signIn("seed-ticket-1", "1", "1");
        PhoneBook.ROWS.clear();
        // Registering under ContactsContract.AUTHORITY routes the app's contacts queries to
        // PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsMassActivity.class);
        // The "content" extra is the text that each picked contact should receive.
        intent.putExtra("content", "新品到店，欢迎光临");
        mass = Robolectric.buildActivity(SmsMassActivity.class, intent).setup().get();
    }

    private ContactsMobileActivity openContacts() {
        mass.findViewById(R.id.add_layout).performClick();
        // follow fails the test unless the click started ContactsMobileActivity.
        return follow(mass, ContactsMobileActivity.class).get();
    }

    private static void grantContacts(Activity activity) {
        // Robolectric records permission requests but never answers them, so this grants the
        // permission and then delivers the result to the activity directly, with the app's request
        // code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(app.config.RequestCodes.REQUEST_PERMISSIONS,
                new String[] {Manifest.permission.READ_CONTACTS}, new int[] {PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void contactsByInitialArePickedAndGetTheText() throws Exception {
        PhoneBook.ROWS.add(new String[] {"王芳", "13900000001"});
        PhoneBook.ROWS.add(new String[] {"8号客户", "13900000003"});
        PhoneBook.ROWS.add(new String[] {"陈静", "13900000002"});
        ContactsMobileActivity contacts = openContacts();
        ListView rows = (ListView) contacts.findViewById(R.id.listview);
        // Opening the picker asks for READ_CONTACTS, and the list stays empty until the answer
        // arrives.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(contacts).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, rows.getAdapter().getCount());

        grantContacts(contacts);
        // The rows load asynchronously; await runs the main looper for up to 10 s until all three
        // appear.
        assertTrue(Servers.await(() -> rows.getAdapter().getCount() == 3));
        ContactsAdapter adapter = (ContactsAdapter) rows.getAdapter();
        // 陈 sorts under C and 王 under W, while 8号客户 has no letter initial and goes to "#", which
        // comes last.
        assertArrayEquals(new String[] {"C", "W", "#"}, adapter.getSectionLetters());
        // After sorting, position 0 is 陈静 (…02) and position 1 is 王芳 (…01); 8号客户 is not picked.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        contacts.findViewById(R.id.accept).performClick();
        assertTrue(contacts.isFinishing());

        // Hands the picker's result intent to the mass-SMS screen, as if it were returning from
        // the picker.
        shadowOf(mass).receiveResult(contacts.getIntent(), Activity.RESULT_OK,
                shadowOf(contacts).getResultIntent());
        mass.findViewById(R.id.send).performClick();
        assertTrue(Servers.await(mass::isFinishing));
        // One message is stored per picked contact, in list order, so 陈静's number comes first.
        assertEquals(2, server.state.table("smsSent").length());
        assertEquals("13900000002", server.state.table("smsSent").getJSONObject(0).getString("mobile"));
        assertEquals("13900000001", server.state.table("smsSent").getJSONObject(1).getString("mobile"));
    }

    @Test
    public void aLargeBookWithManyNamesWithoutInitialSortsThemLast() throws Exception {
        for (int i = 0; i < 40; i++) {
            // Even i gives a digit-led name such as "0号客户", and odd i gives "陈1". That makes 20 of
            // each, with numbers 13900000010 to 13900000049.
            PhoneBook.ROWS.add(new String[] {i % 2 == 0 ? i + "号客户" : "陈" + i, "139000000" + (10 + i)});
        }
        // The permission is granted before the picker opens, so the rows load without a request
        // callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactsMobileActivity contacts = openContacts();
        ListView rows = (ListView) contacts.findViewById(R.id.listview);
        assertTrue(Servers.await(() -> rows.getAdapter().getCount() == 40));
        // The picker must not have shown its failure toast for reading the contacts.
        assertNotEquals("获取通讯录失败", ShadowToast.getTextOfLatestToast());
        // Only two sections appear, and the digit-led names come after C.
        assertArrayEquals(new String[] {"C", "#"}, ((ContactsAdapter) rows.getAdapter()).getSectionLetters());
    }
}
