package data.model;

import java.io.Serializable;

/** The last login name, cached under "usernameinfo" to prefill the login screen. */
public class UsernameInfo implements Serializable {
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
