package tools.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class GlideImageLoader {
    public static <T extends Context> void loadImage(T context,String path,ImageView imageView,int imgFailImgId){
        Glide.b(context).load(path).diskCacheStrategy(DiskCacheStrategy.ALL).a(imgFailImgId).into(imageView);
    }

    public static <T extends Context> void loadCircleImage(T context,String path,ImageView imageView,int imgFailImgId){
        Glide.b(context).load(path).transform(new CircleCropTransformation(context)).a(imgFailImgId).into(imageView);
    }

    public static <T extends Context> void loadRoundedImage(T context,String path,ImageView imageView,int radius,int imgFailImgId){
        Glide.b(context).load(path).transform(new RoundedCornersTransformation(context, radius)).a(imgFailImgId).into(imageView);
    }
}
