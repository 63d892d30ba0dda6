/*
 * Serializable bean for two lists, an Address, four strings and a long eta that defaults to 0.
 * attachments has only a getter, so callers fill it by adding to the returned list. lines,
 * shippingInfo and the strings are replaced through their setters.
 */
package work.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import member.model.Member;

/** A work journal being written or saved as a draft; eta is when it was saved. */
public class Shipment implements Serializable {
    /**
     * Never reassigned in this class, so the list getAttachments returns stays the live one for
     * the whole life of the object.
     */
    private List<String> attachments = new ArrayList<String>();
    private List<Member> lines = new ArrayList<Member>();
    private Address shippingInfo;
    private String receiver;
    private String note;
    private String phone;
    private String carrier;
    private long eta;

    public List<String> getAttachments() {
        return attachments;
    }

    public List<Member> getLines() {
        return lines;
    }

    /**
     * Keeps the given reference. Passing null makes getLines return null instead of the empty list
     * it starts with.
     */
    public void setLines(List<Member> lines) {
        this.lines = lines;
    }

    public Address getShippingInfo() {
        return shippingInfo;
    }

    public void setShippingInfo(Address shippingInfo) {
        this.shippingInfo = shippingInfo;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public long getEta() {
        return eta;
    }

    public void setEta(long eta) {
        this.eta = eta;
    }
}
