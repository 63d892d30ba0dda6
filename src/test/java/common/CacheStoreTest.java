package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import common.model.EmployeeInfo;
import session.UserSession2;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheStoreTest {
    @Test
    public void savedEmployeeIsReadBackFromStorageUntilRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        EmployeeInfo info = new EmployeeInfo();
        info.setTicket("T-1");
        info.setSwitchSafePassword(1);
        CacheStore.save("empinfo", info, app);

        // Read as a later start of the app would: through another context, from the stored file.
        EmployeeInfo read = (EmployeeInfo) CacheStore.read("empinfo", new ContextWrapper(app));
        assertNotSame(info, read);
        assertEquals("T-1", read.getTicket());
        assertEquals(1, read.getSwitchSafePassword());
        assertEquals("T-1", UserSession2.getTicket());

        CacheStore.remove("empinfo", app);
        assertNull(CacheStore.read("empinfo", app));
        assertNull(UserSession2.getTicket());
    }
}
