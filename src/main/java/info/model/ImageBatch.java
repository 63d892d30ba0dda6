/*
 * Plain data holder for a named batch of image paths, starting empty.
 */
package info.model;

import java.util.ArrayList;
import java.util.List;

public class ImageBatch {
    public String batchId;
    public String batchName;
    public List<String> imagePaths = new ArrayList<>();
}
