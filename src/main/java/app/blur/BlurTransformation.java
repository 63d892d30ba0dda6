/*
 * Scales the source bitmap down by the sampling factor into a bitmap taken from the pool, or a new
 * ARGB_8888 one, then blurs it at the given radius. The blur uses RenderScriptBlur on
 * JELLY_BEAN_MR2 and later, and JavaBlur on older devices or when RenderScript throws. The result
 * is wrapped in a BitmapResource tied to the same pool, and getId builds a string key from radius
 * and sampling.
 */
package app.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import app.blur.internal.JavaBlur;
import app.blur.internal.RenderScriptBlur;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class BlurTransformation implements Transformation<Bitmap> {

    private static int MAX_RADIUS = 25;
    private static int DEFAULT_SAMPLING = 1;

    private Context appContext;
    private BitmapPool bitmapPool;
    private int radius;
    private int sampling;

    public BlurTransformation(Context context, int radius) {
        // Uses Glide's shared bitmap pool and a sampling of 1, so the blurred bitmap keeps the
        // source size.
        this(context, Glide.get(context).getBitmapPool(), radius, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, BitmapPool pool, int radius, int sampling) {
        // Only the application context is kept, so an Activity passed in is not held by the
        // transformation.
        appContext = context.getApplicationContext();
        bitmapPool = pool;
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {

        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        // Integer division rounds down: a 1000x600 source with sampling 4 gives a 250x150 bitmap.
        // A sampling of 0 throws ArithmeticException here.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        // The pool may have no bitmap of this size and config, in which case a new one is
        // allocated.
        Bitmap bitmap = bitmapPool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling makes the full-size source, drawn at 0,0, fill the
        // smaller bitmap. The filter flag smooths the downscaled pixels.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0, 0, paint);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                bitmap = RenderScriptBlur.blur(appContext, bitmap, radius);
            } catch (RSRuntimeException e) {
                // A RenderScript failure falls back to the pure Java blur instead of failing the
                // load.
                bitmap = JavaBlur.blur(bitmap, radius, true);
            }
        } else {
            bitmap = JavaBlur.blur(bitmap, radius, true);
        }

        // Tying the result to the pool lets Glide return the bitmap to it when the resource is
        // released.
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
