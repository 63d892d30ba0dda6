/*
 * Uploads local files through ApiClient.uploadFiles with a JSON header that names the addPostImage
 * interface and carries the employee's ticket, then collects the returned image URLs. The response
 * is read in one of two shapes: a data array of objects, or otherwise every top-level key mapping
 * to an object that has a url. The URL list goes to onUploadSuccess, and onFinished is forwarded
 * unchanged.
 */
package tools.image;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import common.model.EmployeeInfo;
import net.ApiClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class PostImageUploader {
    public interface UploadCallback {
        void onUploadSuccess(List<String> urls);
        void onFinished();
    }

    public static void uploadImages(
            Activity activity,
            EmployeeInfo empinfo,
            List<String> localFilePaths,
            final UploadCallback callback
    ) {
        ApiClient.uploadFiles(
                activity,
                localFilePaths,
                String.format(
                        "{\"Interface\":\"addPostImage\",\"ticket\":\"%s\"}",
                        empinfo.getTicket()
                ),
                new ApiClient.UploadCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        try {
                            List<String> urls = new ArrayList<>();
                            if (data.has("data")){
                                JSONArray images = data.getJSONArray("data");
                                for (int i = 0; i < images.length(); i++) {
                                    JSONObject image = images.getJSONObject(i);
                                    urls.add(image.getString("url"));
                                }
                            } else {
                                // Each top-level key must map to a JSON object with a url field.
                                // The URLs follow the iteration order of data.keys().
                                Iterator<String> iterator = data.keys();
                                while (iterator.hasNext()) {
                                    JSONObject image = data.getJSONObject(iterator.next());
                                    urls.add(image.getString("url"));
                                }
                            }
                            callback.onUploadSuccess(urls);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFinished() {
                        callback.onFinished();
                    }
                }
        );
    }
}
