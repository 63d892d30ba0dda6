/*
 * Launches the camera app with a FileProvider Uri for a new file, so the full-size photo is
 * written where this activity can read it. The file path is kept across recreation through the
 * saved state. After capture the photo either goes to CropperActivity, whose result code is passed
 * straight back because it stores RequestCodes.cachedImage itself, or this activity stores the
 * path or Base64 text there directly.
 */
package tools.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import app.config.RequestCodes;

/**
 * Takes a photo with the system camera into the app's pictures folder. With "aspectratiox" and
 * "aspectratioy" the photo then goes through CropperActivity at that aspect. The result goes to
 * RequestCodes.cachedImage: the photo's path, or its JPEG in Base64 when extra "base64" is set;
 * null when cancelled.
 */
public class TakePhotoActivity extends Activity {
    private static final int CAPTURE = 1, CROP = 2;
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared on every creation, recreation included, so a value left by an earlier run does
        // not remain.
        RequestCodes.cachedImage = null;
        if (savedInstanceState != null) {
            photo = new File(savedInstanceState.getString("photo"));
            return;
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Falls back to internal files when external storage is unavailable; the timestamp makes
        // each capture a new file.
        photo = new File(dir == null ? getFilesDir() : dir, "photo_" + System.currentTimeMillis() + ".jpg");
        photo.getParentFile().mkdirs();
        // The authority has to match a FileProvider declared for this package; the camera writes
        // through this content Uri under the granted write permission.
        Uri output = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo", photo.getAbsolutePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CROP) {
            setResult(resultCode);
            finish();
            return;
        }
        // An absent or empty file is treated as a cancel even when the camera reported OK.
        if (resultCode != RESULT_OK || !photo.isFile() || photo.length() == 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        boolean base64 = getIntent().getBooleanExtra("base64", false);
        int x = getIntent().getIntExtra("aspectratiox", 0), y = getIntent().getIntExtra("aspectratioy", 0);
        if (x > 0 && y > 0) {
            Intent crop = new Intent(this, CropperActivity.class);
            crop.putExtra("uri", "file://" + photo.getAbsolutePath());
            crop.putExtra("base64", base64);
            crop.putExtra("fixedAspectratio", true);
            crop.putExtra("aspectratiox", x);
            crop.putExtra("aspectratioy", y);
            startActivityForResult(crop, CROP);
            return;
        }
        try {
            RequestCodes.cachedImage = base64 ? Base64.encodeToString(read(photo), Base64.NO_WRAP) : photo.getAbsolutePath();
            setResult(RESULT_OK);
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static byte[] read(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int done = 0;
            // read may return fewer bytes than asked, so it loops until the buffer is full or the
            // stream ends.
            for (int n; done < bytes.length && (n = in.read(bytes, done, bytes.length - done)) > 0; ) done += n;
        } finally {
            in.close();
        }
        return bytes;
    }
}
