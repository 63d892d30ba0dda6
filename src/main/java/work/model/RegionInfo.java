package work.model;

import java.io.Serializable;

/** An expense type: region is its id, district its name. */
public class RegionInfo implements Serializable {
    private String region;
    private String district;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
