package work.model;

import java.io.Serializable;

/** A product: lineOne name, postcode price, lineTwo detail, phone goods url, country image url. */
public class PostalAddress implements Serializable {
    public String lineOne;
    public String postcode;
    public String lineTwo;
    public String phone;
    public String country;
}
