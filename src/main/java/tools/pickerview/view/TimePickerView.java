/*
 * Builds five NumberPicker wheels (year, month, day, hour, minute) inside the given container and
 * hides the ones the PickerType leaves out. Changes on the year or month wheel refit the day
 * wheel's maximum to that month's length. setDate fills all five wheels, and getTime formats all
 * five whether they are shown or not.
 */
package tools.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import tools.pickerview.model.PickerType;

/**
 * Date and time wheels placed into a container view. The type decides which wheels show (year,
 * month, day, hour, minute); getTime gives all five fields in dateFormat, the hidden ones as set.
 * The day wheel follows the length of the chosen month.
 */
public class TimePickerView {
    public static final int START_YEAR = 1900, END_YEAR = 2100;
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    private final NumberPicker year, month, day, hour, minute;

    public TimePickerView(View container, PickerType type) {
        ViewGroup parent = (ViewGroup) container;
        // The year wheel shows only for ALL, YEAR_MONTH_DAY and YEAR_MONTH. Month is hidden only
        // for HOURS_MINS, and day is hidden for HOURS_MINS and YEAR_MONTH.
        year = wheel(parent, START_YEAR, END_YEAR, type == PickerType.ALL || type == PickerType.YEAR_MONTH_DAY || type == PickerType.YEAR_MONTH);
        month = wheel(parent, 1, 12, type != PickerType.HOURS_MINS);
        day = wheel(parent, 1, 31, type != PickerType.HOURS_MINS && type != PickerType.YEAR_MONTH);
        hour = wheel(parent, 0, 23, type == PickerType.ALL || type == PickerType.HOURS_MINS || type == PickerType.MONTH_DAY_HOUR_MIN);
        minute = wheel(parent, 0, 59, type == PickerType.ALL || type == PickerType.HOURS_MINS || type == PickerType.MONTH_DAY_HOUR_MIN);
        NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fitDayWheel();
            }
        };
        // Only year and month can change a month's length, so only they refit the day wheel.
        year.setOnValueChangedListener(fitDays);
        month.setOnValueChangedListener(fitDays);
    }

    private static NumberPicker wheel(ViewGroup parent, int min, int max, boolean shown) {
        NumberPicker picker = new NumberPicker(parent.getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Blocks focus on the picker's inner text field, so the wheels scroll without opening a
        // keyboard.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setVisibility(shown ? View.VISIBLE : View.GONE);
        // A width of 0 with weight 1 makes the visible wheels share the row equally. Wheels set to
        // GONE take no space.
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void fitDayWheel() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time's fields, so only the year, month and day set next count.
        // The month is moved down by one because Calendar counts months from 0. For example, year
        // 2024 and month 2 become set(2024, 1, 1), which gives a maximum of 29. When the maximum
        // drops below the shown day, NumberPicker clamps the day to the new maximum.
        calendar.clear();
        calendar.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** Month counts from 0, as in Calendar. */
    public void setDate(int y, int m, int d, int h, int min) {
        year.setValue(y);
        month.setValue(m + 1);
        // setValue does not fire the change listener, so the day range is fitted by hand. This
        // must happen before day.setValue, or a day such as 31 would be clamped to the old,
        // shorter maximum.
        fitDayWheel();
        day.setValue(d);
        hour.setValue(h);
        minute.setValue(min);
    }

    public void setCyclic(boolean cyclic) {
        for (NumberPicker picker : new NumberPicker[]{year, month, day, hour, minute}) {
            picker.setWrapSelectorWheel(cyclic);
        }
    }

    /** The chosen date and time, e.g. "2024-03-09 08:05". */
    public String getTime() {
        return String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", year.getValue(), month.getValue(),
                day.getValue(), hour.getValue(), minute.getValue());
    }
}
