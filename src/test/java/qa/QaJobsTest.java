/*
 * Exercises the Q&A screens against the CRM server. It covers the question list's today and
 * earlier tabs, a question's answers and posting a new answer, asking a question through
 * QAAnswerActivity and handing its result back to the list, searching listed questions, and the
 * three-image limit. setUp resets the server and signs in with the seed ticket. Tests wait on
 * asynchronous loads either with Servers.await or with settle, which also advances the main
 * looper's clock.
 */
package qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Servers.click;
import static support.Servers.follow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import find.FindQAActivity;
import main.HomeActivity;
import qa.model.QuestionItem;
import cn.dmuzhi.www.superguide.R;
import crmserver.CrmServer;
import support.Servers;
import tools.loading.LoadingDialog;

/** The Q&A as the find tab reaches it: a listed question's detail and answering it; asking a new question. */
@RunWith(RobolectricTestRunner.class)
public class QaJobsTest {
    private CrmServer server;

    @Before
    public void setUp() throws Exception {
        server = Servers.crm();
        server.reset();
        Servers.signIn("seed-ticket-1", null, null);
    }

    /** Runs the main looper, its clock moving on (animations, timed dialogs), until done holds. */
    private static boolean settle(BooleanSupplier done) throws InterruptedException {
        // Unlike a plain Servers.await, each poll first idles the main looper for 200 ms of clock
        // time, so delayed posts and timed dialogs get to run.
        return Servers.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return done.getAsBoolean();
        });
    }

    private static String question(ListView questions) {
        // Reads the first listed question's text through the adapter's item, cast to QuestionItem.
        return ((QuestionItem) questions.getAdapter().getItem(0)).question;
    }

    @Test
    public void todayAndEarlierTabsListTheirQuestionsAndOnesDetailIsAnsweredAndStored() throws Exception {
        // A question stamped with the current time in yyyy-MM-dd HH:mm:ss belongs in the today
        // tab; the seeded question about new stock is older and shows under near.
        server.state.add("questions", new JSONObject().put("employee", "3").put("title", "今天几点盘点？")
                .put("content", "晚上盘点几点开始").put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        FindQAActivity list = Robolectric.buildActivity(FindQAActivity.class).setup().get();
        ListView questions = (ListView) list.findViewById(R.id.listview);
        assertTrue(settle(() -> questions.getAdapter().getCount() == 1 && question(questions).equals("今天几点盘点？")));
        // near switches the same ListView to earlier questions, so the next assertion re-reads its
        // adapter.
        list.findViewById(R.id.near).performClick();
        assertTrue(settle(() -> questions.getAdapter().getCount() == 1 && question(questions).equals("新品什么时候到货？")));
        // Tapping row 0 starts AnswersActivity; the test builds it from the started intent, which
        // carries the question.
        questions.performItemClick(questions.getChildAt(0), 0, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        AnswersActivity activity = Robolectric.buildActivity(AnswersActivity.class, intent).setup().get();
        assertEquals("新品什么时候到货？", ((TextView) activity.findViewById(R.id.question)).getText().toString());
        ListView answers = (ListView) activity.findViewById(R.id.listview);
        TextView content = (TextView) activity.findViewById(R.id.content);
        assertTrue(Servers.await(() -> answers.getAdapter().getCount() == 1));
        assertEquals("顾客问羊毛围巾的新色什么时候到货。", content.getText().toString());

        // answer_layout opens an input dialog; accepting it posts the answer, after which the list
        // grows to two rows and the answer count reads 2.
        activity.findViewById(R.id.answer_layout).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.content)).setText("已经到货了");
        input.findViewById(R.id.accept).performClick();
        assertTrue(Servers.await(() -> answers.getAdapter().getCount() == 2));
        assertEquals("2", ((TextView) activity.findViewById(R.id.answer)).getText().toString());
        // Reads the stored answers of question 1 and checks the last one, the newly posted answer.
        List<JSONObject> stored = server.state.rows("answers", "question", "1");
        assertEquals("已经到货了", stored.get(stored.size() - 1).getString("content"));
    }

    @Test
    public void anAskedQuestionIsStoredAndListedFirstToday() throws Exception {
        FindQAActivity list = Robolectric.buildActivity(FindQAActivity.class).setup().get();
        ListView questions = (ListView) list.findViewById(R.id.listview);
        list.findViewById(R.id.more).performClick();
        // more starts QAAnswerActivity for a result; the test builds that activity from the intent
        // and later passes its result back to the list itself.
        ShadowActivity.IntentForResult ask = shadowOf(list).getNextStartedActivityForResult();
        QAAnswerActivity activity = Robolectric.buildActivity(QAAnswerActivity.class, ask.intent).setup().get();
        ((EditText) activity.findViewById(R.id.titles)).setText("围巾怎么洗？");
        ((EditText) activity.findViewById(R.id.content)).setText("羊毛围巾能机洗吗");
        activity.findViewById(R.id.accept).performClick();
        // settle keeps the main looper's clock moving while it waits for the activity to close.
        assertTrue(settle(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("羊毛围巾能机洗吗", server.state.row("questions", "title", "围巾怎么洗？").getString("content"));
        // On RESULT_OK the list reloads today's questions, and the new one is then the only entry.
        shadowOf(list).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertTrue(settle(() -> questions.getAdapter().getCount() == 1));
        assertEquals("围巾怎么洗？", question(questions));
    }

    @Test
    public void theSearchFiltersTheListedQuestionsAndOpensOne() throws Exception {
        // Two questions by employee 2 dated now, each with its title as its content, so whatever
        // the search matches lies in the title text.
        for (String title : new String[] {"今天几点盘点？", "新品什么时候补货？"}) {
            server.state.add("questions", new JSONObject().put("employee", "2").put("title", title).put("content", title)
                    .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        }
        // Starts from HomeActivity so that the find tab's qa_layout entry opens the list, rather
        // than a direct build.
        HomeActivity home = Servers.startHome();
        click(home, R.id.find);
        click(home, R.id.qa_layout);
        FindQAActivity list = follow(home, FindQAActivity.class).get();
        ListView questions = (ListView) list.findViewById(R.id.listview);
        assertTrue(settle(() -> questions.getAdapter().getCount() == 2));
        click(list, R.id.search_edit);
        QASearchActivity search = follow(list, QASearchActivity.class).get();
        ListView found = (ListView) search.findViewById(R.id.listview);
        EditText key = (EditText) search.findViewById(R.id.search_edit);
        // The filter applies as the text changes, so counts are read with no wait: 围巾 matches
        // neither title and gives 0, while 补货 matches only the second and gives 1.
        key.setText("围巾");
        assertEquals(0, found.getAdapter().getCount());
        key.setText("补货");
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        AnswersActivity detail = follow(search, AnswersActivity.class).get();
        assertEquals("新品什么时候补货？", ((TextView) detail.findViewById(R.id.question)).getText().toString());
        // Closes any LoadingDialog still showing, through its static dismiss, before the test
        // ends.
        LoadingDialog.dismiss();
    }

    @Test
    public void imagesStillUploadingCountTowardTheThreeAllowed() throws Exception {
        QAAnswerActivity activity = Robolectric.buildActivity(QAAnswerActivity.class).setup().get();
        activity.findViewById(R.id.addimage).performClick();
        ArrayList<View> album = new ArrayList<>();
        // Searches the source dialog by visible text for the album option, whose click starts the
        // picker for a result.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(album, "从相册选择", View.FIND_VIEWS_WITH_TEXT);
        album.get(0).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        // Three temp copies of head.png make up the maximum of three picked images.
        for (int i = 0; i < 3; i++) {
            File image = File.createTempFile("pick", ".png");
            image.deleteOnExit();
            Files.copy(Paths.get("stubs/server/crmserver/files/head.png"), image.toPath(), StandardCopyOption.REPLACE_EXISTING);
            picked.add(image.getPath());
        }
        // Returns the paths as the imagelist extra. Nothing idles the looper before the next tap,
        // so the images may still be uploading when the limit is checked.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imagelist", picked));
        activity.findViewById(R.id.addimage).performClick();
        assertEquals("最多只能添加3张图片", ShadowToast.getTextOfLatestToast());
    }
}
