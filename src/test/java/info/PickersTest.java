/*
 * Opens the sales detail form from the home screen's info tab and drives its store and filter
 * pickers through pick, checking how the form sums up a selection. Picking the same store a second
 * time takes it off again and leaves the other one.
 */
package info;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.dmuzhi.www.superguide.R;
import main.HomeActivity;
import support.Servers;

/** The multi-select pickers as the sales detail form (from the "my info" tab) opens them. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest extends ReportTestBase {

    @Test
    public void anEarlierChoiceComesBackPickedAndSeveralShowAsTheFirstWithTheirCount() throws Exception {
        HomeActivity home = Servers.startHome();
        Servers.click(home, R.id.info);
        Servers.click(home, R.id.layout_xsmx);
        XsmxActivity form = Servers.follow(home, XsmxActivity.class).get();

        pick(form, R.id.layout_store, MuitlActvity.class, picker -> {
            assertEquals("选择查询门店", text(picker, R.id.title));
            tapRow(picker.findViewById(R.id.list), "解放路店");
            tapRow(picker.findViewById(R.id.list), "中山路店");
        });
        // With two stores picked, the form shows one name followed by the count.
        assertEquals("中山路店...共2家", text(form, R.id.tv_store));
        // The picker comes back with the earlier choices marked, so tapping 中山路店 again unselects
        // it and leaves only 解放路店.
        pick(form, R.id.layout_store, MuitlActvity.class, picker -> tapRow(picker.findViewById(R.id.list), "中山路店"));
        assertEquals("解放路店", text(form, R.id.tv_store));

        pick(form, R.id.layout_filter, ScreensMuiltActivity.class, picker -> {
            ListView groups = picker.findViewById(R.id.list);
            assertEquals("季节", texts(groups.getAdapter().getView(0, null, groups).findViewById(R.id.tv_content)));
            // Each filter group row holds its own nested list, so a tag from group 1 and a season
            // from group 0 are both picked in one visit.
            tapRow(groups.getAdapter().getView(1, null, groups).findViewById(R.id.list), "新品");
            tapRow(groups.getAdapter().getView(0, null, groups).findViewById(R.id.list), "四季");
        });
        assertEquals("四季...共2种", text(form, R.id.tv_filter));
    }
}
