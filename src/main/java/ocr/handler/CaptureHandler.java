package ocr.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ocr.CaptureBankActivity;
import ocr.engine.BankCardRecognizer;
import ocr.parser.IdCardParser;
import ocr.result.IdCardResult;
import tools.scanning.camera.CameraManager;

/**
 * The scan screen's handler: it starts the recogniser on the open camera, and each message
 * carries a recogniser buffer (byte[]) read from the camera; a buffer that parses into a card ends
 * the scan with that result. Messages that arrive after quitSynchronously are dropped.
 */
public class CaptureHandler extends Handler {
    private final CaptureBankActivity activity;
    private final CameraManager cameraManager;
    private boolean running = true;

    public CaptureHandler(CaptureBankActivity activity, String characterSet, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        BankCardRecognizer.start(this, 0);
    }

    @Override
    public void handleMessage(Message message) {
        if (!running || !cameraManager.isOpen() || !(message.obj instanceof byte[])) {
            return;
        }
        byte[] buffer = (byte[]) message.obj;
        IdCardResult result = new IdCardResult();
        if (IdCardParser.parseData(buffer, buffer.length, result)) {
            running = false;
            activity.handleResult(result);
        }
    }

    public void quitSynchronously() {
        running = false;
        removeCallbacksAndMessages(null);
    }
}
