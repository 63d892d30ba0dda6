/*
 * Shows one question with its answers and lets the user post a new answer. onCreate fills the
 * header from the launching intent's extras. loadQADetail then sends a getQADetail request with
 * the ticket and question id and fills the content, an optional image strip and the answer list
 * from the response. Tapping the answer area opens an input dialog whose text goes to
 * submitAnswer, which posts an answerQA request and, on success, appends a locally built answer
 * and bumps the shown count. Both requests show a loading dialog that their onFinished callback
 * dismisses.
 */
package qa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import base.BaseActivity2;
import net.ApiClient;
import qa.adapter.DetailAdapter;
import qa.model.DetailItem;
import tools.loading.LoadingDialog;
import tools.dialog.DialogUtils;
import tools.dialog.InputDialog;
import tools.dialog.OnDialogResultListener;
import tools.image.GlideImageLoader;
import tools.image.ImageGallery;
import tools.photoview.PhotoViewActivity;

public class AnswersActivity extends BaseActivity2 {
    /**
     * Read from the "id" extra in initData and sent in both requests; if the extra is absent,
     * String.format writes it as the text null.
     */
    public String questionId;
    private ImageView headImage;
    private TextView nameView, timeView, answerCountView, questionView, contentView, detailToggle;
    private ListView answerListView;
    private DetailAdapter answerAdapter;
    private ViewGroup imageLayout, answerLayout;
    /**
     * Filled from the detail response's images array and shared by reference with the gallery and
     * the photo viewer.
     */
    private List<String> imageUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.qa_detail_layout);
        // initViews must run first because initData writes to the views; loadQADetail runs last
        // since it needs questionId and answerAdapter set.
        initViews();
        initData();
        initBackButton();
        loadQADetail();
    }

    public void initViews() {
        headImage = (ImageView) findViewById(R.id.headimgurl);
        nameView = (TextView) findViewById(R.id.name);
        timeView = (TextView) findViewById(R.id.time);
        answerCountView = (TextView) findViewById(R.id.answer);
        questionView = (TextView) findViewById(R.id.question);
        contentView = (TextView) findViewById(R.id.content);
        detailToggle = (TextView) findViewById(R.id.detail);
        answerListView = (ListView) findViewById(R.id.listview);
        imageLayout = (ViewGroup) findViewById(io.rong.imkit.R.id.image_layout);

        answerLayout = (ViewGroup) findViewById(R.id.answer_layout);
    }

    public void initData() {
        questionId = getIntent().getStringExtra("id");
        GlideImageLoader.loadCircleImage(this, getIntent().getStringExtra("headimgurl"), headImage, R.drawable.circle_profile_phone);
        nameView.setText(getIntent().getStringExtra("name"));
        timeView.setText(getIntent().getStringExtra("time"));
        // The answer count arrives as text; submitAnswer later parses it back to an integer, so it
        // is expected to be numeric.
        answerCountView.setText(getIntent().getStringExtra("answer"));
        questionView.setText(getIntent().getStringExtra("question"));
        answerAdapter = new DetailAdapter(this);
        answerListView.setAdapter(answerAdapter);
        answerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            }
        });
        answerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputDialog dialog = new InputDialog(AnswersActivity.this);
                dialog.setOnInputListener(new OnDialogResultListener() {
                    @Override
                    public void onResult(int resultCode, Object result) {
                        // The dialog result is converted with toString, so it must be non-null.
                        submitAnswer(result.toString());
                    }
                });
                dialog.show();
                DialogUtils.setBottomFullWidth(dialog);
            }
        });
        detailToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state tracks whether the content is expanded: unselected means a
                // single line, selected means the full text.
                if (detailToggle.isSelected() == false) {
                    detailToggle.setSelected(true);
                    contentView.setSingleLine(false);
                } else {
                    detailToggle.setSelected(false);
                    contentView.setSingleLine(true);
                }
            }
        });
    }

    public void loadQADetail() {
        LoadingDialog.show(this, "载入中...", true);
        // ticket and id are placed inside literal quotes unescaped, so they must not contain quote
        // characters.
        ApiClient.submitJson(this, String.format("{\"Interface\":\"getQADetail\",\"ticket\":\"%s\",\"id\":\"%s\"}",
                empInfo.getTicket(), questionId), new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    contentView.setText(data.getString("content"));
                    // The toggle only appears for multi-line content, which is then collapsed to
                    // one line with the toggle still unselected, so the first tap expands it.
                    if (contentView.getLineCount() > 1) {
                        detailToggle.setVisibility(View.VISIBLE);
                        contentView.setSingleLine(true);
                    }
                    // Hidden unless the response carries an images key.
                    imageLayout.setVisibility(View.GONE);
                    if (data.has("images")) {
                        imageLayout.setVisibility(View.VISIBLE);
                        JSONArray imageArray = data.getJSONArray("images");
                        for (int i = 0; i < imageArray.length(); i++) {
                            imageUrls.add(imageArray.getString(i));
                        }

                        ImageGallery.addImages(AnswersActivity.this, imageUrls, imageLayout, new ImageGallery.ImageTileListener() {
                            @Override
                            public void onTileRemoved(Object obj) {

                            }

                            @Override
                            public void onTileClick() {
                                Intent intent = new Intent(AnswersActivity.this, PhotoViewActivity.class);
                                Bundle b = new Bundle();
                                // Always opens at the first image, because onTileClick receives no
                                // index of the tapped tile.
                                b.putInt("position", 0);
                                // The cast holds since imageUrls is created as an ArrayList.
                                b.putStringArrayList("imgs", (ArrayList)imageUrls);
                                intent.putExtras(b);
                                startActivity(intent);
                            }
                        });
                    }
                    // answerlist is required; if it or any answer field is missing, the exception
                    // skips setItems and the content and images already set stay shown.
                    JSONArray answerJsonArray = data.getJSONArray("answerlist");
                    ArrayList<DetailItem> items = new ArrayList<>();
                    for (int i = 0; i < answerJsonArray.length(); i++) {
                        JSONObject obj1 = answerJsonArray.getJSONObject(i);
                        DetailItem item = new DetailItem();
                        item.name = obj1.getString("name");
                        item.time = obj1.getString("time");
                        item.avatarUrl = obj1.getString("headimgurl");
                        item.content = obj1.getString("content");
                        items.add(item);
                    }
                    answerAdapter.setItems(items);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }
        });
    }

    private void submitAnswer(final String content) {
        LoadingDialog.show(this, "载入中...", true);
        // content is free text, so it goes through JSONObject.quote, which adds its own quotes and
        // escapes; the content placeholder therefore has no quotes around it.
        ApiClient.submitJson(this, String.format("{\"Interface\":\"answerQA\",\"ticket\":\"%s\",\"id\":\"%s\",\"content\":%s}",
                empInfo.getTicket(), questionId, JSONObject.quote(content)), new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    DetailItem item = new DetailItem();
                    // The new answer is built from the current user's info and the device clock
                    // rather than from the response.
                    item.name = empInfo.getName();
                    item.avatarUrl = empInfo.getHeadImgUrl();
                    item.content = content;
                    item.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

                    // The count is parsed from the view: with "3" shown, oldCount + 1 + ""
                    // evaluates left to right to 4 and then to "4". Non-numeric text throws before
                    // addItem, so the answer is not appended.
                    int oldCount = Integer.valueOf(answerCountView.getText().toString());
                    answerCountView.setText(oldCount + 1 + "");
                    answerAdapter.addItem(item);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }
        });
    }
}
