package member.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An evaluation of a member and its reply. */
public class EvaluateItem implements Serializable {
    public String id;
    public String time;
    public String title;
    public String reply;
    public List<String> images = new ArrayList<String>();
}
