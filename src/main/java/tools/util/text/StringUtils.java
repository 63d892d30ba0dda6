package tools.util.text;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/** Text helpers for request bodies and amounts. */
public class StringUtils {
    public static String join(List<String> items, char separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(items.get(i));
        }
        return builder.toString();
    }

    /** An amount with thousands separators and two decimals ("12345.6" gives "12,345.60"); text that is no number comes back as it is. */
    public static String formatAmount(String amount) {
        try {
            return new DecimalFormat("#,##0.00").format(new BigDecimal(amount.trim()));
        } catch (RuntimeException e) {
            return amount;
        }
    }
}
