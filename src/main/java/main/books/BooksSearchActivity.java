/*
 * Filters the members held in MemberCache.members by the typed query and acts on the result the
 * user taps. Every text change reruns filterBooks over the whole cache. An empty query, or one
 * with no matches, hides the list and shows the help layout instead. Tapping a result opens
 * MemberActivity when MemberCache.count is 0. Otherwise it asks for confirmation, calls
 * MemberApi.addMember and returns the member as the "book" extra with RESULT_OK. Both Cancel and
 * the back key go through closeSearch, which hides the keyboard and clears the cached member list.
 */
package main.books;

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

import main.api.MemberApi;
import main.books.model.Member;
import main.books.model.MemberCache;
import main.books.ui.SearchResultAdapter;

import member.MemberActivity;

import tools.dialog.ConfirmDialog;
import tools.dialog.DialogUtils;
import tools.dialog.OnDialogResultListener;
import tools.loading.LoadingDialog;

public class BooksSearchActivity extends BaseActivity2 {
    private EditText searchEdit;
    private TextView cancelButton;
    private ViewGroup helpLayout;
    private ListView listView;
    private SearchResultAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.books_search_layout);
        adapter = new SearchResultAdapter(this);
        listView = (ListView) findViewById(R.id.listview);
        // The list stays hidden until a query produces at least one match, so the help layout is
        // what the user sees first.
        listView.setVisibility(View.GONE);
        listView.setAdapter(adapter);

        helpLayout = (ViewGroup) findViewById(R.id.help_layout);
        cancelButton = (TextView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field resets the screen to the help layout without touching the
                // adapter's last results.
                if (!TextUtils.isEmpty(s.toString())) {
                    filterBooks(s.toString());
                } else {
                    listView.setVisibility(View.GONE);
                    helpLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items come from the adapter's current filtered list, so a position always refers
                // to the last successful filter.
                final Member member = (Member) adapter.getItem(position);
                if (member != null) {
                    // With a count of 0 the member number is handed to MemberActivity and this
                    // screen finishes, so back from the detail screen does not return to the
                    // search.
                    if (MemberCache.count == 0) {
                        Intent intent = new Intent(BooksSearchActivity.this, MemberActivity.class);
                        intent.putExtra("memberno", member.memberNo);
                        startActivity(intent);
                        finish();
                    } else {
                        confirmBind(member);
                    }
                }
            }
        });
    }

    private void filterBooks(String words) {
        // Precondition: MemberCache.members must be non-null while this screen filters, and every
        // member's name, realName and mobile must be non-null.
        List<Member> members = MemberCache.members;
        ArrayList<Member> filters = new ArrayList<>();
        for (int i = 0; i < members.size(); i++) {
            Member book = members.get(i);
            // Case-insensitive substring match on any of the three fields. For example, the query
            // "ab" matches the name "Abby" because "abby" contains "ab". Matches keep the cache's
            // order.
            if (book.name.toLowerCase().contains(words.toLowerCase())
                    || book.realName.toLowerCase().contains(words.toLowerCase())
                    || book.mobile.toLowerCase().contains(words.toLowerCase())) {
                filters.add(book);
            }
        }
        // The adapter is only updated when something matched. With no match it keeps the previous
        // results, and the list is simply hidden.
        if (filters.size() > 0) {
            adapter.setMembers(filters);
            listView.setVisibility(View.VISIBLE);
            helpLayout.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            helpLayout.setVisibility(View.VISIBLE);
        }
    }

    private void closeSearch() {
        //关闭软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        // Drops the member list shared through MemberCache when leaving, the same as a successful
        // bind does.
        MemberCache.members = null;
        finish();
        // Called after finish() with zero resources so the screen closes without an exit
        // animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the back key, so the default back handling does not also
            // run; all other keys fall through to the superclass.
            case KeyEvent.KEYCODE_BACK: {
                closeSearch();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void confirmBind(final Member member) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setDialogTitle("我要占（" + member.name + "）会员为已有，做好服务？");
        confirmDialog.setOnConfirmListener(new OnDialogResultListener() {
            @Override
            public void onResult(int requestCode, Object result) {
                // The loading dialog is shown before the request and is dismissed only in
                // onFinished, not in onSuccess.
                LoadingDialog.show(BooksSearchActivity.this, "会员收入中...", true);
                MemberApi.addMember(BooksSearchActivity.this, empInfo, member.memberNo, new MemberApi.MemberOpCallback() {
                    @Override
                    public void onSuccess() {
                        MemberCache.members = null;
                        Intent intent = new Intent();
                        // Putting Member into an Intent extra requires the class to be Parcelable
                        // or Serializable. The caller reads the bound member back under the "book"
                        // key.
                        intent.putExtra("book", member);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFinished() {
                        LoadingDialog.dismiss();
                    }
                });
            }
        });
        confirmDialog.show();
        DialogUtils.setDialogWidth(confirmDialog);
    }
}
