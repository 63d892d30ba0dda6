/*
 * Shows one work journal fetched by the id passed in the intent and, when the server allows it,
 * lets the user rate it and comment on it. onCreate sets the rating bar, comment box and submit
 * button to read-only, and the getJournalDetail response fills the text views, the copied-member
 * line and the image tiles. The same response turns those controls back on only when can_check is
 * 1. submitReview then posts the comment and star rating with the CheckJournal request and closes
 * the screen with RESULT_OK on success.
 */
package work;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity2;
import session.UserSession;
import cn.dmuzhi.www.superguide.R;
import net.ApiClient;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.loading.LoadingDialog;
import tools.util.text.StringUtils;
import tools.image.ImageGallery;
import tools.photoview.PhotoViewActivity;

/**
 * 工作日志详情
 */

public class JournalDetailActivity extends BaseActivity2 {
    private TextView stateView;
    private TextView timeView;
    private TextView createrView;
    private TextView typeView;
    private TextView summaryView;
    private TextView experienceView;
    private TextView solutionView;
    private TextView planView;
    private TextView ccmanView;

    private ViewGroup imageLayout;
    private ViewGroup attachmentLayout;
    private ViewGroup attachmentSection;
    private MaterialRatingBar ratingBar;
    private EditText commentInput;
    private TextView submitButton;
    private TextView attachmentTitle;

    /**
     * Read once from the intent's id extra and sent with both the detail request and the review.
     */
    private String journalId; // 日志id
    /**
     * Collects the file paths from the detail response and is handed to the photo viewer when a
     * tile is tapped.
     */
    private ArrayList<String> imagePaths=new ArrayList<>();
    private int currentIndex=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_rizhi_detail_layout);
        journalId = getIntent().getStringExtra("id");

        bindViews();
        initBackButton();

        loadDetail();

        // 评分 可以评分之后重新打开
        ratingBar.setIsIndicator(true);
        submitButton.setVisibility(View.GONE);
        commentInput.setEnabled(false);
    }

    public void bindViews(){
        stateView=(TextView)findViewById(R.id.state);
        timeView=(TextView)findViewById(R.id.time);
        createrView=(TextView)findViewById(R.id.creater);
        typeView=(TextView)findViewById(R.id.type);
        summaryView=(TextView)findViewById(R.id.summary);
        experienceView=(TextView)findViewById(R.id.experience);
        solutionView=(TextView)findViewById(R.id.solution);
        planView=(TextView)findViewById(R.id.plan);
        ccmanView=(TextView)findViewById(R.id.ccman);

        imageLayout=(ViewGroup)findViewById(io.rong.imkit.R.id.image_layout);//图片布局
        attachmentLayout=(ViewGroup)findViewById(R.id.fujian_layout);
        attachmentSection=(ViewGroup)findViewById(R.id.layout_fujian);
        ratingBar =(MaterialRatingBar) findViewById(R.id.rating_grade);
        commentInput=(EditText)findViewById(R.id.comment);
        submitButton=(TextView)findViewById(R.id.submit);
        attachmentTitle=(TextView)findViewById(R.id.tv_fujian);
    }

    public void setListeners(){
        // Called only when the response allows reviewing, so otherwise the submit button has no
        // click handler.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReview();
            }
        });
    }

    // 加载工作日志
    public void loadDetail(){
        LoadingDialog.show(this, "载入中...", true);

        String jsonStr=String.format("{\"Interface\":\"getJournalDetail\",\"ticket\":\"%s\",\"id\":\"%s\"}", UserSession.getTicket(), journalId);
        ApiClient.submitJson(this, jsonStr, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try{
                    JSONObject json=response.getJSONObject("data");

                    // 0->未点评 其他->已点评
                    if(json.getInt("flag")==0){
                        stateView.setText("未点评");
                    }else {
                        stateView.setText("已点评");
                        commentInput.setText(json.getString("check_text"));
                        applyRating(json.getDouble("check_star"));
                    }

                    // 可点评时开放点评功能
                    if(json.getInt("can_check")==1){
                        ratingBar.setIsIndicator(false);
                        submitButton.setVisibility(View.VISIBLE);
                        commentInput.setEnabled(true);
                        setListeners();
                    }

                    // 显示日志内容
                    timeView.setText(json.getString("add_time"));
                    createrView.setText(json.getString("username"));
                    typeView.setText(json.getString("gz_type"));
                    summaryView.setText(json.getString("gz_zj"));
                    experienceView.setText(json.getString("gz_xd"));
                    solutionView.setText(json.getString("gz_jjff"));
                    planView.setText(json.getString("gz_jh"));

                    //抄送人
                    JSONArray _jsons=json.getJSONArray("caosong_user");
                    List<String> created=new ArrayList<String>();
                    for(int i=0;i<_jsons.length();i++){
                        created.add(_jsons.getString(i));
                    }
                    ccmanView.setText(StringUtils.join(created,','));

                    // 附件
                    JSONArray _jimgs=json.getJSONArray("files");
                    // Files are shown as image tiles; with none, the title reads as empty and the
                    // section is hidden.
                    if(_jimgs.length()>0){
                        for (int i = 0; i < _jimgs.length(); i++) {
                            imagePaths.add(_jimgs.getString(i));
                        }
                        ImageGallery.addImages(JournalDetailActivity.this, imagePaths, imageLayout, new ImageGallery.ImageTileListener() {
                            @Override
                            public void onTileRemoved(Object userData) {
                            }

                            @Override
                            public void onTileClick() {
                                Intent intent = new Intent(JournalDetailActivity.this, PhotoViewActivity.class);
                                Bundle bundle = new Bundle();
                                // The viewer opens at the first image, whichever tile was tapped.
                                bundle.putInt("position", 0);
                                bundle.putStringArrayList("imgs", imagePaths);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                    }else{
                        attachmentTitle.setText("附件（暂无）");
                        attachmentSection.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // A missing or mistyped field stops filling the views at that point and is
                    // only printed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }
        });
    }

    private void applyRating(double rating){
        // The double reaches a float through its decimal text; for example, 4.5 becomes "4.5" and
        // then 4.5f.
        ratingBar.setRating(Float.valueOf(""+rating));
    }

    // 日志点评
    private void submitReview(){
        // An empty comment blocks submission; the rating itself is not checked.
        if(TextUtils.isEmpty(commentInput.getText().toString())) {
            Toast.makeText(JournalDetailActivity.this, "请输入点评内容", Toast.LENGTH_SHORT).show();
            return;
        }

        LoadingDialog.show(this, "载入中...", true);

        // 点评内容经 JSONObject.quote 转义并加引号
        String jsonStr=String.format("{\"Interface\":\"CheckJournal\",\"ticket\":\"%s\",\"id\":\"%s\",\"check_text\":%s,\"check_star\":\"%s\"}",UserSession.getTicket(),journalId,JSONObject.quote(commentInput.getText().toString()), ratingBar.getRating());
        // check_star is sent as the float's text inside quotes, so a rating of 4 is sent as "4.0".
        ApiClient.submitJson(this, jsonStr, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // RESULT_OK is set only after the success notice finishes, and the screen then
                // closes.
                LoadingDialog.show(JournalDetailActivity.this, "点评成功", new LoadingDialog.LoadingCallback() {
                    @Override
                    public void onFinished() {
                        setResult(Activity.RESULT_OK, getIntent());
                        finish();
                    }
                });
            }

            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }
        });
    }
}
