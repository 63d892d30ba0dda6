package app.data;

import java.util.List;

import info.model.ContactInfo;

/**
 * Data handed from one screen to the next in memory: the maintenance ranking rows that the
 * ranking search filters.
 */
public class AppData {
    public static List<ContactInfo> maintainsList;
}
