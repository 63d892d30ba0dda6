package member.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A visit to a member: time is "yyyy-MM-dd HH:mm:ss", date and timeOfDay its two parts. */
public class MemberTag implements Serializable {
    public String id;
    public String name;
    public String follow;
    public String time;
    public String date;
    public String timeOfDay;
    public String latitude;
    public String longitude;
    public String address;
    public String content = "";
    public List<String> imageUrls = new ArrayList<String>();
}
