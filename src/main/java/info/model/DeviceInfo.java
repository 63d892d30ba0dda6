/*
 * Plain data holder describing one device by id, name and model.
 */
package info.model;

public class DeviceInfo {
    public String deviceId;
    public String deviceName;
    public String osVersion;
    public String model;
}
