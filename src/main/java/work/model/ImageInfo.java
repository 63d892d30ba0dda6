package work.model;

import java.io.Serializable;

/** A brand of the sales detail filter: imageUrl its id, caption its name. */
public class ImageInfo implements Serializable {
    public String imageUrl;
    public String caption;
}
