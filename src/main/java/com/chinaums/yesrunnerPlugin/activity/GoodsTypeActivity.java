/*
 * Lets the user choose or type an item type and returns it to the calling activity. A grid of six
 * preset types fills the text field when tapped, and a text watcher keeps an eight-character
 * countdown label in step with whatever is in the field. An initial value arrives in the "type"
 * extra: it is placed in the field, and if it equals a preset, that grid cell is marked. Pressing
 * the right-hand title button returns the trimmed text under the same "type" key with RESULT_OK.
 * Touches outside the focused field can dismiss the soft keyboard.
 */
package com.chinaums.yesrunnerPlugin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.adapter.GoodsTypeAdapter;
import com.chinaums.yesrunnerPlugin.base.BaseActivity;
import com.chinaums.yesrunnerPlugin.utils.BasicsTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 物品类型
 */

public class GoodsTypeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText tv_content;
    private TextView tv_counter;
    private GoodsTypeAdapter adapter;
    private List<String> listType;
    private GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_googs_type);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText("物品类型");
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("完成");
        tv_right.setTextColor(getResources().getColor(R.color.light_blue));
        tv_right.setOnClickListener(this);

        tv_content = (EditText) findViewById(R.id.tv_content_goods_type);
        // Tapping the field focuses it, shows the cursor and moves the cursor to the end of the
        // text.
        tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_content.requestFocus();
                tv_content.setCursorVisible(true);
                tv_content.setSelection(tv_content.getText().toString().length());
            }
        });

        String typeContent = getIntent().getStringExtra("type");
        // The watcher is attached before the initial text is set, so setText below also passes
        // through afterTextChanged.
        tv_content.addTextChangedListener(new textWatcher());
        tv_counter = (TextView) findViewById(R.id.tv_counter_goods_type);
        gridView = (GridView) findViewById(R.id.gridView_type);
        gridView.setOnItemClickListener(this);

        listType = new ArrayList<>();
        listType.add("文件");
        listType.add("电子产品");
        listType.add("服装");
        listType.add("日用品");
        listType.add("食品");
        listType.add("礼品");
        adapter = new GoodsTypeAdapter(context, listType);
        gridView.setAdapter(adapter);

        // The counter shows characters remaining out of 8; for example, an incoming value of four
        // characters gives "4/8".
        if (typeContent != null && !typeContent.equals("")) {
            tv_content.setText(typeContent);
            int count = typeContent.length();
            tv_counter.setText((8 - count) + "/8");
        }

        // Marks the grid cell only on an exact match with a preset; custom text leaves every cell
        // unmarked.
        for (int i = 0; i < listType.size(); i++) {
            if (listType.get(i).equals(typeContent)) {
                adapter.isChecked(i);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_right) {
            // Surrounding whitespace is trimmed before the result is sent back; an empty field
            // returns an empty string.
            String typeResult = tv_content.getText().toString().trim();
            Intent intent = new Intent();
            intent.putExtra("type", typeResult);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Marks the tapped cell and writes its label into the field, which updates the counter
        // through the watcher.
        adapter.isChecked(i);
        tv_content.setText(listType.get(i));
    }

    private class textWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            printE("onTextChanged =========" + s.toString());
            CharSequence charSequence = s;
            if (charSequence instanceof Spannable) {
                Spannable spanText = (Spannable) charSequence;
                // Moves the cursor to the end after every change, including text written
                // programmatically from the grid.
                Selection.setSelection(spanText, charSequence.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            printE("afterTextChanged =========" + s.toString());
            String str = s.toString();
            if (!TextUtils.isEmpty(str)) {
                int count = str.length();
                tv_counter.setText((8 - count) + "/8");
            } else {
                tv_counter.setText("8/8");
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            // On a touch-down, the keyboard is hidden when the helper decides the touch fell
            // outside the focused view; if hiding succeeds, the event is consumed and does not
            // reach the views below.
            if (BasicsTools.isShouldHideInput(v, event)) {
                boolean res = BasicsTools.hideInputMethod(this, v);
                if (res) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

}
