/*
 * Serializable coupon record whose values are all strings and pass through unparsed, so amounts
 * stay text.
 */
package work.model;

import java.io.Serializable;

/** A coupon type: name, value and the minimum order amount. */
public class BonusInfo implements Serializable {
    private String bonusId;
    private String typeName;
    private String typeMoney;
    private String minGoodsAmount;
    /**
     * createdAt has a setter but no getter, so it is stored but not read back through this class.
     */
    private String createdAt;

    public String getBonusId() {
        return bonusId;
    }

    public void setBonusId(String bonusId) {
        this.bonusId = bonusId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeMoney() {
        return typeMoney;
    }

    public void setTypeMoney(String typeMoney) {
        this.typeMoney = typeMoney;
    }

    /**
     * CouponAdapter puts this text between its fixed prefix and suffix as it is, without parsing.
     */
    public String getMinGoodsAmount() {
        return minGoodsAmount;
    }

    public void setMinGoodsAmount(String minGoodsAmount) {
        this.minGoodsAmount = minGoodsAmount;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
