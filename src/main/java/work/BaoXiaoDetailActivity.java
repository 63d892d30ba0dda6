/*
 * Shows one expense ticket, named by the "id" extra, and lets an approver accept or reject it.
 * onCreate reads the id and the can_check flag, binds the views and starts loadDetail. loadDetail
 * posts getBaoXiaoInfo with the employee's ticket, then fills the header fields and hands a list
 * of ReimbursementInfo rows to the adapter. submitAudit asks for confirmation, posts trialBaoXiao
 * with flag 1 or 2, writes that flag into RequestCodes.selectedItem and finishes with RESULT_OK.
 * Each request shows LoadingDialog first and closes it in the callback's onFinished.
 */
package work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.config.RequestCodes;
import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;

import net.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.dialog.DialogUtils;
import tools.dialog.IosAlertDialog;
import tools.loading.LoadingDialog;

import work.adapter.ExpenseDetailAdapter;
import work.model.ReimbursementInfo;

/**
 * 报销详情
 */
public class BaoXiaoDetailActivity extends BaseActivity2 {
    private ListView listView;
    private ExpenseDetailAdapter adapter;
    private TextView nameView;
    private TextView amountView;
    private TextView flagView;
    private TextView timeView;

    private ViewGroup bottomLayout;
    private TextView acceptView, rejectView;

    /**
     * Server id of the ticket on screen, sent as "id" in both the detail request and the audit
     * request.
     */
    private String ticketId;
    /**
     * Only the value 1 shows the accept/reject bar; 0, which is also the default when the extra is
     * absent, leaves the bar at its layout visibility.
     */
    private int canCheck;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_baoxiao_detail_layout);

        ticketId = getIntent().getStringExtra("id");
        canCheck = getIntent().getIntExtra("can_check", 0);
        initBackButton();

        initViews();
        initListeners();
        // Must run after initViews, because its callback writes into the text views and the
        // adapter that initViews creates.
        loadDetail();
    }
    public void initViews(){
        listView = (ListView) findViewById(R.id.listview);
        nameView = (TextView) findViewById(R.id.name);
        amountView = (TextView) findViewById(R.id.amount);
        flagView = (TextView) findViewById(R.id.flag);
        timeView = (TextView) findViewById(R.id.time);
        adapter = new ExpenseDetailAdapter(this);
        listView.setAdapter(adapter);
        bottomLayout = (ViewGroup) findViewById(R.id.bottom_layout);
        acceptView = (TextView) findViewById(R.id.accept);
        rejectView = (TextView) findViewById(R.id.reject);

        // The bar is only ever made visible here and is never hidden in code, so whether auditing
        // is allowed is fixed for the life of the screen.
        if(canCheck == 1){
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }
    public void initListeners(){
        rejectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2 means reject. The same number is used for the dialog title, for the "flag"
                // field of the request and for selectedItem.flag.
                submitAudit(2);
            }
        });
        acceptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 means approve, following the same numbering as reject.
                submitAudit(1);
            }
        });
    }
    public void loadDetail(){
        // This dialog is closed by the callback's onFinished below, not by onSuccess.
        LoadingDialog.show(this,"载入中...",true);
        String json = String.format("{\"Interface\":\"getBaoXiaoInfo\",\"ticket\":\"%s\",\"id\":\"%s\"}",
                empInfo.getTicket() , ticketId);
        ApiClient.submitJson(this, json, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try{
                    JSONObject dataObj = response.getJSONObject("data");
                    // Each header field is written only when its key is present, so a missing key
                    // keeps whatever text the layout already shows.
                    if(dataObj.has("name")){
                        nameView.setText(dataObj.getString("name"));
                    }
                    if(dataObj.has("amount")){
                        amountView.setText(dataObj.getString("amount"));
                    }
                    if(dataObj.has("time")){
                        timeView.setText(dataObj.getString("time"));
                    }
                    if(dataObj.has("flag")){
                        // Server flag 0 maps to pending approval, 1 to approved and 2 to rejected;
                        // any other number leaves flagView unchanged.
                        if(dataObj.getInt("flag") == 0){
                            flagView.setText("待审批");
                        }else if(dataObj.getInt("flag") == 1){
                            flagView.setText("已审批");
                        }else if(dataObj.getInt("flag") == 2){
                            flagView.setText("驳回");
                        }
                    }
                    // Unlike the header keys, "item" and every row key are required. A missing one
                    // throws JSONException, which the catch below takes, so the adapter is not
                    // updated even though the header fields set above remain.
                    JSONArray itemArr = dataObj.getJSONArray("item");
                    ArrayList<ReimbursementInfo> alist = new ArrayList<ReimbursementInfo>();
                    for (int i = 0; i < itemArr.length(); i++) {
                        JSONObject obj = itemArr.getJSONObject(i);
                        ReimbursementInfo info = new ReimbursementInfo();
                        info.type = obj.getString("type_name");
                        info.time = obj.getString("generate_date");
                        info.amount = obj.getString("money");
                        info.content = obj.getString("note");
                        JSONArray filesArr = obj.getJSONArray("files");
                        // Attachment entries are added to info.images in the order the server
                        // lists them; an empty "files" array leaves the row with no images.
                        for (int j = 0; j < filesArr.length(); j++) {
                            info.images.add(filesArr.getString(j));
                        }
                        alist.add(info);
                    }
                    // Replaces the adapter's rows with the newly parsed list.
                    adapter.setItems(alist);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }
        });
    }

    private void submitAudit(final int flag){
        final IosAlertDialog dialog = new IosAlertDialog(this, R.style.VersionAlert);
        // Only 1 and 2 are passed in, so one of these two titles is always set.
        if(flag == 2){
            dialog.setDialogTitle("亲，确定驳回该笔报销单？");
        }else if(flag == 1){
            dialog.setDialogTitle("亲，确定审核通过该笔报销单？");

        }
        dialog.setOnButtonClickListener(new IosAlertDialog.OnIosButtonListener() {
            @Override
            public void onButtonClick(int which) {
                dialog.dismiss();
                // Button index 1 is taken as the confirm button; any other button only closes the
                // dialog and sends nothing.
                if (which == 1) {
                    LoadingDialog.show(BaoXiaoDetailActivity.this, "载入中...", true);
                    // flag is an int but goes through %s, so it is sent as a JSON string, e.g.
                    // flag 2 becomes "flag":"2".
                    String json = String.format("{\"Interface\":\"trialBaoXiao\",\"ticket\":\"%s\",\"id\":\"%s\",\"flag\":\"%s\"}" ,
                            empInfo.getTicket(), ticketId,flag);
                    ApiClient.submitJson(BaoXiaoDetailActivity.this, json, new ApiClient.ResponseCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            try{
                                // RESULT_OK is only set once the success message's onFinished
                                // fires. The caller gets an empty intent and updates the row it
                                // handed over in RequestCodes.selectedItem with the decision.
                                LoadingDialog.show(BaoXiaoDetailActivity.this,"审批成功",new LoadingDialog.LoadingCallback() {
                                    @Override
                                    public void onFinished() {
                                        // Null-guarded so the screen still returns RESULT_OK when
                                        // it was opened without a selected row.
                                        if (RequestCodes.selectedItem != null) RequestCodes.selectedItem.flag = flag;
                                        Intent intent = new Intent();
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                });
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinished() {
                            LoadingDialog.dismiss();
                        }
                    });
                }
            }
        });
        dialog.show();
        DialogUtils.setDialogWidth(dialog);

    }
}
