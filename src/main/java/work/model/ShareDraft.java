/*
 * Serializable holder with public fields; selected defaults to false and tags starts as an empty
 * mutable list.
 */
package work.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An evaluation and its reply state. */
public class ShareDraft implements Serializable {
    public boolean selected;
    public String title;
    public String subtitle;
    public String url;
    public String description;
    public String coverImage;
    public String category;
    public List<String> tags = new ArrayList<String>();
}
