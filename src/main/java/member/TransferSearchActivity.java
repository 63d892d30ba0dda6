/*
 * Lets the user find a member by name across all departments held in RequestCodes.departments and
 * pick one. Each non-empty edit of the search field runs searchMembers, which refills the adapter
 * and reveals the list. Tapping a row stores that member in the static
 * RequestCodes.selectedMember. Every way out, whether row tap, cancel or back, goes through
 * closeSearch, which hides the keyboard and finishes without animation.
 */
package member;

import android.content.Context;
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

import app.config.RequestCodes;
import member.adapter.SearchAdapter;
import member.model.Department;
import member.model.Member;

public class TransferSearchActivity extends BaseActivity2{//搜索
    private SearchAdapter adapter;
    private EditText searchEdit;
    private TextView cancelView;
    private ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_search_layout);
        adapter = new SearchAdapter(this);
        listView = (ListView)findViewById(R.id.listview);
        // The list stays hidden until the first non-empty query makes searchMembers show it.
        listView.setVisibility(View.GONE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice is handed on through a static field; the result intent is only the
                // one that started this screen.
                RequestCodes.selectedMember = adapter.getMember(position);
                closeSearch();
            }
        });
        cancelView = (TextView)findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });
        searchEdit = (EditText)findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text searches, so clearing the field leaves the previous results
                // on screen.
                if (!TextUtils.isEmpty(s.toString()))
                    searchMembers(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Matching is a case-sensitive substring test, so "ab" matches "cab" but not "AB". Members
     * with a null name are skipped. A member listed in two departments is added twice. The whole
     * result list replaces the adapter's items on each call.
     */
    private void searchMembers(String name){
        List<Department>departmentList = RequestCodes.departments;
        ArrayList<Member>members = new ArrayList<>();
        for (int i = 0; i < departmentList.size(); i++){
            Department department = departmentList.get(i);
            for (Member m: department.members){
                if (m.getName() != null){
                    if (m.getName().contains(name))
                        members.add(m);
                }
            }
        }
        adapter.setItems(members);
        listView.setVisibility(View.VISIBLE);
    }

    //退出搜索
    private void closeSearch(){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        // Every exit, including cancel and back, reports success, so the caller
        // cannot tell from the code alone whether a member was picked.
        setResult(RESULT_OK, getIntent());
        finish();
        // Zero animations make the screen disappear with no transition.
        overridePendingTransition(0, 0);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through closeSearch so the keyboard is hidden and the result is set.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            closeSearch();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
