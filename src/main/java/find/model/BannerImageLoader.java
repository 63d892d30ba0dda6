package find.model;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import tools.image.GlideImageLoader;

/** Loads each banner picture of the find tab from its URL (no image on failure). */
public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        GlideImageLoader.loadImage(context, (String) path, imageView, 0);
    }
}
