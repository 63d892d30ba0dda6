package work.model;

import java.io.Serializable;

/** A key and its value. */
public class KeyValue implements Serializable {
    public String key;
    public String value;
}
