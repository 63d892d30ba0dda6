package kaoqin.model;

import java.util.ArrayList;

public class DayRecord {
    public String                       time;
    public ArrayList<SignRecord>        records      = new ArrayList<>();

    /**
     * Groups one day's sign records under that day's time label.
     */
    public DayRecord(){

    }
}
