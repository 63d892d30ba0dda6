/*
 * Serializable draft holding a start and end time as longs, two LabeledValue choices, three
 * strings that are set but not read through this class, and two lists that start empty.
 */
package work.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import member.model.Member;

/** A leave being written: type, times, photos and people. */
public class OrderDetail implements Serializable {
    /**
     * Times default to 0 until set, and nothing here checks that the end comes after the start.
     */
    private long startTime;
    private long endTime;
    private LabeledValue header;
    private LabeledValue spec;
    private String name;
    private String code;
    private String note;
    /**
     * photos has no setter, so callers fill it through getPhotos, which returns this list itself.
     */
    private List<String> photos = new ArrayList<String>();
    private List<Member> specs = new ArrayList<Member>();

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public LabeledValue getHeader() {
        return header;
    }

    public void setHeader(LabeledValue header) {
        this.header = header;
    }

    public LabeledValue getSpec() {
        return spec;
    }

    public void setSpec(LabeledValue spec) {
        this.spec = spec;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public List<Member> getSpecs() {
        return specs;
    }

    /**
     * Replaces the list reference without copying; passing null makes getSpecs return null.
     */
    public void setSpecs(List<Member> specs) {
        this.specs = specs;
    }
}
