package kaoqin.model;

/**
 * Holds one sign-in: where and when it happened, its photo URL and its coordinates, all in public
 * fields.
 */
public class SignRecord {
    public String                   address;
    public String                   time;
    public String                   imageUrl;
    public double                   longitude;
    public double                   latitude;

    public SignRecord() {

    }
}
