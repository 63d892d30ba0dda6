package tools.pickerview.model;

/** Which wheels a time picker shows. */
public enum PickerType {
    ALL, YEAR_MONTH_DAY, YEAR_MONTH, HOURS_MINS, MONTH_DAY_HOUR_MIN
}
