package yesrunner;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.activity.MainPluginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MainPluginActivityTest extends PluginTestBase {

    /** The order list of the pager's page n (counted from 1, as its hidden label counts). */
    static ListView page(MainPluginActivity activity, int n) {
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (("第" + n + "页").equals(((TextView) page.findViewById(R.id.texttext)).getText().toString())) {
                return (ListView) page.findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("page " + n + " not shown");
    }

    @Test
    public void homeListsTheCustomersOrdersNewestFirst() {
        MainPluginActivity activity = openPlugin();
        final ListView list = page(activity, 1);
        waitFor("the order list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        TextView receiver = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_recipient_name_item_4);
        assertEquals("李四", receiver.getText().toString());
    }
}
