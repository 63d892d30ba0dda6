/*
 * Filters employees from the department list that the opening screen put in
 * RequestCodes.departments, and lets the user toggle them. Each non-empty change to the search
 * text rebuilds the result grid. Accept stores the toggled members in RequestCodes.selectedPeople
 * and closes. Cancel, back and a successful accept all go through closeSearch, which hides the
 * keyboard, returns RESULT_OK and finishes with no animation.
 */
package work;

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
import android.widget.GridView;
import android.widget.TextView;

import app.config.RequestCodes;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import member.adapter.EmpAdapter;
import member.model.Department;
import member.model.Member;

/**
 * 搜索人员
 */
public class ChosePeopleSearchActivity extends BaseActivity2 {

    private TextView acceptView;
    private TextView cancelView;
    private EditText searchEdit;
    private GridView resultGrid;
    private EmpAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chose_people_search_layout);
        adapter = new EmpAdapter(this);

        acceptView = (TextView) findViewById(R.id.accept);
        resultGrid = (GridView) findViewById(R.id.gridview);
        // Hidden until the first non-empty search; search makes it visible and nothing hides it
        // again.
        resultGrid.setVisibility(View.GONE);
        resultGrid.setAdapter(adapter);
        resultGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Member model = adapter.getEmployee(position);
                if(model.getStatus() == 1){
                    model.setStatus(0);
                }else{
                    model.setStatus(1);
                }
                adapter.notifyDataSetChanged();
            }
        });
        cancelView = (TextView) findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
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
                // Empty text skips the search, so clearing the field leaves the previous results
                // on screen.
                if(!TextUtils.isEmpty(s.toString())){
                    search(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        acceptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Member> datas = adapter.getItems();
                List<Member> emps = new ArrayList<Member>();
                for(Member model : datas){
                    if(model.getStatus() == 1){
                        emps.add(model);
                    }
                }

                // With nothing toggled, accept does nothing and the screen stays open.
                if(emps.size() != 0){
                    RequestCodes.selectedPeople = emps;
                    closeSearch();
                }
            }
        });
    }

    /**
     * Rebuilds the result list by scanning every member of every department. A member matches when
     * its name or its avatar string contains the typed text as a case-sensitive substring, e.g.
     * "ab" matches a name "xaby" but not "XABY".
     */
    private void search(String name){
        // Precondition: the opener must set this field before launching, since depts.size() is
        // called on it directly.
        List<Department> depts = RequestCodes.departments;
        ArrayList<Member> list = new ArrayList<Member>();
        for(int i=0; i< depts.size(); i++){
            List<Member> empList = depts.get(i).members;
            for(Member emp : empList){
                if((emp.getName() != null && emp.getName().contains(name)) || (emp.getAvatar() != null && emp.getAvatar().contains(name))){
                    list.add(emp);
                }
            }
        }
        adapter.setItems(list);
        resultGrid.setVisibility(View.VISIBLE);
    }

    private void closeSearch(){
        InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard through the search field's window token before the activity goes
        // away.
        manager.hideSoftInputFromWindow(searchEdit.getWindowToken(),0);

        // RESULT_OK is returned on every close, so the caller cannot use the result code to tell
        // cancel from accept.
        setResult(RESULT_OK, ChosePeopleSearchActivity.this.getIntent());
        finish();
        overridePendingTransition(0,0);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back is routed to closeSearch and consumed by returning true; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeSearch();
        } else {
            result= super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
