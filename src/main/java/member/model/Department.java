package member.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A department and its members; selected marks the one shown. */
public class Department implements Serializable {
    public String name;
    public boolean selected;
    public List<Member> members = new ArrayList<Member>();
}
