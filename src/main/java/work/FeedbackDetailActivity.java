/*
 * Shows one feedback entry read-only, taken from the "info" extra that FeedbackActivity puts into
 * the intent. All views are filled once, in loadData.
 */
package work;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;

import base.BaseActivity2;

import tools.util.text.StringUtils;
import tools.image.ImageGallery;
import tools.photoview.PhotoViewActivity;

import work.model.ReviewDraft;

public class FeedbackDetailActivity extends BaseActivity2 {
    private TextView createUserText;
    private TextView ccText;
    private TextView bugNameText;
    private TextView bugTypeText;
    private TextView timeText;
    private TextView contentText;
    private ViewGroup imageLayout;
    private ReviewDraft feedback;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_feedback_detail_layout);

        initBackButton();
        initViews();
        setListeners();
        loadData();
    }

    public void initViews() {
        imageLayout = (ViewGroup) findViewById(io.rong.imkit.R.id.image_layout);
        createUserText = (TextView) findViewById(R.id.createuser);
        ccText = (TextView) findViewById(R.id.ccman);
        bugNameText = (TextView) findViewById(R.id.bugname);
        bugTypeText = (TextView) findViewById(R.id.bugtypename);
        timeText = (TextView) findViewById(R.id.time);
        contentText = (TextView) findViewById(R.id.content);
    }

    public void setListeners() {

    }

    public void loadData() {
        // Requires the "info" extra. Fields are read with the list's mapping: date holds the
        // creator, replies the copied-in people joined with commas, author the subject, content
        // the type, heading the time and subheading the body.
        feedback = (ReviewDraft) getIntent().getSerializableExtra("info");
        createUserText.setText(feedback.date);
        ccText.setText(StringUtils.join(feedback.replies, ','));
        bugNameText.setText(feedback.author);
        bugTypeText.setText(feedback.content);
        timeText.setText(feedback.heading);
        contentText.setText(feedback.subheading);

        // Image tiles are added only when the entry has images. Tiles cannot be removed here, and
        // a tap opens the viewer at the first image with the whole list.
        if (feedback.images.size() > 0) {
            ImageGallery.addImages(this, feedback.images, imageLayout, new ImageGallery.ImageTileListener() {
                @Override public void onTileRemoved(Object image) {

                }

                @Override public void onTileClick() {
                    Intent intent = new Intent(FeedbackDetailActivity.this, PhotoViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", 0);
                    bundle.putStringArrayList("imgs", (ArrayList) feedback.images);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }
}
