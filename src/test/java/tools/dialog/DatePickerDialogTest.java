/*
 * Checks that DatePickerDialog hands back the date it was opened with, unchanged, when accept is
 * tapped without scrolling the wheels. The date is a leap day with a time of day.
 */
package tools.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.dmuzhi.www.superguide.R;
import tools.pickerview.model.PickerType;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatePickerDialogTest {
    @Test
    public void acceptReportsThePickedDate() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // A one-element array lets the anonymous listener store its result where the test can read
        // it.
        final Object[] picked = new Object[1];
        DatePickerDialog dialog = new DatePickerDialog(RuntimeEnvironment.getApplication(), PickerType.YEAR_MONTH_DAY,
                format.parse("2024-02-29 09:30"), new OnDialogResultListener() {
            @Override
            public void onResult(int state, Object data) {
                picked[0] = data;
            }
        });
        dialog.show();
        ((TextView) dialog.findViewById(R.id.accept)).performClick();
        // Even with the YEAR_MONTH_DAY type, the 09:30 time must survive the round trip.
        assertEquals("2024-02-29 09:30", format.format((Date) picked[0]));
    }
}
