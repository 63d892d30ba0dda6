/*
 * Searches the maintenance rows that the list screen placed in AppData.maintainsList before
 * opening this screen; the search runs locally. Each text change trims the query, and
 * filterResults keeps the rows whose contactPhone contains the query, ignoring case. The list
 * screen fills contactPhone with the member name. Matches replace the adapter's items; with no
 * match, the help layout is shown instead of the list. Choosing a result opens the detail screen
 * and closes this one, and both cancel and the back key leave through exitSearch.
 */
package info;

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

import app.data.AppData;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import info.adapter.RankingMaintainsAdapter;
import info.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

import main.books.model.MemberCache;

public class RankingMaintainsSearchActivity extends BaseActivity2 {

	private EditText searchEdit;
	private ListView listView;
	private ViewGroup helpLayout;
	private TextView cancelView;
	private RankingMaintainsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking_maintains_search_layout);
		adapter = new RankingMaintainsAdapter(this);
		listView = (ListView) findViewById(R.id.listview);
		// The list stays hidden until a query produces at least one match, so the help layout is
		// what appears first.
		listView.setVisibility(View.GONE);
		listView.setAdapter(adapter);
		helpLayout = (ViewGroup) findViewById(R.id.help_layout);
		cancelView = (TextView) findViewById(R.id.cancel);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				exitSearch();
			}
		});

		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reads the field rather than s, which holds the same text. Because of the trim, a
				// query of only spaces counts as empty.
				String k = searchEdit.getText().toString().trim();
				filterResults(k);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ContactInfo info = adapter.getItemAt(position);
				Intent intent = new Intent(RankingMaintainsSearchActivity.this,
						RankingMaintainsDetailActivity.class);
				// Uses the same extra mapping as the list screen: contactName carries the member
				// number and contactPhone the name.
				intent.putExtra("memberno", info.contactName);
				intent.putExtra("name", info.contactPhone);
				startActivity(intent);
				// Finishing removes the search screen from the back stack, so going back from the
				// detail screen returns to the list.
				finish();
			}
		});
	}

	private void filterResults(String k) {
		if (TextUtils.isEmpty(k)) {
			listView.setVisibility(View.GONE);
			helpLayout.setVisibility(View.VISIBLE);
		} else {
			List<ContactInfo> items = AppData.maintainsList;
			ArrayList<ContactInfo> tmp = new ArrayList<ContactInfo>();
			for (int i = 0; i < items.size(); i++) {
				ContactInfo info = items.get(i);
				// This is a case-insensitive substring match: the query "li" matches any name
				// containing "Li" or "LI" anywhere.
				if (info.contactPhone.toLowerCase().contains(
						k.toLowerCase())) {
					tmp.add(info);
				}
			}
			if (tmp.size() > 0) {
				adapter.setItems(tmp);
				listView.setVisibility(View.VISIBLE);
				helpLayout.setVisibility(View.GONE);
			} else {
				// With no match the list is only hidden. The adapter keeps its previous results
				// until the next match replaces them.
				listView.setVisibility(View.GONE);
				helpLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private void exitSearch() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		// Clears the shared MemberCache.members field on every exit, the back key included.
		// RESULT_OK is returned with the intent that started this screen.
		MemberCache.members = null;
		setResult(RESULT_OK, getIntent());
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so it takes the same path as cancel: the keyboard is hidden,
		// the cache cleared and the exit runs without animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitSearch();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
