package qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.config.RequestCodes;
import cn.dmuzhi.www.superguide.R;
import common.CacheStore;
import common.model.EmployeeInfo;
import crmserver.CrmServer;
import support.Servers;

/** A question's detail and answering it; asking a new question. */
@RunWith(RobolectricTestRunner.class)
public class QaJobsTest {
    private CrmServer server;

    @Before
    public void setUp() throws Exception {
        server = Servers.crm();
        server.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        EmployeeInfo employee = new EmployeeInfo();
        employee.setTicket("seed-ticket-1");
        employee.setName("张伟");
        employee.setHeadImgUrl("");
        CacheStore.save("empinfo", employee, RuntimeEnvironment.getApplication());
    }

    @Test
    public void theDetailListsTheAnswersAndANewAnswerIsAddedAndStored() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswersActivity.class);
        intent.putExtra("name", "李娜");
        intent.putExtra("time", "2026-01-05 10:00:00");
        intent.putExtra("question", "新品什么时候到货？");
        intent.putExtra("answer", "1");
        intent.putExtra("headimgurl", "");
        intent.putExtra("id", "1");
        AnswersActivity activity = Robolectric.buildActivity(AnswersActivity.class, intent).setup().get();
        ListView answers = (ListView) activity.findViewById(R.id.listview);
        TextView content = (TextView) activity.findViewById(R.id.content);
        assertTrue(Servers.await(() -> answers.getAdapter().getCount() == 1));
        assertEquals("顾客问羊毛围巾的新色什么时候到货。", content.getText().toString());

        activity.findViewById(R.id.answer_layout).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.content)).setText("已经到货了");
        input.findViewById(R.id.accept).performClick();
        assertTrue(Servers.await(() -> answers.getAdapter().getCount() == 2));
        assertEquals("2", ((TextView) activity.findViewById(R.id.answer)).getText().toString());
        List<JSONObject> stored = server.state.rows("answers", "question", "1");
        assertEquals("已经到货了", stored.get(stored.size() - 1).getString("content"));
    }

    @Test
    public void anAskedQuestionIsStoredAndHandedBack() throws Exception {
        QAAnswerActivity activity = Robolectric.buildActivity(QAAnswerActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.titles)).setText("围巾怎么洗？");
        ((EditText) activity.findViewById(R.id.content)).setText("羊毛围巾能机洗吗");
        activity.findViewById(R.id.accept).performClick();
        assertTrue(Servers.await(() -> server.state.tables.optJSONArray("questions").length() == 2));
        assertTrue(Servers.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return activity.isFinishing();
        }));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("围巾怎么洗？", RequestCodes.pendingQuestion.question);
        assertEquals(server.state.row("questions", "title", "围巾怎么洗？").getString("id"), RequestCodes.pendingQuestion.id);
    }
}
