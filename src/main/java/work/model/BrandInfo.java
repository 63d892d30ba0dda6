/*
 * Serializable pair of strings with plain getters and setters; nothing is checked or converted,
 * and either field stays null until set.
 */
package work.model;

import java.io.Serializable;

/** A province: brandName holds its id, logo its name. */
public class BrandInfo implements Serializable {
    private String brandName;
    private String logo;

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
