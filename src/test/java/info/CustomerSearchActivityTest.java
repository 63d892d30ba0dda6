/*
 * Picks the mobile search type from the type dialog and searches by a number. It then checks that
 * tapping the one match opens the member screen and closes the search.
 */
package info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.dmuzhi.www.superguide.R;
import member.MemberActivity;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class CustomerSearchActivityTest extends InfoTestBase {

    @Test
    public void findsAMemberByMobileAndOpensIt() throws Exception {
        CustomerSearchActivity search = Robolectric.buildActivity(CustomerSearchActivity.class).setup().get();
        search.findViewById(R.id.layout_type).performClick();
        ViewGroup types = ShadowDialog.getLatestDialog().findViewById(R.id.body_layout);
        // The dialog body holds the type options as text views, and the loop taps each one whose
        // text matches the wanted type.
        for (int i = 0; i < types.getChildCount(); i++) {
            if (types.getChildAt(i) instanceof TextView && "手机".equals(((TextView) types.getChildAt(i)).getText().toString())) {
                types.getChildAt(i).performClick();
            }
        }
        assertEquals("手机", ((TextView) search.findViewById(R.id.tv_type)).getText().toString());

        ((EditText) search.findViewById(R.id.et_content)).setText("0000002");
        // Searching for 0000002 must give exactly one row.
        search.findViewById(R.id.btn_submit).performClick();
        ListView list = search.findViewById(R.id.list);
        assertTrue(Servers.await(() -> list.getAdapter().getCount() == 1));

        list.performItemClick(null, 0, 0);
        Intent member = shadowOf(search).getNextStartedActivity();
        assertEquals(MemberActivity.class.getName(), member.getComponent().getClassName());
        // The member screen gets the match's member number, 1002, as the memberno extra, and the
        // search screen finishes right away.
        assertEquals("1002", member.getStringExtra("memberno"));
        assertTrue(search.isFinishing());
    }
}
