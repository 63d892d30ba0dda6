/*
 * Serializable pair of public string fields with no accessors.
 */
package work.model;

import java.io.Serializable;

/** A payment channel. */
public class Channel implements Serializable {
    public String provider;
    public String channel;
}
