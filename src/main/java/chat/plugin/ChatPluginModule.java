/*
 * Supplies the three entries of the chat's plugin panel: camera, album and location. The camera
 * entry picks a file, stores its path in RequestCodes.imagePath and starts the system camera to
 * write to it. The album entry starts the picker, and the camera and album entries both start
 * through the hosting activity with a request code. The location entry starts its screen without
 * awaiting a result.
 */
package chat.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.config.RequestCodes;
import chat.ChatLocationActivity;
import cn.dmuzhi.www.superguide.R;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import tools.album.TakePictureActivity;

/**
 * The chat's plugin area: a photo from the camera (its path in RequestCodes.imagePath), up to nine
 * pictures from the album, and the current location. The chat screen sends the images it gets
 * back; the location screen sends its own message.
 */
public class ChatPluginModule implements IExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // The panel shows the plugins in the order they are added here.
        List<IPluginModule> plugins = new ArrayList<>();
        plugins.add(new CameraPlugin());
        plugins.add(new AlbumPlugin());
        plugins.add(new LocationPlugin());
        return plugins;
    }

    static class CameraPlugin implements IPluginModule {
        @Override
        public String obtainTitle(Context context) {
            return "拍照";
        }

        @Override
        public void onClick(Fragment currentFragment) {
            Activity activity = currentFragment.getActivity();
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // getExternalFilesDir returns null when external storage is unavailable, so the app's
            // internal files directory is used instead; the millisecond timestamp gives each photo
            // a new name.
            File photo = new File(dir == null ? activity.getFilesDir() : dir, "chat_" + System.currentTimeMillis() + ".jpg");
            photo.getParentFile().mkdirs();
            // Stored before the camera starts because the camera writes the photo to EXTRA_OUTPUT,
            // and its result carries no path for the chat screen to read.
            RequestCodes.imagePath = photo.getAbsolutePath();
            // The authority must match a FileProvider declared for the package under the name
            // package + ".fileprovider", or getUriForFile throws.
            Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            // Without the write grant, the camera app cannot save into the content URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Started on the activity rather than the fragment, so the result arrives in the
            // activity's onActivityResult under singleImageRequest.
            activity.startActivityForResult(intent, RequestCodes.singleImageRequest);
        }
    }

    static class AlbumPlugin implements IPluginModule {
        @Override
        public String obtainTitle(Context context) {
            return "图片";
        }

        @Override
        public void onClick(Fragment currentFragment) {
            Activity activity = currentFragment.getActivity();
            Intent intent = new Intent(activity, TakePictureActivity.class);
            // Caps the album selection at nine pictures.
            intent.putExtra("pickcount", 9);
            activity.startActivityForResult(intent, RequestCodes.multiImageRequest);
        }
    }

    static class LocationPlugin implements IPluginModule {
        @Override
        public String obtainTitle(Context context) {
            return "位置";
        }

        @Override
        public void onClick(Fragment currentFragment) {
            Activity activity = currentFragment.getActivity();
            // Started without a request code, so nothing comes back to the chat screen from here.
            activity.startActivity(new Intent(activity, ChatLocationActivity.class));
            activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.hold);
        }
    }
}
