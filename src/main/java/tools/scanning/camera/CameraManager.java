package tools.scanning.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera onto the preview surface, and switches its torch.
 */
@SuppressWarnings("deprecation")
public class CameraManager {
    private Camera camera;

    public CameraManager(Context context) {
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /** Opens the camera and starts the preview on the holder's surface. */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) throw new IOException("no camera");
        }
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Turns the torch on; false when there is no camera or no torch. */
    public synchronized boolean openFlash() {
        return setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public synchronized boolean closeFlash() {
        return setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private boolean setFlashMode(String mode) {
        if (camera == null) return false;
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes == null || !modes.contains(mode)) return false;
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
        return true;
    }
}
