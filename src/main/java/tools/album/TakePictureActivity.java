/*
 * Asks the system content picker for images, allowing several only when pickcount exceeds one, and
 * copies each returned Uri into a new file in the cache folder. onCreate launches the picker, then
 * onActivityResult gathers the Uris, copies up to pickCount of them through copy, and finishes
 * with the paths or with a cancel when none were copied.
 */
package tools.album;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picks up to "pickcount" images from the system's picker, copies them into the app's files and
 * returns their paths as the "imagelist" extra (an ArrayList of String).
 */
public class TakePictureActivity extends Activity {
    private static final int PICK = 1;
    private int pickCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing, zero or negative pickcount becomes 1, so the cap below lets at least one
        // image through.
        pickCount = Math.max(1, getIntent().getIntExtra("pickcount", 1));
        // Only on a fresh start; after recreation the picker launched earlier is still pending,
        // and its result arrives in onActivityResult.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, pickCount > 1);
            startActivityForResult(Intent.createChooser(intent, null), PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) return;
        ArrayList<Uri> uris = new ArrayList<Uri>();
        if (resultCode == RESULT_OK && data != null) {
            // Several selections arrive as ClipData, while a single pick may come only through
            // getData, so both are checked.
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        ArrayList<String> paths = new ArrayList<String>();
        for (Uri uri : uris) {
            // Extra selections beyond pickCount are dropped, and failed copies don't count: with
            // pickCount 2 and picks A, B, C where B fails, A and C are returned.
            if (paths.size() == pickCount) break;
            String path = copy(uri);
            if (path != null) paths.add(path);
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("imagelist", paths));
        }
        finish();
    }

    private String copy(Uri uri) {
        // nanoTime keeps names apart when several images are copied in one pass.
        File file = new File(getCacheDir(), "pick_" + System.nanoTime() + ".jpg");
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            // A provider can return null; that image is skipped like a failed copy.
            if (in == null) return null;
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            } finally {
                in.close();
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
