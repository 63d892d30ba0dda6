// Stand-in for the ZXing scanner view (me.dm7 barcodescanner ZXingScannerView under its obfuscated
// name f.a.i; a camera device, not served). With no camera here, a scan is read from the Java
// system property "scanner.code" as "text[,FORMAT]" (a zxing BarcodeFormat name, QR_CODE if none):
// starting the camera hands it, once, to the result handler on the main thread.
package f.a;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public class i extends FrameLayout {
    /** ResultHandler */
    public interface a_2 {
        void a(Result result);
    }

    private a_2 resultHandler;
    private boolean cameraOn;

    private final Runnable scan = () -> {
        String code = System.getProperty("scanner.code");
        if (cameraOn && resultHandler != null && code != null && !code.isEmpty()) {
            String[] parts = code.split(",", 2);
            BarcodeFormat format = parts.length > 1 ? BarcodeFormat.valueOf(parts[1].trim()) : BarcodeFormat.QR_CODE;
            cameraOn = false;
            resultHandler.a(new Result(parts[0], null, null, format));
        }
    };

    public i(Context context) {
        super(context);
    }

    public void setResultHandler(a_2 handler) {
        resultHandler = handler;
    }

    /** startCamera */
    public void a() {
        cameraOn = true;
        post(scan);
    }

    /** stopCamera */
    public void b() {
        cameraOn = false;
        removeCallbacks(scan);
    }

    /** resumeCameraPreview: the handler waits for the next start */
    public void a(a_2 handler) {
        resultHandler = handler;
    }
}
