package work.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A work feedback: heading time, subheading body, content type, author subject, date creator, images and the people copied (replies). */
public class ReviewDraft implements Serializable {
    public String heading;
    public String subheading;
    public String content;
    public String author;
    public String date;
    public List<String> images = new ArrayList<String>();
    public List<String> replies = new ArrayList<String>();
}
