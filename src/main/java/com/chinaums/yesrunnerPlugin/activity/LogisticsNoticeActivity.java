/*
 * Shows the title, creation time and body of one notice, read from the "data" extra that
 * ExpressCompanyDetailsActivity puts on the intent when a notice is tapped. The views are looked
 * up before setData runs, because setData writes into them and wires the back button to close the
 * screen.
 */
package com.chinaums.yesrunnerPlugin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.base.BaseActivity;
import com.chinaums.yesrunnerPlugin.model.NoticeBean;

public class LogisticsNoticeActivity extends BaseActivity {

    ImageView iv_back;

    TextView tv_title;

    TextView tv_title_logistics;

    TextView tv_time;

    TextView tv_content;

    private NoticeBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_notice);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title_logistics = (TextView) findViewById(R.id.tv_title_logistics_notice_details);
        tv_time = (TextView) findViewById(R.id.tv_time_logistics_notice_details);
        tv_content = (TextView) findViewById(R.id.tv_content_logistics_notice_details);
        // The extra must be present, because setData dereferences bean without a check.
        bean = (NoticeBean) getIntent().getSerializableExtra("data");
        setData();
    }

    private void setData() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title.setText("公告详情");
        tv_title_logistics.setText(bean.getTitle());
        tv_time.setText(bean.getCreateDate());
        tv_content.setText(bean.getContent());
    }

}
