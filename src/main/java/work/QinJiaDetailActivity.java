/*
 * Shows one leave request passed in the "info" extra and lets an approver accept or reject it.
 * initData fills the views from that LeaveDetail, so it must run after initViews. Accept and
 * Reject both open a confirmation dialog with the decision as flag 1 or 2. Confirming posts
 * trialQinJia with the leave id and that flag. After the success notice, the detail is updated
 * with the flag and goes back through RequestCodes.cachedLeaveDetail as the screen finishes with
 * RESULT_OK.
 */
package work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import org.json.JSONObject;

import app.config.RequestCodes;
import base.BaseActivity2;
import net.ApiClient;
import tools.dialog.DialogUtils;
import tools.dialog.IosAlertDialog;
import tools.image.GlideImageLoader;
import tools.loading.LoadingDialog;

import work.model.LeaveDetail;

public class QinJiaDetailActivity extends BaseActivity2 {

    private ViewGroup bottomLayout;
    private TextView acceptView;
    private TextView rejectView;

    private ImageView headImage;
    private TextView nameView;
    private TextView flagView;
    private TextView typeView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView hourView;
    private TextView contentView;
    private ViewGroup imageLayout;

    private LeaveDetail leaveDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_qinjia_detail_layout);
        initBackButton();
        initViews();
        initListeners();
        initData();
    }

    public void initViews() {
        bottomLayout = findViewById(R.id.bottom_layout);
        imageLayout = findViewById(io.rong.imkit.R.id.image_layout);
        headImage = findViewById(R.id.headimgurl);
        acceptView = findViewById(R.id.accept);
        rejectView = findViewById(R.id.reject);
        nameView = findViewById(R.id.name);
        flagView = findViewById(R.id.flag);
        typeView = findViewById(R.id.type);
        startTimeView = findViewById(R.id.starttime);
        endTimeView = findViewById(R.id.endtime);
        hourView = findViewById(R.id.hour);
        contentView = findViewById(R.id.content);
    }

    public void initListeners() {

        rejectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAuditDialog(2);
            }
        });

        acceptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAuditDialog(1);
            }
        });
    }

    public void initData() {

        // The starting intent must carry a LeaveDetail under "info"; every view below is filled
        // from it.
        leaveDetail = (LeaveDetail) getIntent().getSerializableExtra("info");
        // The approve and reject bar is shown only when approvable is 1. Otherwise it keeps the
        // visibility set by the layout.
        if(leaveDetail.approvable == 1){
            bottomLayout.setVisibility(View.VISIBLE);
        }

        GlideImageLoader.loadRoundedImage(QinJiaDetailActivity.this,leaveDetail.headImgUrl,headImage,5, R.drawable.headimgurl_black_background);
        nameView.setText(leaveDetail.name);
        typeView.setText(leaveDetail.type);
        startTimeView.setText(leaveDetail.startTime);
        endTimeView.setText(leaveDetail.endTime);
        contentView.setText(leaveDetail.reason);
        hourView.setText(leaveDetail.hour);
        // Flag 0 reads as pending, 1 as approved and 2 as rejected; any other value keeps the
        // layout's text.
        if(leaveDetail.flag == 0){
            flagView.setText("待审批");
        }else if(leaveDetail.flag == 1){
            flagView.setText("已通过");
        }else if(leaveDetail.flag == 2){
            flagView.setText("已驳回");
        }
    }

    /**
     * The flag is both the decision sent to the server and the value written into the detail on
     * success: 1 approves, 2 rejects.
     */
    private void showAuditDialog(final int flag){
        final IosAlertDialog dialog = new IosAlertDialog(QinJiaDetailActivity.this, R.style.VersionAlert);
        if(flag == 2){
            dialog.setDialogTitle("亲，确定驳回该笔请假单？");
        }else if(flag == 1){
            dialog.setDialogTitle("亲，确定审核通过该笔请假单？");
        }
        dialog.setOnButtonClickListener(new IosAlertDialog.OnIosButtonListener() {
            @Override
            public void onButtonClick(int btn) {
                dialog.dismiss();
                // Only button 1 sends the decision; any other button just closes the dialog.
                if(btn == 1) {
                    LoadingDialog.show(QinJiaDetailActivity.this,"载入中...",true);
                    // The int flag is formatted with %s, so the server receives it as a quoted
                    // string such as "2".
                    String requestJson = String.format("{\"Interface\":\"trialQinJia\",\"ticket\":\"%s\",\"id\":\"%s\",\"flag\":\"%s\"}", empInfo.getTicket(), leaveDetail.id, flag);
                    ApiClient.submitJson(QinJiaDetailActivity.this, requestJson, new ApiClient.ResponseCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // The try covers only showing the success notice. The flag and the
                            // static field change after that notice finishes.
                            try {
                                LoadingDialog.show(QinJiaDetailActivity.this, "审批成功", new LoadingDialog.LoadingCallback() {
                                    @Override
                                    public void onFinished() {
                                        // The caller gets the detail, with the decision as its
                                        // flag, through the static field, and the result intent
                                        // carries no extras.
                                        leaveDetail.flag = flag;
                                        RequestCodes.cachedLeaveDetail = leaveDetail;
                                        Intent intent = new Intent();
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinished() {
                            // Closes the loading dialog opened before the request.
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
