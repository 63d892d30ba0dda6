/*
 * Tests the evaluation screen, which shows a pending list and a replied list in one ListView and
 * switches between them with the reply tab. The first test replies through a dialog and follows
 * the evaluation from the pending list to the replied one. The second holds the server lock so
 * that the tab switch happens before the first load returns.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.dmuzhi.www.superguide.R;

/** Customer evaluations: the pending list, replying to one, the replied list. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateTest extends ToolsTestBase {
    @Test
    public void aReplyIsStoredAndMovesTheEvaluationToTheRepliedList() throws Exception {
        EvaluateActivity activity = fromWorkTab(R.id.evaluate, EvaluateActivity.class);
        // rows(activity, 1) gives the list once it shows its one pending evaluation.
        ListView list = rows(activity, 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("陈静", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("店员很热情，围巾质量好", ((TextView) row.findViewById(R.id.content)).getText().toString());

        // Tapping the row's pending area opens the reply dialog, whose content field and accept
        // button send the reply.
        row.findViewById(R.id.wait_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content)).setText("谢谢惠顾");
        dialog.findViewById(R.id.accept).performClick();
        // Evaluation id 2 is the pending one. Its reply is checked on the server row together with
        // the pending list emptying.
        JSONObject evaluation = server.state.row("evaluations", "id", "2");
        assertTrue(awaitRefreshed(activity, () -> "谢谢惠顾".equals(evaluation.optString("reply")) && list.getAdapter().getCount() == 0));

        activity.findViewById(R.id.reply).performClick();
        // Two replied rows: the one already seeded, as the second test shows, plus the one just
        // answered, which is listed first.
        assertTrue(awaitRefreshed(activity, () -> list.getAdapter().getCount() == 2));
        View replied = list.getAdapter().getView(0, null, list);
        assertEquals("谢谢惠顾", ((TextView) replied.findViewById(R.id.reply)).getText().toString());
        // Replied rows hide the pending area that opens the reply dialog.
        assertEquals(View.GONE, replied.findViewById(R.id.wait_layout).getVisibility());
    }

    @Test
    public void theRepliedTabChosenWhileThePendingListLoadsShowsTheRepliedEvaluations() throws Exception {
        EvaluateActivity activity;
        // The server answers nothing while held, so the pending list is still loading at the tap.
        synchronized (server) {
            activity = fromWorkTab(R.id.evaluate, EvaluateActivity.class);
            activity.findViewById(R.id.reply).performClick();
        }
        // If the late pending response overwrote the list, this would show the pending row.
        // Checking both the content and the reply text proves the replied data is what stays.
        ListView list = activity.findViewById(R.id.listview);
        assertTrue(awaitRefreshed(activity, () -> list.getAdapter().getCount() == 1
                && "保温杯保温效果一般".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.content)).getText().toString())));
        assertEquals("感谢反馈，我们会改进", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.reply)).getText().toString());
    }
}
