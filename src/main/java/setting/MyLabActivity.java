/*
 * Lets the user pick labels from a recommended set and type extra ones, then returns them all to
 * the caller as a string list. onCreate binds the views, wires the save button and then builds the
 * label chips, so the flow layout and input box are filled before any tap can reach the save
 * handler. initLabels reads the "label" and "user_label" extras. Recommended labels the user
 * already has start selected, and the user's other labels go into the input box as comma-separated
 * text. On save, typed labels and selected chips are merged into the "lab" extra with RESULT_OK.
 */
package setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;

import member.view.FlowLayout;

import tools.util.DensityUtil;

public class MyLabActivity extends BaseActivity2 {

    // 标签输入框
    private EditText labInput;

    // 保存按钮
    private TextView saveButton;

    // 推荐标签
    private FlowLayout recommendLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_lab_layout);
        initBackButton();
        bindViews();
        setListeners();
        // Must run after bindViews, because it writes into recommendLayout and labInput.
        initLabels();
    }

    /**
     * 绑定控件
     */
    public void bindViews() {
        labInput = (EditText) this.findViewById(R.id.lab);
        saveButton = (TextView) this.findViewById(R.id.save);
        recommendLayout = (FlowLayout) this.findViewById(R.id.recommend_lab_layout);
    }

    /**
     * 设置监听器
     */
    public void setListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确认选中的标签
                // 通过intent把选中的标签返回
                ArrayList<String> results = new ArrayList<String>();
                String input = labInput.getText().toString();
                // An empty box adds nothing. Otherwise each comma-separated piece is added as
                // typed, with no trimming, so "a,b" gives the two entries "a" and "b".
                if (!TextUtils.isEmpty(input)) {
                    String[] sub = input.split(",");
                    for (String i : sub) {
                        results.add(i);
                    }
                }
                // Typed labels come first, then selected chips in layout order. For example, input
                // "X" with chip "B" selected returns [X, B]. The cast holds because initLabels
                // adds only TextViews to this layout.
                int length = recommendLayout.getChildCount();
                for (int i = 0; i < length; i++) {
                    TextView view = (TextView) recommendLayout.getChildAt(i);
                    if (view.isSelected()) {
                        results.add(view.getText().toString());
                    }
                }
                // Closes the soft keyboard tied to the input box before the activity finishes.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(labInput.getWindowToken(), 0);
                Intent intent = new Intent();
                intent.putExtra("lab", results);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 初始化推荐标签，未在推荐中的用户标签填入输入框
     */
    public void initLabels() {
        int padding = DensityUtil.dp2px(this, 5);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(padding, padding, padding, padding);
        ArrayList<String> labs = getIntent().getStringArrayListExtra("label");
        final ArrayList<String> ulabs = getIntent().getStringArrayListExtra("user_label");
        // Example: label [A, B, C] with user_label [B, X] gives chip B selected and A and C
        // unselected, and leaves ulabs as [X] for the input box.
        for (final String lab : labs) {
            final TextView label = new TextView(this);
            label.setText(lab);
            label.setBackgroundResource(R.drawable.user_lab_background);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            label.setGravity(Gravity.CENTER);
            label.setPadding(padding, padding, padding, padding);
            label.setLines(1);
            // Removing the match from ulabs leaves only labels that have no chip, and the loop
            // below writes those to the input box. The save handler reads the selected state, not
            // the colour.
            if (ulabs.contains(lab)) {
                label.setTextColor(getResources().getColor(R.color.white));
                label.setSelected(true);
                ulabs.remove(lab);
            } else {
                label.setTextColor(getResources().getColor(R.color.gray_2));
                label.setSelected(false);
            }
            label.setTag("label");
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the selected state and the text colour together, matching the
                    // initial setup above.
                    if (label.isSelected()) {
                        label.setTextColor(getResources().getColor(R.color.gray_2));
                        label.setSelected(false);
                    } else {
                        label.setTextColor(getResources().getColor(R.color.white));
                        label.setSelected(true);
                    }
                }
            });
            recommendLayout.addView(label, params);
        }
        StringBuffer buffer = new StringBuffer();
        for (String i : ulabs) {
            // A comma goes only between entries, so [X, Y] becomes "X,Y" and an empty list leaves
            // the box empty.
            if (!TextUtils.isEmpty(buffer.toString())) {
                buffer.append(",");
            }
            buffer.append(i);
        }
        labInput.setText(buffer.toString());
    }
}
