/*
 * Static wrappers over Glide that load a path into an ImageView and show the given drawable if
 * loading fails. The plain variant caches both source and transformed data on disk. The circle and
 * rounded variants instead apply CircleCropTransformation or RoundedCornersTransformation with the
 * radius given.
 */
package tools.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class GlideImageLoader {
    public static <T extends Context> void loadImage(T context,String path,ImageView imageView,int imgFailImgId){
        Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.ALL).error(imgFailImgId).into(imageView);
    }

    public static <T extends Context> void loadCircleImage(T context,String path,ImageView imageView,int imgFailImgId){
        Glide.with(context).load(path).transform(new CircleCropTransformation(context)).error(imgFailImgId).into(imageView);
    }

    public static <T extends Context> void loadRoundedImage(T context,String path,ImageView imageView,int radius,int imgFailImgId){
        Glide.with(context).load(path).transform(new RoundedCornersTransformation(context, radius)).error(imgFailImgId).into(imageView);
    }
}
