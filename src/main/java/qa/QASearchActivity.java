/*
 * Searches a list of QuestionItem objects passed in by the launching intent and opens the chosen
 * one in AnswersActivity. onCreate reads the "list" extra, initViews binds the views and puts a
 * QuestionAdapter behind the list, and setListeners wires three inputs: typing runs
 * filterQuestions, row taps start AnswersActivity, and both the cancel view and the back key run
 * closeSearch. Each non-empty change of the search text rebuilds the adapter contents from the
 * full questions list, so results never narrow step by step.
 */
package qa;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import main.books.model.MemberCache;
import qa.adapter.QuestionAdapter;
import qa.model.QuestionItem;

public class QASearchActivity extends BaseActivity2 {

    private EditText searchEdit;
    private ListView listViewUnused;
    private TextView cancelButton;
    /**
     * Adapter behind listViewUnused; it holds only the current matches, so row positions index
     * into the filtered set rather than into questions.
     */
    private QuestionAdapter listView;

    /**
     * Full, unfiltered source list from the "list" extra; filtering reads it and never changes it.
     */
    private ArrayList<QuestionItem> questions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qa_seach_layout);
        questions = (ArrayList<QuestionItem>) getIntent().getSerializableExtra("list");

        initViews();

        setListeners();

        initData();
    }

    public void initViews() {
        this.cancelButton = (TextView) this.findViewById(R.id.cancel);
        this.searchEdit = (EditText) this.findViewById(R.id.search_edit);
        this.listViewUnused = (ListView) this.findViewById(R.id.listview);
        listView = new QuestionAdapter(this);
        this.listViewUnused.setAdapter(listView);
    }

    public void setListeners() {
        this.listViewUnused.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // pos comes from the adapter, so it resolves against the filtered matches shown on
                // screen.
                QuestionItem item = listView.getQuestion(pos);
                Intent it = new Intent(QASearchActivity.this, AnswersActivity.class);
                it.putExtra("name", item.name);
                it.putExtra("time", item.time);
                it.putExtra("question", item.question);
                it.putExtra("answer", item.answer);
                it.putExtra("headimgurl", item.avatarUrl);
                it.putExtra("id", item.id);
                startActivity(it);
            }
        });

        this.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
                // Empty text skips filtering, so the list keeps showing the results of the last
                // non-empty query.
                if (!TextUtils.isEmpty(paramCharSequence.toString()))
                    filterQuestions(paramCharSequence.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
            }

            @Override
            public void afterTextChanged(Editable paramEditable) {

            }
        });

        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });
    }

    public void initData() {

    }

    /**
     * Case-sensitive substring match on the question text: key "pay" matches "How to pay?" but not
     * "Pay here". Matches keep their order from questions.
     */
    private void filterQuestions(String key) {
        List<QuestionItem> list = new ArrayList<>();
        for (QuestionItem qi : questions) {
            if (qi.question.contains(key))
                list.add(qi);
        }
        listView.setItems(list);
    }

    private void closeSearch() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(this.searchEdit.getWindowToken(), 0);
        // Clears the shared MemberCache before leaving and hands the launching intent back with
        // RESULT_OK.
        MemberCache.members = null;
        setResult(RESULT_OK, getIntent());
        this.finish();
        // Called after finish so the activity closes with no exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through closeSearch so it behaves like the cancel button, and returning true
        // stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeSearch();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
