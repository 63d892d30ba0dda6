package work.model;

import java.io.Serializable;

/** A supplier of the sales detail filter: label its id, value its name. */
public class Option implements Serializable {
    public String label;
    public String value;
}
