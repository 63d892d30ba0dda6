package work.model;

import java.io.Serializable;

/** A leave request. flag: 0 pending, 1 approved, 2 rejected; approvable is 1 where the user may approve it; listType is 0 in the to-approve list and 1 in the own list. */
public class LeaveDetail implements Serializable {
    public String id;
    public String name;
    public String headImgUrl;
    public String type;
    public String hour;
    public String startTime;
    public String endTime;
    public String reason;
    public int flag;
    public int approvable;
    public int listType;
}
