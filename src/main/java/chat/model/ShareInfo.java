/*
 * Holds one article of an image-text list message: title, description, image, content, icon and
 * link. The accessors only store and return values, with no checks, so any field stays null until
 * it is set.
 */
package chat.model;

import java.io.Serializable;

/** An article of an image-text list message. */
public class ShareInfo implements Serializable {
    private String title;
    private String description;
    private String imageUrl;
    private String content;
    private String iconUrl;
    private String linkUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
