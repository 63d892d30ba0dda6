/*
 * Serializable pair of String fields with plain accessors. Both start null, and each setter stores
 * whatever it is given, null included.
 */
package work.model;

import java.io.Serializable;

/** A city: nickname holds its id, avatar its name. */
public class ProfileInfo implements Serializable {
    private String nickname;
    private String avatar;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
