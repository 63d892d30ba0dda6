/*
 * Lets an employee hand the member given by the "memberno" extra over to a colleague. It loads
 * departments with their employees, selects the first department and shows its staff in a grid.
 * Tapping a department swaps the grid contents. Tapping an employee, or getting one back from the
 * search screen, opens a confirm dialog and then sends the transfer. A successful transfer returns
 * RESULT_OK with the member number to the caller and finishes.
 */
package member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import member.adapter.DeptAdapter;
import member.adapter.EmpAdapter;
import member.model.Department;
import member.model.Member;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.dialog.ConfirmDialog;
import tools.dialog.DialogUtils;
import tools.dialog.OnDialogResultListener;

import app.config.RequestCodes;

import base.BaseActivity2;

public class TransferActivity extends BaseActivity2 {
    /**
     * 查找
     */
    private ViewGroup searchLayout;
    /**
     * 组织列表
     */
    private ListView deptList;
    /**
     * 组织列表适配器
     */
    private DeptAdapter deptAdapter;
    /**
     * 员工列表
     */
    private GridView empGrid;

    /**
     * Holds the employees of whichever department is selected in deptAdapter.
     */
    private EmpAdapter empAdapter;
    /**
     * 会员号
     */
    private String memberNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_transfer_layout);
        memberNo = getIntent().getStringExtra("memberno");
        initBackButton();
        bindViews();
        setListeners();
        loadDepartments();
    }

    public void bindViews() {
        this.searchLayout = (ViewGroup) this.findViewById(R.id.search_layout);
        deptList = (ListView) this.findViewById(R.id.listview);
        empGrid = (GridView) this.findViewById(R.id.gridview);

        deptAdapter = new DeptAdapter(this);
        deptList.setAdapter(deptAdapter);

        empAdapter = new EmpAdapter(this);
        empGrid.setAdapter(empAdapter);
    }

    public void setListeners() {

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The department list reaches the search screen through the static
                // RequestCodes.departments field. The search screen's choice comes back in
                // RequestCodes.selectedMember.
                RequestCodes.departments = deptAdapter.items;
                // Cleared first, so a search that returns without choosing anyone leaves it null
                // and onActivityResult does nothing.
                RequestCodes.selectedMember = null;
                Intent intent = new Intent(TransferActivity.this, TransferSearchActivity.class);
                startActivityForResult(intent, RequestCodes.TRANSFER);
                // Passing 0 for both animations switches to the search screen without a
                // transition.
                overridePendingTransition(0, 0);
            }
        });

        deptList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Department dept = deptAdapter.getDept(position);
                // Tapping the department already selected does nothing, so the grid is not reset.
                if (!dept.selected) {
                    deptAdapter.selectItem(position);
                    empAdapter.setItems(dept.members);
                }
            }
        });

        empGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Member member = empAdapter.getEmployee(position);
                transferTo(member);
            }
        });
    }

    //载入组织结构和人员信息
    public void loadDepartments() {
        // Parses "data" into departments, each with a "dept" name and an "emp" array of id, name
        // and avatar. Only the first department is marked selected, and its members fill the grid
        // so the two lists agree on first display. An empty array leaves the grid unchanged.
        MemberClient.getTransferInfo(this, empInfo, new MemberClient.Callback() {
            @Override
            public void onSuccess(JSONObject res) {
                try {
                    JSONArray d = res.getJSONArray("data");
                    List<Department> deptItems = new ArrayList<>();
                    for (int i = 0; i < d.length(); i++) {
                        JSONObject dept = d.getJSONObject(i);
                        Department dp = new Department();
                        dp.name = dept.getString("dept");
                        if (i == 0) {
                            dp.selected = true;
                        }
                        dp.members = new ArrayList<Member>();
                        JSONArray emp = dept.getJSONArray("emp");
                        for (int j = 0; j < emp.length(); j++) {
                            JSONObject em = emp.getJSONObject(j);
                            Member member = new Member();
                            member.setId(em.getString("id"));
                            member.setName(em.getString("name"));
                            member.setAvatar(em.getString("headimgurl"));
                            dp.members.add(member);
                        }
                        deptItems.add(dp);
                    }
                    deptAdapter.setItems(deptItems);
                    if (deptItems.size() > 0) {
                        empAdapter.setItems(deptItems.get(0).members);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    //转接
    private void transferTo(final Member employee) {
        // Both direct taps and search results go through this dialog, so a transfer always
        // requires confirmation.
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setDialogTitle("我要转接TA给【" + employee.getName() + "】");
        dialog.setOnConfirmListener(new OnDialogResultListener() {
            @Override
            public void onResult(int result, Object data) {
                // The result and data arguments are not inspected. Nothing in this method closes
                // the screen on failure; it stays open.
                MemberClient.pushTransferInfo(TransferActivity.this, empInfo, employee.getId(), memberNo, new MemberClient.Callback() {
                    @Override
                    public void onSuccess(JSONObject res) {
                        // The caller receives this as a TRANSFER result and can identify the
                        // member by "memberno".
                        Intent d = new Intent();
                        d.putExtra("memberno", memberNo);
                        setResult(RESULT_OK, d);
                        finish();
                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });
        dialog.show();
        DialogUtils.setBottomSheetWidth(dialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCodes.TRANSFER) {
                // The search screen hands its choice over through the static field, not the result
                // intent.
                if (RequestCodes.selectedMember != null) {
                    transferTo(RequestCodes.selectedMember);
                }
            }
        }
    }
}
