/*
 * Backs up, restores, syncs and clears the phone's contacts through the contacts screen, opened
 * from the home screen's work tab. A small content provider registered under the contacts
 * authority holds the phone's contacts in memory, so tests can change them directly and read them
 * back after the screen acts. Backups are checked in the server's contactBackups table. Each step
 * waits for the matching toast, tapping confirmation dialogs or the backup list along the way.
 */
package info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContentUris;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import cn.dmuzhi.www.superguide.R;
import main.HomeActivity;
import support.Servers;

/** Contacts backup from the work tab: the phone's contacts go to the server and come back. */
@RunWith(RobolectricTestRunner.class)
public class FansActivityTest extends InfoTestBase {

    /** The phone's contacts (Robolectric has no contacts provider): one name and numbers per raw contact. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Names are keyed by raw contact id. The sorted map lets the next id be the largest plus
         * one and lets tests read the newest entry.
         */
        final TreeMap<Long, String> names = new TreeMap<>();
        /**
         * Each phone is a pair of raw contact id and number; a contact with no phone row never
         * appears in query results.
         */
        final List<Object[]> phones = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection and order are ignored. The cursor has one row per phone,
            // joined with its owner's name, with no photo and the raw id as contact_id.
            MatrixCursor cursor = new MatrixCursor(new String[] {"display_name", "data1", "photo_id", "contact_id"});
            for (Object[] phone : phones) {
                cursor.addRow(new Object[] {names.get((Long) phone[0]), phone[1], null, phone[0]});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (uri.getPath().endsWith("raw_contacts")) {
                // Ids start at 1 and follow the highest one left: with ids 1 and 2, deleting 1 and
                // adding again yields 3.
                long id = names.isEmpty() ? 1 : names.lastKey() + 1;
                names.put(id, null);
                return ContentUris.withAppendedId(uri, id);
            }
            long rawId = values.getAsLong("raw_contact_id");
            // A name row sets the name from data2; every other data row is stored as a phone
            // number taken from data1.
            if ("vnd.android.cursor.item/name".equals(values.getAsString("mimetype"))) {
                names.put(rawId, values.getAsString("data2"));
            } else {
                phones.add(new Object[] {rawId, values.getAsString("data1")});
            }
            return ContentUris.withAppendedId(uri, phones.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The first argument is taken as the raw contact id and all of its phones are removed.
            // 1 is returned only when a non-null name was removed, otherwise 0.
            long id = Long.parseLong(args[0]);
            phones.removeIf(phone -> (Long) phone[0] == id);
            return names.remove(id) == null ? 0 : 1;
        }

        /**
         * Adds a raw contact first, then a name row and a phone row under its id. The same values
         * are reused, so the phone row also carries the name.
         */
        void add(String name, String number) {
            Uri raw = insert(Uri.parse("content://com.android.contacts/raw_contacts"), new ContentValues());
            ContentValues values = new ContentValues();
            values.put("raw_contact_id", ContentUris.parseId(raw));
            values.put("mimetype", "vnd.android.cursor.item/name");
            values.put("data2", name);
            insert(Uri.parse("content://com.android.contacts/data"), values);
            values.put("mimetype", "vnd.android.cursor.item/phone_v2");
            values.put("data1", number);
            insert(Uri.parse("content://com.android.contacts/data"), values);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * All three permissions are granted together, and their results are passed together to the
     * screen.
     */
    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS};
    private PhoneContacts phone;

    @Before
    public void phoneWithContacts() {
        // Registered under the contacts authority so the app's contact queries and inserts reach
        // this provider. The two contacts get raw ids 1 and 2.
        phone = Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
        phone.add("王芳", "13911110001");
        phone.add("赵敏", "13911110002");
    }

    private static void grantContacts() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CONTACTS);
    }

    private static FansActivity open() {
        HomeActivity home = Servers.startHome();
        Servers.click(home, R.id.work);
        Servers.click(home, R.id.fans);
        return Servers.follow(home, FansActivity.class).get();
    }

    private static boolean toasted(String text) throws InterruptedException {
        return Servers.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the first row of the dialog that lists backups, or the accept button of a confirmation. */
    private static void choose(boolean row) throws InterruptedException {
        int id = row ? R.id.body_layout : R.id.accept;
        // Waits for a dialog that is showing and contains the wanted view before tapping.
        assertTrue(Servers.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(id) != null));
        View button = ShadowDialog.getLatestDialog().findViewById(id);
        (row ? ((ViewGroup) button).getChildAt(0) : button).performClick();
    }

    @Test
    public void aBackupRestoresTheNumbersThePhoneLacks() throws Exception {
        FansActivity fans = open();
        ShadowActivity.PermissionsRequest asked = shadowOf(fans).getLastRequestedPermission();
        // Without the permissions, the backup button is not yet in the layout.
        assertEquals(null, fans.findViewById(R.id.backuplocal));
        grantContacts();
        // 0 is the granted result for each of the three permissions.
        fans.onRequestPermissionsResult(asked.requestCode, CONTACTS, new int[] {0, 0, 0});
        fans.findViewById(R.id.backuplocal).performClick();
        assertTrue(toasted("备份成功"));
        // The second backed-up contact carries the second number as its first mobile entry.
        JSONArray backup = server.state.table("contactBackups").getJSONObject(0).getJSONArray("data");
        assertEquals("13911110002", backup.getJSONObject(1).getJSONArray("mobile").getJSONObject(0).getString("data"));

        // Removing raw contact 1 leaves one phone. Restoring from the first listed backup brings
        // it back under id 3, so the restored name is the last entry.
        phone.delete(null, null, new String[] {"1"});
        fans.findViewById(R.id.recoverylocal).performClick();
        choose(true);
        assertTrue(toasted("恢复成功"));
        assertEquals(2, phone.phones.size());
        assertEquals("王芳", phone.names.lastEntry().getValue());
    }

    @Test
    public void syncReplacesThePhonesContactsWithTheBackupAndClearEmptiesThem() throws Exception {
        grantContacts();
        FansActivity fans = open();
        fans.findViewById(R.id.synccloud).performClick();
        // The first sync, once confirmed, reports a backup.
        choose(false);
        assertTrue(toasted("备份成功"));

        phone.add("李雷", "13911110003");
        fans.findViewById(R.id.synccloud).performClick();
        choose(false);
        assertTrue(toasted("同步云端成功"));
        // Syncing again removes the contact added since, leaving the two backed-up contacts in id
        // order.
        assertEquals(2, phone.phones.size());
        assertEquals("[王芳, 赵敏]", phone.names.values().toString());

        fans.findViewById(R.id.clearlocal).performClick();
        choose(false);
        assertTrue(toasted("清空通讯录成功"));
        // Clearing leaves no phone rows.
        assertEquals(0, phone.phones.size());
    }
}
