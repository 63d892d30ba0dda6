/*
 * Plain data holder pairing a place name with a distance value.
 */
package info.model;

public class LocationPoint {
    public double distance;
    public String name;
}
