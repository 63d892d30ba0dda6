/*
 * Serializable holder with public fields: amount and time are text, flag and headIndex default to
 * 0, and images starts as an empty list.
 */
package work.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A reimbursement of the lists and its expenses. */
public class ReimbursementInfo implements Serializable {
    public String reference;
    public String avatarUrl;
    public String holderName;
    public String time;
    public String amount;
    public String type;
    public String content;
    public int flag;
    public int headIndex;
    public List<String> images = new ArrayList<String>();
}
