/*
 * Wraps a TimePickerView in a dialog so the user can pick a date and time, with the visible fields
 * set by the PickerType. initPicker binds the buttons, creates the picker and seeds it with the
 * current time; setDate can then move it to a given Date. On Accept, the picker's text is parsed
 * back into a Date, fields the picker type hides are filled from today, and the listener receives
 * state 1 with that Date. Cancel dismisses without notifying.
 */
package tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import tools.pickerview.model.PickerType;
import tools.pickerview.view.TimePickerView;

public class DatePickerDialog extends Dialog{
    private TextView titleView, cancelView, acceptView;
    private TimePickerView picker;
    private OnDialogResultListener listener;
    private PickerType pickerType;

    /**
     * This constructor sets no listener, so setOnDateListener must be called before Accept is
     * tapped.
     */
    public DatePickerDialog(Context context, PickerType type) {
        super(context, R.style.VersionAlert);
        setContentView(R.layout.pick_date_layout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initPicker(type);
    }

    /**
     * initPicker must run before setDate, because setDate writes to the picker that initPicker
     * creates.
     */
    public DatePickerDialog(Context context, PickerType type, Date date, OnDialogResultListener listener) {
        super(context, R.style.VersionAlert);
        setContentView(R.layout.pick_date_layout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initPicker(type);
        setDate(date);
        this.listener = listener;
    }

    private void initPicker(PickerType type) {
        this.pickerType = type;
        titleView = (TextView) findViewById(R.id.title);
        cancelView = (TextView) findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        acceptView = (TextView) findViewById(R.id.accept);
        acceptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before parsing, so a parse failure closes it with no
                // callback; the exception is only printed.
                dismiss();
                try {
                    // picker.getTime() yields text in TimePickerView.dateFormat, so parsing with
                    // that same format turns it back into a Date.
                    Date date = TimePickerView.dateFormat.parse(picker.getTime());
                    // Fill in the parts the picker type does not show with the current date
                    if (pickerType == PickerType.MONTH_DAY_HOUR_MIN) {
                        // The picker hides the year here, so the parsed year is replaced by the
                        // current year; for example, a pick of March 5 10:30 becomes March 5 10:30
                        // of this year.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        calendar.set(Calendar.YEAR, Integer.valueOf(sdf.format(new Date())));
                        date = calendar.getTime();
                    } else if (pickerType == PickerType.HOURS_MINS) {
                        // Only hours and minutes come from the picker; year, month and day are
                        // taken from today.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                        SimpleDateFormat msdf = new SimpleDateFormat("MM");
                        SimpleDateFormat dsdf = new SimpleDateFormat("dd");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        calendar.set(Calendar.YEAR, Integer.valueOf(sdf.format(new Date())));
                        // "MM" gives 1–12 while Calendar.MONTH is zero-based, hence the -1: in
                        // March the format yields 3, and 2 (Calendar.MARCH) is set.
                        calendar.set(Calendar.MONTH, Integer.valueOf(msdf.format(new Date())) - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(dsdf.format(new Date())));
                        date = calendar.getTime();
                    }
                    // Other picker types pass the parsed date through unchanged.
                    listener.onResult(1, date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        View timeView = findViewById(R.id.timepicker);
        picker = new TimePickerView(timeView,type);
        // Seeds the picker with the current time so it shows a starting point even if setDate is
        // never called.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based and is passed to picker.setDate as is, the same way setDate
        // below does.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int mins = calendar.get(Calendar.MINUTE);
        picker.setDate(year, month, day, hours, mins);
        picker.setCyclic(false);
    }

    /**
     * A null date resets the picker to the current time; otherwise the picker moves to the given
     * date. Only year through minute are passed, so seconds are dropped.
     */
    public void setDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date == null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        } else {
            calendar.setTime(date);
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int mins = calendar.get(Calendar.MINUTE);
        picker.setDate(year, month, day, hours, mins);
    }

    public void setOnDateListener(OnDialogResultListener listener) {
        this.listener = listener;
    }
}
