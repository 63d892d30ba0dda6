/*
 * Blurs a bitmap with RenderScript's built-in Gaussian blur script and writes the result back into
 * that same bitmap, which is also the return value. Each call creates its own RenderScript context
 * and destroys it in the finally block, even when a step throws; a failing runtime surfaces as
 * RSRuntimeException.
 */
package app.blur.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Blurs a bitmap in place with RenderScript's intrinsic Gaussian blur (radius up to 25).
 */
public class RenderScriptBlur {
    public static Bitmap blur(Context context, Bitmap bitmap, int radius) throws RSRuntimeException {
        RenderScript rs = RenderScript.create(context);
        try {
            Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setInput(input);
            // The intrinsic accepts radii from 1 to 25, so the radius is clamped into that range:
            // 0 becomes 1 and 40 becomes 25.
            blur.setRadius(Math.max(1, Math.min(25, radius)));
            blur.forEach(output);
            // The output allocation was made with the input's type, so it copies straight back
            // into the source bitmap.
            output.copyTo(bitmap);
            return bitmap;
        } finally {
            rs.destroy();
        }
    }
}
