/*
 * Serializable holder with public mutable fields. children starts as an empty list, so callers can
 * add to it without a null check.
 */
package work.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A periodical issue and its child links. */
public class PeriodicalItem implements Serializable {
    public String id;
    public String time;
    public String title;
    public String imgUrl;
    public String digest;
    public String url;
    public boolean history;
    public List<Dimensions> children = new ArrayList<Dimensions>();
}
