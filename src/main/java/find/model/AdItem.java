/*
 * Holds one banner ad's id, link, image URL, row id and title as strings; each field is set
 * through a setter, and only the link has a getter.
 */
package find.model;

import java.io.Serializable;

/** A banner advertisement of the find tab. */
public class AdItem implements Serializable {
    private String id;
    private String adUrl;
    private String imgUrl;
    private String rowId;
    private String title;

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Null until setAdUrl has been called.
     */
    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
