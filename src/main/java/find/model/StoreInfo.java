package find.model;

import java.io.Serializable;

/** A store with its place. */
public class StoreInfo implements Serializable {
    public String name;
    public String address;
    public String mobile;
    public double latitude;
    public double longitude;
}
