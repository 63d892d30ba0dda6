package work.model;

import java.io.Serializable;

/** A choice of a filter group. */
public class Segment implements Serializable {
    public String label;
    public String detail;
}
