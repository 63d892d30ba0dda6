/*
 * Renders text as a black-and-white Bitmap through zxing's MultiFormatWriter. The QR and barcode
 * methods fix the format and pixel size and share one encode step. The logo variant then draws
 * onto the QR bitmap it gets back, which works because encode returns a mutable copy.
 */
package com.chinaums.yesrunnerPlugin.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * QR codes and bar codes of a text as bitmaps (zxing).
 */
public class CodeTools {

    public static Bitmap createQRCode(String content) {
        return encode(content, BarcodeFormat.QR_CODE, 400, 400);
    }

    public static Bitmap createBarcode(String content) {
        return encode(content, BarcodeFormat.CODE_128, 600, 200);
    }

    /** A QR code with the logo drawn in its middle, a fifth of its width. */
    public static Bitmap createLogoQRImage(String content, Bitmap logo) {
        Bitmap qr = createQRCode(content);
        if (logo != null) {
            // For the 400-pixel QR code, size is 80 and left is 160, so the logo fills 160 to 240
            // on both axes; left also serves as top because the QR bitmap is square.
            int size = qr.getWidth() / 5;
            int left = (qr.getWidth() - size) / 2;
            new Canvas(qr).drawBitmap(logo, null, new Rect(left, left, left + size, left + size), null);
        }
        return qr;
    }

    private static Bitmap encode(String content, BarcodeFormat format, int width, int height) {
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(content, format, width, height);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels go row by row at index y * width + x; each set module of the matrix
                    // becomes black and every other pixel white.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // A bitmap created from a pixel array is immutable; the mutable copy is what lets
            // createLogoQRImage draw a logo onto it.
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
        } catch (WriterException e) {
            // An encoding failure surfaces as an unchecked IllegalArgumentException, so callers
            // need no try block.
            throw new IllegalArgumentException(e);
        }
    }
}
