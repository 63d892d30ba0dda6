package work.model;

import java.io.Serializable;

/** A notice of the notice list. */
public class MessageInfo implements Serializable {
    public String subject;
    public String recipient;
    public String body;
    public String sender;
    public String sentAt;
    public String status;
}
