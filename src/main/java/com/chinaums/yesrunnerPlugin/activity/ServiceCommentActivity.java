/*
 * Collects a service rating for one order and posts it to the server. The order arrives as the
 * Serializable "orderInfo" extra. Three rating bars update their star fields through listeners,
 * and a text watcher keeps a 100-based counter. The comment button reads the text and builds a
 * CommentParam from the order, the ratings and the customer data held in Constants. A "00"
 * messageCode shows success, sets Constants.isComment and finishes; anything else keeps the screen
 * open.
 */
package com.chinaums.yesrunnerPlugin.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.application.Constants;
import com.chinaums.yesrunnerPlugin.base.BaseActivity;
import com.chinaums.yesrunnerPlugin.controller.http.OKHttp;
import com.chinaums.yesrunnerPlugin.controller.http.ResponseListener;
import com.chinaums.yesrunnerPlugin.model.CommentParam;
import com.chinaums.yesrunnerPlugin.model.ItemOrderBean;
import com.chinaums.yesrunnerPlugin.utils.FlexibleRatingBar;
import com.chinaums.yesrunnerPlugin.utils.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCommentActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_comment;
    private FlexibleRatingBar rb_when_used, rb_attitude, rb_security;
    /**
     * All three ratings start at 5 and stay there unless a bar reports a change, so a bar the user
     * never touches submits 5.
     */
    private Integer timeStar = 5;
    private Integer attitudeStar = 5;
    private Integer securityStar = 5;
    private EditText et_content;
    private TextView tv_num_comment;
    private String commentContent = "";
    private ItemOrderBean.OrderInfo orderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_comment);
        // Not checked for null here, but commentRequest reads orderInfo, so the launching screen
        // must supply this extra.
        orderInfo = (ItemOrderBean.OrderInfo) getIntent().getSerializableExtra("orderInfo");
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("服务评价");
        rb_when_used = (FlexibleRatingBar) findViewById(R.id.rating_bar_when_used);
        rb_when_used.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast truncates half stars, so a rating of 3.5 is stored as 3.
                timeStar = (int) rating;
            }
        });
        rb_attitude = (FlexibleRatingBar) findViewById(R.id.rating_bar_attitude);
        rb_attitude.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                attitudeStar = (int) rating;
            }
        });
        rb_security = (FlexibleRatingBar) findViewById(R.id.rating_bar_security);
        rb_security.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                securityStar = (int) rating;
            }
        });

        et_content = (EditText) findViewById(R.id.et_comment_content);
        et_content.addTextChangedListener(new textWatcher());

        btn_comment = (Button) findViewById(R.id.btn_comment);
        btn_comment.setOnClickListener(this);

        tv_num_comment = (TextView) findViewById(R.id.tv_num_comment);
        // Uses the same id as et_content, so this click listener goes on the same field the
        // watcher observes.
        final EditText et_comment_content = (EditText) findViewById(R.id.et_comment_content);
        et_comment_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the field focuses it and makes the cursor visible.
                et_comment_content.requestFocus();
                et_comment_content.setCursorVisible(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_comment) {
            getData();
        }
    }

    private void getData() {

        // The text is read only at submit time; the watcher drives nothing but the counter.
        commentContent = et_content.getText().toString();
        commentRequest();
    }

    //评论提交
    private void commentRequest() {
        showProgress();
        CommentParam param = new CommentParam();
        param.senderAccount = Constants.customerId;
        param.orderId = orderInfo.getOrderId();
        param.logisticsId = orderInfo.getLogisticsId();
        // serviceStar is always sent as 0, and only the three bars carry ratings.
        param.serviceStar = 0;
        param.safeStar = securityStar;
        param.timeStar = timeStar;
        param.attitudeStar = attitudeStar;
        param.evaluateContent = commentContent;
        param.receiverCity = orderInfo.getReceiverCity();
        // Sends the first six characters of the receiver number, so the value must be non-null and
        // at least six characters long.
        param.receiverCityNum = orderInfo.getReceiverNum().substring(0,6);
        param.senderCity = orderInfo.getSenderCity();
        // The sender number follows the same six-character rule as the receiver number.
        param.senderCityNum = orderInfo.getSenderNum().substring(0,6);
        param.userMobile = Constants.customerMobile;
        param.userNickname = "";
        String paramStr = GsonUtils.gsonToJson(param);

        printI("评论提交参数============" + paramStr);
        OKHttp.httpPost(mActivity, "BO06", paramStr, new ResponseListener() {
            @Override
            public void onResponses(String responses) {
                dismissProgress();
                printE("评论提交==========" + responses);
                try {
                    JSONObject object = new JSONObject(responses);
                    // This response carries messageCode, whereas the company-list response is
                    // checked by resultCode.
                    String messageCode = object.getString("messageCode");
                    if ("00".equals(messageCode)) {
                        showToast("评价成功");
                        // Set only on success, just before the screen finishes.
                        Constants.isComment = true;
                        finish();
                    } else {
                        // On failure the user sees a generic toast, and the server message goes
                        // only to the log.
                        showToast("评价失败");
                        String message = object.getString("message");
                        printE(message);
                    }
                } catch (JSONException e) {
                    // A parse failure only prints the stack trace; no toast appears and the screen
                    // stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                showToast(error);
                dismissProgress();
            }
        });
    }
    private class textWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String content = s.toString();
            // An emptied field shows "100/100".
            if (!TextUtils.isEmpty(content)) {
                // For example, 12 characters give 88, shown as "88/100".
                int textLength = 100 - content.length();
                tv_num_comment.setText(textLength + "/100");
            } else {
                tv_num_comment.setText("100/100");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
