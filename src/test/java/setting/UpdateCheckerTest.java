package setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UpdateCheckerTest {
    @Test
    public void versionsCompareNumberByNumber() {
        assertTrue(UpdateChecker.isNewer("1.10", "1.9"));
        assertTrue(UpdateChecker.isNewer("2.0.1", "2.0"));
        assertFalse(UpdateChecker.isNewer("1.9", "1.10"));
        assertFalse(UpdateChecker.isNewer("2.0", "2.0.0"));
    }
}
