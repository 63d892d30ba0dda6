package work.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A titled group of filter choices. */
public class ItemGroup implements Serializable {
    public String title;
    public List<Segment> items = new ArrayList<Segment>();
}
