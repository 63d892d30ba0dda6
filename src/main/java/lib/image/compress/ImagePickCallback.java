package lib.image.compress;

import java.io.File;

/** ImagePicker's progress: onStart once, then onSuccess for each file, or onError. */
public interface ImagePickCallback {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
