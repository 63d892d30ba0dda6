package tools.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.config.RequestCodes;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropperActivityTest {
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void acceptCutsTheCentreAtTheAskedAspectIntoCachedImage() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropperActivity.class)
                .putExtra("uri", "file://" + photo.getAbsolutePath())
                .putExtra("fixedAspectratio", true).putExtra("aspectratiox", 2).putExtra("aspectratioy", 1);
        CropperActivity activity = Robolectric.buildActivity(CropperActivity.class, intent).setup().get();

        button(activity.getWindow().getDecorView(), "确定").performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
        assertNotNull(RequestCodes.cachedImage);
        byte[] saved = java.nio.file.Files.readAllBytes(new File(RequestCodes.cachedImage).toPath());
        Bitmap cropped = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        assertEquals(400, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
    }
}
