package tools.pickerview.model;

/** One row of a list picker: the key that is sent and the name that is shown. */
public class PickerItem {
    public String id;
    public String name;
}
