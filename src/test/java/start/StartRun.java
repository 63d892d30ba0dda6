/*
 * Drives the whole app from its launcher under Robolectric at a 360x640 dp screen. It starts the
 * servers, grants every permission the manifest requests, and resolves the launcher activity. For
 * each screen it builds the activity, settles the looper for two seconds, prints the visible texts
 * and saves a PNG named after the screen's number and class. It then follows the next intent that
 * screen started. The loop ends when no intent was started, when the intent has no component, or
 * after MOST_SCREENS screens.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import support.Servers;

/**
 * Starts the stand-in servers on loopback and points the app's settings at them, creates the
 * Application and the manifest's launcher activity, and follows each screen it opens: for each
 * one it writes a screenshot (target/screenshots/) and prints the texts that show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRun {
    /**
     * Caps the walk, so screens that keep starting one another cannot loop forever.
     */
    private static final int MOST_SCREENS = 10;

    @Test
    public void start() throws Exception {
        // Called only for its side effects: it starts the servers and sets the URL properties
        // before app code reads them.
        Servers.crm();
        Application app = RuntimeEnvironment.getApplication();
        // the person at the device grants what the app asks for
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Takes the first launcher match; get(0) throws if the manifest declares none.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        // Making the intent explicit is what lets the loop load the class by name below.
        Intent next = launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        File dir = new File("target/screenshots");
        dir.mkdirs();
        for (int screen = 1; next != null && screen <= MOST_SCREENS; screen++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // Gives server answers time to arrive and fill the screen before it is printed and
            // drawn.
            settle();
            String name = screen + "-" + type.getSimpleName();
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + name);
            printTexts(root, System.out);
            // createBitmap rejects a zero width or height, so a view that was never laid out still
            // gets a 1x1 image.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Pops the earliest intent this screen started that has not been consumed yet.
            next = shadowOf(activity).getNextStartedActivity();
            // An intent with no component targets another app and cannot be built here, so the
            // walk ends.
            if (next != null && next.getComponent() == null) {
                System.out.println("== leaves the app: " + next);
                next = null;
            }
        }
    }

    /** Runs the main looper for two seconds, while the servers' answers arrive. */
    private static void settle() throws InterruptedException {
        // Sleeps 50 ms between looper runs, so answers from server threads are posted and then
        // handled within the two-second window.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void printTexts(View view, PrintStream out) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out of the printout.
            if (text != null && text.length() > 0) out.println(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), out);
        }
    }
}
