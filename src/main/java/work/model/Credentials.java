/*
 * Serializable pair of strings with plain accessors; values are stored exactly as given, null
 * included, with no checks.
 */
package work.model;

import java.io.Serializable;

/** A district: username holds its id, passwordHint its name. */
public class Credentials implements Serializable {
    private String username;
    private String passwordHint;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPasswordHint() {
        return passwordHint;
    }

    public void setPasswordHint(String passwordHint) {
        this.passwordHint = passwordHint;
    }
}
