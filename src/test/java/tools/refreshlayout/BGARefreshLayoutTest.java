package tools.refreshlayout;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BGARefreshLayoutTest {
    @Test
    public void refreshRunsOnceUntilEndedAndShowsTheHeaderMeanwhile() {
        Context context = RuntimeEnvironment.getApplication();
        BGARefreshLayout layout = new BGARefreshLayout(context, null);
        layout.addView(new ListView(context));
        final int[] refreshes = {0};
        layout.setDelegate(new BGARefreshLayout.a_2() {
            @Override
            public void a(BGARefreshLayout l) {
                refreshes[0]++;
            }

            @Override
            public boolean b(BGARefreshLayout l) {
                return false;
            }
        });
        a_2 holder = new a_2(context, true);
        layout.setRefreshViewHolder(holder);

        layout.a();
        layout.a();
        assertEquals(1, refreshes[0]);
        assertEquals(android.view.View.VISIBLE, holder.getRefreshHeaderView().getVisibility());
        layout.b();
        assertEquals(android.view.View.GONE, holder.getRefreshHeaderView().getVisibility());
        layout.a();
        assertEquals(2, refreshes[0]);
    }
}
