package member.model;

import java.io.Serializable;

/** A member label and its colour. */
public class LabTag implements Serializable {
    public String id;
    public String name;
    public int red;
    public int green;
    public int blue;
}
