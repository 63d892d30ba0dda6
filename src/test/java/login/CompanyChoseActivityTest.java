/*
 * Checks that a company made through the create screen is added to the chooser's list. The chooser
 * starts with an empty company list, the create screen is answered by hand with an RESULT_OK
 * intent, and the test then reads the list adapter and the request code that was used.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import app.config.RequestCodes;
import cn.dmuzhi.www.superguide.R;
import login.adapter.CompanyAdapter;

@RunWith(RobolectricTestRunner.class)
public class CompanyChoseActivityTest {
    @Test
    public void aCreatedCompanyJoinsTheList() {
        // An empty company list is passed, so the created company is the only row afterwards.
        Intent intent = new Intent().putExtra("mobile", "13800000001").putExtra("password", "123456")
                .putExtra("company", new ArrayList<CompanyAdapter.CompanyItem>());
        CompanyChoseActivity chose = Robolectric.buildActivity(CompanyChoseActivity.class, intent).setup().get();

        chose.findViewById(R.id.create).performClick();

        ShadowActivity.IntentForResult started = shadowOf(chose).getNextStartedActivityForResult();
        assertEquals(CompanyCreateActivity.class.getName(), started.intent.getComponent().getClassName());
        // The returned id, name and qy_headimg extras are all the chooser gets. The id 7 must come
        // back as the new item's code.
        shadowOf(chose).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "7").putExtra("name", "新公司").putExtra("qy_headimg", ""));
        ListView list = chose.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("7", ((CompanyAdapter.CompanyItem) list.getAdapter().getItem(0)).getCode());
        // The result is matched to the create flow by this request code, which is checked after
        // the list has been read.
        assertEquals(RequestCodes.COMPANY_CREATE, started.requestCode);
    }
}
