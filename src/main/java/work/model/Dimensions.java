package work.model;

import java.io.Serializable;

/** A periodical child link: width is its text, height its url. */
public class Dimensions implements Serializable {
    public String width;
    public String height;
}
