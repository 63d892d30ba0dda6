package find.model;

import java.io.Serializable;

/** A user of the extension list. */
public class UserItem implements Serializable {
    public String name;
    public String money;
}
