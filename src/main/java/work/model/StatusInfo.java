package work.model;

import java.io.Serializable;

/** A work journal of the journal list. */
public class StatusInfo implements Serializable {
    public String code;
    public String subtitle;
    public String title;
    public String iconUrl;
    public String link;
    public int level;
}
