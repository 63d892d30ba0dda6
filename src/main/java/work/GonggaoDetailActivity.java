/*
 * Shows one notice fetched by id with the getGonggaoDetail request: title, time, image, digest,
 * like state, read count and readers, toppiece and nextpiece texts, the comment count and the
 * comments. The id comes from the "id" extra, and the like request (changeGonggaoZen) and the
 * comment request (pushGonggaoComment) reuse it. Two pairs of views fold the reader list and the
 * comment list in and out. The input dialog posts a new comment, which is inserted at the top of
 * the comment list. The root layout is made visible only after the detail has been parsed.
 */
package work;

import session.UserSession;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import org.json.JSONArray;
import org.json.JSONObject;

import net.ApiClient;

import tools.loading.LoadingDialog;
import tools.dialog.DialogUtils;
import tools.dialog.InputDialog;
import tools.dialog.OnDialogResultListener;
import tools.image.GlideImageLoader;

public class GonggaoDetailActivity extends BaseActivity2 {

    private TextView tv_title;
    private TextView tv_time;
    private ImageView img_image;
    private TextView tv_digest;
    private TextView tv_zan;
    private TextView tv_read;
    private TextView tv_point_title;
    private ImageView img_point;
    private TextView tv_people;
    private TextView tv_toppiece;
    private TextView tv_nextpiece;
    private TextView tv_comment;
    /**
     * The title beside img_comment_point; toggleComments swaps its text.
     */
    private TextView tv_comment_point_title;
    private ImageView img_comment_point;
    /**
     * Holds one inflated row per comment. loadDetail appends rows and pushComment inserts at the
     * top.
     */
    private ViewGroup ll_comment_container;
    private ViewGroup layout_write_comment;
    private ViewGroup root_layout;

