/*
 * Opens the funds screen and checks its three figures. It then follows the withdraw button into
 * the withdrawal screen, withdraws part of the bonus to the default card and checks the server
 * rows that result.
 */
package info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dmuzhi.www.superguide.R;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class CapitalActivityTest extends InfoTestBase {

    @Test
    public void showsTheFundsAndWithdrawsBonusToTheDefaultCard() throws Exception {
        CapitalActivity capital = Robolectric.buildActivity(CapitalActivity.class).setup().get();
        TextView bonus = capital.findViewById(R.id.jiangjin);
        assertTrue(Servers.await(() -> "520.00".equals(bonus.getText().toString())));
        // The total is shown with a thousands separator (1,900.50) while the commission is not
        // (1380.50).
        assertEquals("1,900.50", ((TextView) capital.findViewById(R.id.amount)).getText().toString());
        assertEquals("1380.50", ((TextView) capital.findViewById(R.id.yongjin)).getText().toString());

        capital.findViewById(R.id.cash).performClick();
        Intent cash = shadowOf(capital).getNextStartedActivity();
        // The bonus reaches the withdrawal screen as a double extra, 520.0.
        assertEquals(520.0, cash.getDoubleExtra("jiangjin", 0), 0);
        WithdrawalsActivity withdrawals = Robolectric.buildActivity(WithdrawalsActivity.class, cash).setup().get();
        TextView bank = withdrawals.findViewById(R.id.bank);
        // The default card appears as its bank name followed by four digits in brackets.
        assertTrue(Servers.await(() -> "工商银行(0123)".equals(bank.getText().toString())));

        ((EditText) withdrawals.findViewById(R.id.amount)).setText("100");
        withdrawals.findViewById(R.id.accept).performClick();
        // Withdrawing 100 from a bonus of 520 leaves 420.00 on the server, and the withdrawal row
        // names card 1.
        assertTrue(Servers.await(() -> "420.00".equals(stored("funds", "emp_id", "1").optString("bonus"))));
        assertEquals("1", stored("withdrawals", "emp_id", "1").optString("bankid"));
        // Each poll lets dialogs close before checking whether the screen has finished.
        assertTrue(Servers.await(() -> {
            letDialogsClose();
            return withdrawals.isFinishing();
        }));
    }
}
