/*
 * Uploads one PNG through ImageGallery and PostImageUploader to the CRM server, then fetches each
 * returned URL and compares the bytes with the local file. The image is a temporary copy of the
 * server's sample head.png. The third test sends an expired ticket: the tile's close button must
 * appear and remove the tile, and no URL is reported.
 */
package tools.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xutils.x;

import cn.dmuzhi.www.superguide.R;
import common.model.EmployeeInfo;
import support.Servers;

/** Image uploads (ImageGallery's tiles and PostImageUploader): the server keeps each file and serves it at the URL the app gets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageUploadTest {
    private Activity activity;
    private File image;
    /**
     * Filled by the upload callbacks; the tests poll it with await until a URL arrives.
     */
    private final List<String> urls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Servers.crm().reset();
        // Robolectric creates a fresh application for each test, so xUtils is initialised with it
        // every time.
        x.Ext.init(RuntimeEnvironment.getApplication());
        // No EmployeeInfo is cached here; the ticket travels in the request JSON or the
        // EmployeeInfo passed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity is enough to host the views and uploads.
        image = File.createTempFile("photo", ".png");
        image.deleteOnExit();
        // createTempFile has already created the file, so without REPLACE_EXISTING Files.copy
        // would throw.
        Files.copy(Paths.get("stubs/server/crmserver/files/head.png"), image.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    private void assertServed(String url) throws Exception {
        // Reads the URL over HTTP from the server, so the assertion covers both storing and
        // serving the file.
        try (java.io.InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(image.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void galleryTileUploadsAndReportsTheUrl() throws Exception {
        LinearLayout gallery = new LinearLayout(activity);
        // The request JSON names the server interface and the signed-in ticket.
        ImageGallery.postImages(activity, Collections.singletonList(image.getPath()),
                "{\"Interface\":\"addPostImage\",\"ticket\":\"seed-ticket-1\"}", gallery, new ImageGallery.UploadTileListener() {
                    public void onUploaded(String path) {
                        urls.add(path);
                    }

                    public void onUploadFailed() {
                    }

                    public void onTileRemoved(String path) {
                    }

                    public void onTileClick() {
                    }
                });
        assertTrue(Servers.await(() -> !urls.isEmpty()));
        // A single path gives exactly one tile.
        assertEquals(1, gallery.getChildCount());
        assertServed(urls.get(0));
    }

    @Test
    public void postImageUploaderHandsBackTheUrls() throws Exception {
        EmployeeInfo employee = new EmployeeInfo();
        employee.setTicket("seed-ticket-1");
        // The upload uses the ticket from this EmployeeInfo rather than a cached sign-in.
        PostImageUploader.uploadImages(activity, employee, Collections.singletonList(image.getPath()),
                new PostImageUploader.UploadCallback() {
                    public void onUploadSuccess(List<String> uploaded) {
                        urls.addAll(uploaded);
                    }

                    public void onFinished() {
                    }
                });
        assertTrue(Servers.await(() -> !urls.isEmpty()));
        assertServed(urls.get(0));
    }

    @Test
    public void aTileRefusedForAnExpiredSignInIsClosedByItsButton() throws Exception {
        LinearLayout gallery = new LinearLayout(activity);
        ImageGallery.postImages(activity, Collections.singletonList(image.getPath()),
                "{\"Interface\":\"addPostImage\",\"ticket\":\"seed-ticket-expired\"}", gallery, new ImageGallery.UploadTileListener() {
                    public void onUploaded(String path) {
                        urls.add(path);
                    }

                    public void onUploadFailed() {
                    }

                    public void onTileRemoved(String path) {
                    }

                    public void onTileClick() {
                    }
                });
        // The close button exists at once but stays hidden until the upload fails, hence the wait
        // for VISIBLE.
        View close = gallery.getChildAt(0).findViewById(R.id.close);
        assertTrue(Servers.await(() -> close.getVisibility() == View.VISIBLE));
        close.performClick();
        assertEquals(0, gallery.getChildCount());
        // No URL was reported for the refused upload.
        assertTrue(urls.isEmpty());
    }
}