    /**
     * Read once in onCreate before loadDetail. All three requests send it as the id field.
     */
    private String articleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_gonggao_detail_layout);
        articleId = getIntent().getStringExtra("id");
        initBackButton();
        initViews();
        initListeners();
        loadDetail();
    }

    public void initViews() {
        tv_title = (TextView) findViewById(R.id.title);
        tv_time = (TextView) findViewById(R.id.time);
        img_image = (ImageView) findViewById(R.id.imgurl);
        tv_digest = (TextView) findViewById(R.id.digest);
        tv_zan = (TextView) findViewById(R.id.zan);
        tv_read = (TextView) findViewById(R.id.read);
        tv_point_title = (TextView) findViewById(R.id.read_point_title);
        img_point = (ImageView) findViewById(R.id.read_point);
        tv_people = (TextView) findViewById(R.id.read_people);
        tv_toppiece = (TextView) findViewById(R.id.toppiece);
        tv_nextpiece = (TextView) findViewById(R.id.nextpiece);
        tv_comment = (TextView) findViewById(R.id.comment);
        tv_comment_point_title = (TextView) findViewById(R.id.comment_point_title);
        img_comment_point = (ImageView) findViewById(R.id.comment_point);
        ll_comment_container = (ViewGroup) findViewById(R.id.comment_layout);
        layout_write_comment = (ViewGroup) findViewById(R.id.push_comment_layout);
        root_layout = (ViewGroup) findViewById(R.id.root_layout);
    }

    public void initListeners() {
        tv_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state flips at once: selecting sends 1 and deselecting sends 0. The
                // request's callbacks are empty, so the server's reply does not change what is
                // shown.
                if (tv_zan.isSelected()) {
                    tv_zan.setSelected(false);
                    changeZan(0);
                } else {
                    tv_zan.setSelected(true);
                    changeZan(1);
                }
            }
        });
        // The arrow and its title both toggle the reader list, so either can be tapped.
        img_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleReadPeople();
            }
        });
        tv_point_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleReadPeople();
            }
        });
        img_comment_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleComments();
            }
        });
        tv_comment_point_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleComments();
            }
        });
        layout_write_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputDialog dialog = new InputDialog(GonggaoDetailActivity.this);
                dialog.setInputHint("在这里输入评论内容");
                dialog.setOnInputListener(new OnDialogResultListener() {
                    @Override
                    public void onResult(int code, Object result) {
                        // The result code is ignored; the returned text is posted as a comment.
                        String content = result.toString();
                        pushComment(content);
                    }
                });
                dialog.show();
                DialogUtils.setBottomFullWidth(dialog);
            }
        });
    }

    private void toggleReadPeople() {
        // Visibility drives the toggle. Showing the list sets the collapse label and hiding it
        // sets the expand label.
        if (tv_people.getVisibility() == View.GONE) {
            tv_people.setVisibility(View.VISIBLE);
            tv_point_title.setText("收回");
        } else {
            tv_people.setVisibility(View.GONE);
            tv_point_title.setText("展开");
        }
    }

    private void toggleComments() {
        if (ll_comment_container.getVisibility() == View.GONE) {
            ll_comment_container.setVisibility(View.VISIBLE);
            tv_comment_point_title.setText("收回");
        } else {
            ll_comment_container.setVisibility(View.GONE);
            tv_comment_point_title.setText("展开");
        }
    }

    public void loadDetail() {
        LoadingDialog.show(this, "载入中...", true);
        String json = String.format("{\"Interface\":\"getGonggaoDetail\",\"ticket\":\"%s\",\"id\":\"%s\"}", UserSession.getTicket(), articleId);
        ApiClient.submitJson(this, json, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    // getString, getInt and getJSONArray throw on a missing key. The first missing
                    // key stops everything after it, and root_layout is then not made visible.
                    JSONObject data = json.getJSONObject("data");
                    tv_title.setText(data.getString("title"));
                    tv_time.setText(data.getString("time"));
                    GlideImageLoader.loadImage(GonggaoDetailActivity.this, data.getString("imgurl"), img_image, R.drawable.headimage_white_title_long);
                    tv_digest.setText(data.getString("digest"));
                    // Only a value of 1 selects the like view; any other value leaves it as the
                    // layout set it.
                    if (data.getInt("zan") == 1) {
                        tv_zan.setSelected(true);
                    }
                    tv_read.setText(data.getString("read"));
                    tv_people.setText(data.getString("readpeople"));
                    tv_toppiece.setText(data.getString("toppiece"));
                    tv_nextpiece.setText(data.getString("nextpiece"));
                    tv_comment.setText(data.getString("comment"));

                    // Comments are appended in server order, and the divider under the last one is
                    // hidden. With 3 comments, i reaches 2, which equals length - 1, so that row's
                    // bottom_line goes GONE.
                    JSONArray commentdata = data.getJSONArray("commentdata");
                    for (int i = 0; i < commentdata.length(); i++) {
                        JSONObject info = commentdata.getJSONObject(i);
                        View view = View.inflate(GonggaoDetailActivity.this, R.layout.work_gonggao_detail_comment_layout, null);
                        TextView tv_name = (TextView) view.findViewById(R.id.name);
                        // This local tv_time shadows the field of the same name, so the header
                        // time set above is not touched.
                        TextView tv_time = (TextView) view.findViewById(R.id.time);
                        TextView tv_content = (TextView) view.findViewById(R.id.content);
                        View v_line = view.findViewById(R.id.bottom_line);
                        tv_name.setText(info.getString("name"));
                        tv_time.setText(info.getString("time"));
                        tv_content.setText(info.getString("content"));
                        if (i == commentdata.length() - 1) {
                            v_line.setVisibility(View.GONE);
                        }
                        // Rows are added even while the container is collapsed, so expanding it
                        // later shows them.
                        ll_comment_container.addView(view);
                    }

                    // Showing the root only at the end keeps a half-filled screen out of view.
                    root_layout.setVisibility(View.VISIBLE);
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

    /**
     * zan is 0 or 1 from the like toggle and is sent as a quoted string such as "1".
     */
    private void changeZan(int zan) {
        String json = String.format("{\"Interface\":\"changeGonggaoZen\",\"ticket\":\"%s\",\"id\":\"%s\",\"zan\":\"%s\"}", UserSession.getTicket(), articleId, zan);
        ApiClient.submitJson(this, json, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void pushComment(String content) {
        LoadingDialog.show(this, "载入中...", true);
        // the comment text is quoted and escaped so it cannot break the request JSON
        String json = String.format("{\"Interface\":\"pushGonggaoComment\",\"ticket\":\"%s\",\"id\":\"%s\",\"content\":%s}", UserSession.getTicket(), articleId, JSONObject.quote(content));
        ApiClient.submitJson(this, json, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    // The response's data object is the new comment, with name, time and content,
                    // filled into the same row layout loadDetail uses.
                    JSONObject info = json.getJSONObject("data");
                    View view = View.inflate(GonggaoDetailActivity.this, R.layout.work_gonggao_detail_comment_layout, null);
                    TextView tv_name = (TextView) view.findViewById(R.id.name);
                    TextView tv_time = (TextView) view.findViewById(R.id.time);
                    TextView tv_content = (TextView) view.findViewById(R.id.content);
                    tv_name.setText(info.getString("name"));
                    tv_time.setText(info.getString("time"));
                    tv_content.setText(info.getString("content"));
                    // Index 0 puts the newest comment first, ahead of the rows loadDetail
                    // appended. Its bottom_line keeps the layout's setting, so the last-row
                    // divider rule from loadDetail is not applied here.
                    ll_comment_container.addView(view, 0);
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

}
