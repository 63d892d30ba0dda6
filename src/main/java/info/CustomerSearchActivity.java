/*
 * Lets the user pick a search field, enter text and send a QueryMember request, then lists the
 * matching members; tapping one opens MemberActivity for that member and closes this screen.
 * onCreate finds the views, then builds the adapter, then adds listeners, so each step can use the
 * fields the step before it set. searchType is shared state: the picker sets it, and submitSearch
 * refuses to send while it is still 0.
 */
package info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;

import member.MemberActivity;

import main.books.model.Member;
import main.books.ui.MemberListAdapter;

import net.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.dialog.DialogUtils;
import tools.dialog.ItemListDialog;
import tools.dialog.OnDialogResultListener;
import tools.loading.LoadingDialog;
import tools.pickerview.model.PickerItem;

public class CustomerSearchActivity extends BaseActivity2 {
    private LinearLayout layoutType;
    private TextView typeText;
    private EditText searchInput;
    private TextView submitButton;
    private ListView resultList;
    private MemberListAdapter resultAdapter;
    /**
     * 0 means no type has been chosen yet; the picker sets it to 1, 2 or 3 from the chosen item's
     * id.
     */
    private int searchType = 0;  //搜索类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_search);

        initViews();
        // Must run after initViews, because it attaches the adapter to resultList, which is only
        // assigned there.
        initAdapter();
        setListeners();
        initBackButton();
    }

    public void initViews() {
        layoutType = (LinearLayout) findViewById(R.id.layout_type);
        typeText = (TextView) findViewById(R.id.tv_type);
        searchInput = (EditText) findViewById(R.id.et_content);
        submitButton = (TextView) findViewById(R.id.btn_submit);
        resultList = (ListView) findViewById(R.id.list);
    }

    public void setListeners() {
        layoutType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypePicker();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSearch();
            }
        });

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current member list, so a tap gives the member
                // from the most recent successful search.
                Member member = (Member) resultAdapter.getItem(position);
                Intent i = new Intent(CustomerSearchActivity.this, MemberActivity.class);
                i.putExtra("memberno", member.memberNo);
                // The member number and a type of 1 go to MemberActivity; finish() then removes
                // this search screen, so going back skips past it.
                i.putExtra("type", 1);
                startActivity(i);
                finish();
            }
        });
    }

    public void initAdapter() {
        resultAdapter = new MemberListAdapter(this, empInfo);
        resultList.setAdapter(resultAdapter);
    }

    // 显示搜索类型
    private void showTypePicker() {
        // Builds three options whose ids 1, 2 and 3 become searchType, which is later sent as the
        // request's type field.
        ArrayList<PickerItem> dataset = new ArrayList<>();
        PickerItem item;

        item = new PickerItem();
        item.id = "1";
        item.name = "姓名";
        dataset.add(item);

        item = new PickerItem();
        item.id = "2";
            item.name = "手机";
        dataset.add(item);

        item = new PickerItem();
        item.id = "3";
        item.name = "微信昵称";
        dataset.add(item);

        ItemListDialog dialog = new ItemListDialog(this, dataset);
        dialog.setOnResultListener(new OnDialogResultListener() {
            @Override
            public void onResult(int which, Object result) {
                // A negative which counts as no selection and leaves typeText and searchType
                // unchanged.
                if (which >= 0) {
                    PickerItem item = (PickerItem)result;
                    typeText.setText(item.name);
                    // Parses the id string, so choosing the second option (id "2") sets searchType
                    // to 2.
                    searchType = Integer.valueOf(item.id);
                }
            }
        });
        dialog.show();
        DialogUtils.setBottomSheetWidth(dialog);
    }


    // 提交搜索
    private void submitSearch() {
        // The type is checked before the text, so when neither is set only the type prompt
        // appears.
        if (searchType == 0) {
            Toast.makeText(this, "请选择搜索类型", Toast.LENGTH_SHORT).show();
            return;
        }

        final String content = searchInput.getText().toString();
        // isEmpty rejects only zero-length text; text made only of spaces is still sent.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }

        LoadingDialog.show(this, "载入中...", true);
        // 搜索内容经 JSONObject.quote 转义后作为 JSON 字符串写入
        ApiClient.submitJson(this, String.format("{\"Interface\":\"QueryMember\",\"ticket\":\"%s\",\"type\":\"%s\",\"search_text\":%s}", empInfo.getTicket(), searchType, JSONObject.quote(content)), new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    // Each item needs all eight keys; getString throws on a missing one, the catch
                    // below then drops the whole batch, and the list keeps its previous results.
                    JSONArray list = json.getJSONArray("data");
                    ArrayList<Member> members = new ArrayList<Member>();
                    for (int i = 0; i < list.length(); ++i) {
                        JSONObject item = list.getJSONObject(i);
                        Member member = new Member();
                        member.followTime = item.getString("followtime");
                        member.webchat = item.getString("webchat");
                        member.memberNo = item.getString("memberno");
                        member.subscribed = item.getString("is_subscribe");
                        member.name = item.getString("name");
                        member.realName = item.getString("realname");
                        member.avatarUrl = item.getString("headimgurl");
                        member.mobile = item.getString("mobile");
                        members.add(member);
                    }

                    //显示搜索部分的客户结果
                    resultAdapter.setMembers(members);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinished() {
                // Closes the loading dialog that was opened just before the request.
                LoadingDialog.dismiss();
            }
        });
    }
}
