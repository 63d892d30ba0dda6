/*
 * Plain data holder for one photo with id, time and path.
 */
package info.model;

public class PhotoRecord {
    public int photoId;
    public String photoTime;
    public String photoPath;
}
