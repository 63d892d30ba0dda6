/*
 * Lets the user narrow the shared search list by typing. Each text change trims the query and
 * filters again, the matches go into FeedbackAdapter, and tapping a match opens
 * FeedbackDetailActivity with that ReviewDraft as the "info" extra. Cancel and the Back key both
 * go through closeSearch. It hides the keyboard, clears the shared list and finishes with
 * RESULT_OK, so the screen that opened this one gets a result.
 */
package work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import app.config.RequestCodes;
import work.adapter.FeedbackAdapter;
import work.model.ReviewDraft;

/**
 * Search screen over the shared RequestCodes.searchResults. It filters that list locally and sends
 * no request of its own.
 */
public class FeedbackSearchActivity extends BaseActivity2 {

    private TextView tv_cancel;
    private EditText et_search;
    private ListView listView;
    private ViewGroup ll_help;
    private FeedbackAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_feedback_search_layout);
        initViews();
        initListeners();
        loadData();
    }

    public void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        // The list starts hidden; filterResults switches between it and the help layout once text
        // is typed.
        listView.setVisibility(View.GONE);
        ll_help = (ViewGroup) findViewById(R.id.help_layout);

        tv_cancel = (TextView) findViewById(R.id.cancel);
        et_search = (EditText) findViewById(R.id.search_edit);

        adapter = new FeedbackAdapter(this);
        listView.setAdapter(adapter);
    }

    public void initListeners() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The query is trimmed, so input made only of spaces counts as empty and shows the
                // help layout.
                String text = et_search.getText().toString().trim();
                filterResults(text);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReviewDraft info = adapter.getItemAt(position);
                Intent intent = new Intent(FeedbackSearchActivity.this, FeedbackDetailActivity.class);
                intent.putExtra("info", info);
                startActivity(intent);
                // The search screen finishes so Back from the detail does not return to it. This
                // path skips closeSearch, so searchResults stays set.
                finish();
            }
        });
    }

    public void loadData() {

    }

    /**
     * Matches are case-insensitive substrings of author or subheading, kept in source order. For
     * example, the query "Li" lowercases to "li" and matches an author "LI Wei" or a subheading
     * containing "clinic".
     */
    private void filterResults(String text) {
        if (TextUtils.isEmpty(text)) {
            listView.setVisibility(View.GONE);
            ll_help.setVisibility(View.VISIBLE);
        } else {
            List<ReviewDraft> data = RequestCodes.searchResults;
            ArrayList<ReviewDraft> items = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                ReviewDraft item = data.get(i);
                if (item.author.toLowerCase().contains(text.toLowerCase()) || item.subheading.toLowerCase().contains(text.toLowerCase())) {
                    items.add(item);
                }
            }
            // With no match the adapter keeps its previous items and only the list is hidden.
            // Those rows stay out of view until the next match replaces them through setItems.
            if (items.size() > 0) {
                adapter.setItems(items);
                listView.setVisibility(View.VISIBLE);
                ll_help.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                ll_help.setVisibility(View.VISIBLE);
            }
        }
    }

    private void closeSearch() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
        // Cancel and Back clear the shared list. The result carries the intent this screen was
        // started with, so its extras go back to the caller.
        RequestCodes.searchResults = null;
        setResult(RESULT_OK, getIntent());
        finish();
        // Zero animation resources make the close immediate, with no exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;
        // Back is consumed here by returning true, so the default handling does not run and
        // closeSearch does the exit instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeSearch();
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }
}
