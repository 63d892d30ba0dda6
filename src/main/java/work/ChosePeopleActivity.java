/*
 * Lets the user pick one or more employees, grouped by department. loadData posts getTransferInfo,
 * builds Department objects with their Member lists, marks the first department as selected and
 * shows its members in the grid. Tapping a department swaps the grid to its members, and tapping
 * an employee toggles that Member's status between 1 and 0. Accept gathers every status-1 member
 * from all departments into RequestCodes.selectedPeople. The search layout instead publishes the
 * departments through RequestCodes.departments and opens ChosePeopleSearchActivity, whose result
 * can also end this screen.
 */
package work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.config.RequestCodes;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import member.adapter.DeptAdapter;
import member.adapter.EmpAdapter;
import member.model.Department;
import member.model.Member;

import net.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.loading.LoadingDialog;

/**
 * 选择员工
 */
public class ChosePeopleActivity extends BaseActivity2 {


    private TextView acceptView;
    private ViewGroup searchLayout;
    private ListView deptListView;
    private GridView employeeGrid;
    // 部门
    private DeptAdapter deptAdapter;
    // 员工列表
    private EmpAdapter employeeAdapter;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chose_people_layout);
        initBackButton();

        initViews();
        initListeners();
        loadData();
    }
    public void initViews(){
        acceptView = (TextView) findViewById(R.id.accept);
        searchLayout = (ViewGroup) findViewById(R.id.search_layout);
        deptListView = (ListView) findViewById(R.id.listview);
        employeeGrid = (GridView) findViewById(R.id.gridview);
        deptAdapter = new DeptAdapter(this);
        deptListView.setAdapter(deptAdapter);
        employeeAdapter = new EmpAdapter(this);
        employeeGrid.setAdapter(employeeAdapter);


    }

    public void initListeners(){
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen reads the department list from this static field, not from the
                // intent, so it has to be set before the activity starts.
                RequestCodes.departments = deptAdapter.items;
                Intent intent = new Intent(ChosePeopleActivity.this,ChosePeopleSearchActivity.class);
                startActivityForResult(intent,RequestCodes.searchRequestCode);
                // Passing 0,0 turns off the open animation, matching the unanimated close in the
                // search screen.
                overridePendingTransition(0,0);
            }
        });
        deptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Department dept = deptAdapter.getDept(position);
                // Tapping the department that is already selected does nothing, so the grid is not
                // reloaded.
                if(!dept.selected){
                    deptAdapter.selectItem(position);
                    employeeAdapter.setItems(dept.members);
                }
            }
        });

        employeeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Member model = employeeAdapter.getEmployee(position);
                // Status 1 means chosen; any other value, including a fresh Member's default,
                // becomes 1 on the next tap.
                if(model.getStatus() == 1){
                    model.setStatus(0);
                }else{
                    model.setStatus(1);
                }
                employeeAdapter.notifyDataSetChanged();
            }
        });

        acceptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every department is scanned, not only the one shown, so picks made in several
                // departments all count: two in one and one in another give three.
                List<Department> depts = deptAdapter.getItems();
                List<Member> emps = new ArrayList<Member>();
                for(Department dept :depts){
                    List<Member> alist = dept.members;
                    for (Member model : alist){
                        if(model.getStatus() == 1){
                            emps.add(model);
                        }
                    }
                }
                // 至少要选择一个人员
                if(emps.size() != 0){
                    // The chosen members go back through this static field, and the starting
                    // intent is returned unchanged.
                    RequestCodes.selectedPeople = emps;
                    setResult(RESULT_OK, ChosePeopleActivity.this.getIntent());
                    finish();
                }
            }
        });
    }

    public void loadData(){
        LoadingDialog.show(ChosePeopleActivity.this,"载入中...",true);
        String json = String.format("{\"Interface\":\"getTransferInfo\",\"ticket\":\"%s\"}",
                empInfo.getTicket());
        ApiClient.submitJson(ChosePeopleActivity.this, json, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray emps = response.getJSONArray("data");
                    List<Department> depts = new ArrayList<Department>();
                    for(int i=0; i < emps.length(); i ++){
                        JSONObject obj = emps.getJSONObject(i);
                        Department dept = new Department();
                        dept.name = obj.getString("dept");
                        // Index 0 is marked selected to match the grid, which is filled with the
                        // first department's members below.
                        if(i == 0){
                            dept.selected = true;
                        }
                        dept.members = new ArrayList<Member>();
                        JSONArray empArr = obj.getJSONArray("emp");
                        for(int j=0; j < empArr.length(); j ++){
                            // obj is reused for each employee; the department object is no longer
                            // needed once its "emp" array has been read.
                            obj = empArr.getJSONObject(j);
                            Member model = new Member();
                            model.setId(obj.getString("id"));
                            model.setName(obj.getString("name"));
                            model.setAvatar(obj.getString("headimgurl"));
                            dept.members.add(model);
                        }
                        depts.add(dept);
                    }
                    deptAdapter.setItems(depts);
                    // Guards an empty "data" array, which would leave both the list and the grid
                    // empty.
                    if(depts.size() > 0){
                        employeeAdapter.setItems(depts.get(0).members);
                    }

                } catch (Exception e) {
                    // A parse error ends the loop early; if it happens before setItems, the
                    // department list is not updated.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen reports RESULT_OK even for cancel and back, so whether selectedPeople
        // is set decides if this screen closes too.
        if(resultCode == RESULT_OK && requestCode == RequestCodes.searchRequestCode){
            // 搜索结果返回
            if(RequestCodes.selectedPeople != null){
                setResult(RESULT_OK, ChosePeopleActivity.this.getIntent());
                finish();
            }

        }
    }
}
