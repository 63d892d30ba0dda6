/*
 * Serializable bean of the logged-in employee's identity, store details and settings, with a
 * getter and setter for every field and one derived display string. Being Serializable lets the
 * whole object be written to and read from the cache. With no serialVersionUID declared, Java
 * derives one from the class's shape, so adding or removing a field can make a copy cached earlier
 * unreadable.
 */
package common.model;

import java.io.Serializable;

/**
 * The logged-in employee, cached under "empinfo" and handed to every screen and fragment.
 * safePassword is the gesture password; switchSafePassword is 1 when it is switched on.
 */
public class EmployeeInfo implements Serializable {
    /**
     * Every String field starts null and is returned as stored; no setter checks, trims or copies
     * its value.
     */
    private String ticket;
    private String userId;
    private String name;
    private String mobile;
    private String headImgUrl;
    private String rongToken;
    private String companyId;
    private String storeId;
    private String storeUrl;
    private String storeImg;
    private String storeName;
    private String storeDescribe;
    /**
     * Int values stored and returned unchanged; this class gives them no meaning.
     */
    private int admin;
    private int crmAdmin;
    private String safePassword;
    /**
     * An instance where this was never set holds 0, the int default, so the gesture password reads
     * as switched off.
     */
    private int switchSafePassword;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getRongToken() {
        return rongToken;
    }

    public void setRongToken(String rongToken) {
        this.rongToken = rongToken;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    public String getStoreImg() {
        return storeImg;
    }

    public void setStoreImg(String storeImg) {
        this.storeImg = storeImg;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreDescribe() {
        return storeDescribe;
    }

    public void setStoreDescribe(String storeDescribe) {
        this.storeDescribe = storeDescribe;
    }

    public int getAdmin() {
        return admin;
    }

    public void setAdmin(int admin) {
        this.admin = admin;
    }

    public int getCrmAdmin() {
        return crmAdmin;
    }

    public void setCrmAdmin(int crmAdmin) {
        this.crmAdmin = crmAdmin;
    }

    public String getSafePassword() {
        return safePassword;
    }

    public void setSafePassword(String safePassword) {
        this.safePassword = safePassword;
    }

    public int getSwitchSafePassword() {
        return switchSafePassword;
    }

    public void setSwitchSafePassword(int switchSafePassword) {
        this.switchSafePassword = switchSafePassword;
    }

    /** The watermark shown over screenshots: who is logged in. */
    public String getDisplayText() {
        // Joins name and mobile with a single space; a field never set appears as the text null,
        // so a name with no mobile gives the name followed by " null".
        return name + " " + mobile;
    }
}
