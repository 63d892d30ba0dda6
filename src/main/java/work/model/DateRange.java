package work.model;

import java.io.Serializable;

/** An application tile: startDate holds its name, endDate its image. */
public class DateRange implements Serializable {
    public String startDate;
    public String endDate;
}
