/*
 * Holds an employee's id, name, avatar and an integer status through plain getters and setters.
 */
package member.model;

import java.io.Serializable;

/** An employee; status 1 marks a chosen one. */
public class Member implements Serializable {
    private String id;
    private String name;
    private String avatar;
    /**
     * Stays 0 until setStatus is called; no other value is given a meaning in this class.
     */
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
