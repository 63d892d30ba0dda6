/*
 * Serializable holder of a chat user's id, name, remark and avatar URL, each with a plain getter
 * and setter and no checks.
 */
package data.model;

import java.io.Serializable;

/** A chat user (member or colleague), cached by user id in the "userinfo" map. */
public class UserInfo2 implements Serializable {
    /**
     * The value the cache map is keyed by; changing it here does not change the key an instance is
     * stored under.
     */
    private String userId;
    private String name;
    private String remark;
    private String avatarUrl;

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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
