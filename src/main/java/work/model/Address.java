/*
 * Serializable holder of a street and a city, set and read through plain accessors with no checks;
 * either may be null.
 */
package work.model;

import java.io.Serializable;

/** A street address with its city. */
public class Address implements Serializable {
    private String street;
    private String city;

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
