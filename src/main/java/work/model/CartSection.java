/*
 * Both lists start empty, so the getters return a list unless setGroups is given null.
 */
package work.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import member.model.Member;

/** A feedback draft: its image paths and the people copied. */
public class CartSection implements Serializable {
    private List<String> keywords = new ArrayList<String>();
    private List<Member> groups = new ArrayList<Member>();

    /**
     * Callers add to the returned list directly; it is this object's own list.
     */
    public List<String> getKeywords() {
        return keywords;
    }

    public List<Member> getGroups() {
        return groups;
    }

    public void setGroups(List<Member> groups) {
        this.groups = groups;
    }
}
