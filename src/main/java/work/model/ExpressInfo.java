/*
 * Serializable record of thirteen string fields and one image list, each with a plain getter and
 * setter. Nothing is validated or converted, so every field holds whatever text was set, null
 * included, and only the list has a starting value.
 */
package work.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The shop details of the company info screens. */
public class ExpressInfo implements Serializable {
    /**
     * Every field is a string, so values such as weight or size come in and go out as text with no
     * unit or number parsing.
     */
    private String sku;
    private String brand;
    private String color;
    private String material;
    private String weight;
    private String origin;
    private String warranty;
    private String style;
    private String remark;
    private String category;
    private String packaging;
    private String certification;
    private String size;
    /**
     * Starts as an empty list so getImages returns a list until setImages replaces it.
     */
    private List<String> images = new ArrayList<String>();

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    /**
     * Returns the text as set; nothing here ties it to a unit.
     */
    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getWarranty() {
        return warranty;
    }

    public void setWarranty(String warranty) {
        this.warranty = warranty;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPackaging() {
        return packaging;
    }

    public void setPackaging(String packaging) {
        this.packaging = packaging;
    }

    public String getCertification() {
        return certification;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Returns the stored list itself, so adding to it changes this object.
     */
    public List<String> getImages() {
        return images;
    }

    /**
     * The passed list is kept, not copied, so later changes by the caller show here; passing null
     * makes getImages return null.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }
}
