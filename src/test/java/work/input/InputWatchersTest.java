package work.input;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import widget.bandcardedittext.BandCardEditText;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputWatchersTest {
    private String typeAmount(String text) {
        EditText amount = new EditText(RuntimeEnvironment.getApplication());
        amount.addTextChangedListener(new AmountTextWatcher(amount));
        amount.setText(text);
        return amount.getText().toString();
    }

    @Test
    public void amountKeepsTwoDecimalsAndNoLeadingZeros() {
        assertEquals("12.34", typeAmount("12.345"));
        assertEquals("0.5", typeAmount(".5"));
        assertEquals("7", typeAmount("007"));
        assertEquals("0.25", typeAmount("0.25"));
    }

    @Test
    public void bankCardNumberShowsInGroupsOfFour() {
        BandCardEditText card = new BandCardEditText(RuntimeEnvironment.getApplication(), null);
        card.setText("6222020012345678901");
        assertEquals("6222 0200 1234 5678 901", card.getText().toString());
    }
}
