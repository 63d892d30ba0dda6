/*
 * Serializable bean that keeps every value as text except itemCount. Getters return exactly what
 * the setters stored, with no parsing, trimming or checks, so any format rules for prices,
 * discounts or times belong to the code that fills it.
 */
package work.model;

import java.io.Serializable;

/** A coupon as shown and edited. */
public class ProductDetail implements Serializable {
    private String orderNo;
    private String productName;
    private String productImage;
    /**
     * Stored as a String, so a value such as 12.50 keeps its written form and is never rounded
     * here.
     */
    private String price;
    /**
     * Also text; nothing in this class relates it to price.
     */
    private String discount;
    private String status;
    private String createdTime;
    /**
     * Stays null until it is set, so readers must allow for an unset value.
     */
    private String paidTime;
    private String shippingAddress;
    private String remark;
    /**
     * An int that defaults to 0 and accepts any value, negatives included, because the setter does
     * no range check.
     */
    private int itemCount;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getPaidTime() {
        return paidTime;
    }

    public void setPaidTime(String paidTime) {
        this.paidTime = paidTime;
    }

    public String getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(String shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }
}
