/*
 * Looks up a code and then writes it off. The radio group picks the type, goods or game, sent with
 * both requests, and any change of type resets the screen. search sends postSerachticket, shows
 * the returned ticket text, reveals the submit area and fills goodsItems; the look button passes
 * goodsItems to TicketGoodDetailActivity. writeOff sends postWriteoff for the number in the field
 * and, on success, resets the screen the same way a type change does.
 */
package work;

import session.UserSession;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import net.ApiClient;

import tools.loading.LoadingDialog;

import work.model.GoodsItem;

public class HeXiaoActivity extends BaseActivity2 {
    private ImageView back_btn;
    private LinearLayout layout_submit;
    private TextView submit;
    private RelativeLayout header;
    private RadioGroup rg_type;
    private RadioButton rb_good;
    private RadioButton rb_game;
    private EditText et_code;
    private TextView search;
    private TextView tv_info;
    private TextView look;
    private View line;
    private RelativeLayout back_rl;

    /**
     * Goods from the last successful search, read by the look button. A type change, a new search
     * and a write-off all clear it.
     */
    private ArrayList<GoodsItem> goodsItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_hexiao_layout);
        initBackButton();
        initViews();
        initListeners();
        initData();
    }


    public void initViews() {
        header = (RelativeLayout) findViewById(R.id.header);
        back_rl = (RelativeLayout) findViewById(R.id.back_layout);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        rb_good = (RadioButton) findViewById(R.id.rb_good);
        rb_game = (RadioButton) findViewById(R.id.rb_game);
        et_code = (EditText) findViewById(R.id.et_code);
        search = (TextView) findViewById(R.id.search);
        look = (TextView) findViewById(R.id.look);
        tv_info = (TextView) findViewById(R.id.tv_info);
        line = findViewById(R.id.line);
        submit = (TextView) findViewById(R.id.submit);
        layout_submit = (LinearLayout) findViewById(R.id.layout_submit);
    }

    public void initListeners() {
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any type change wipes the entered code and the last result, so a code found
                // under one type cannot be written off under the other without being typed again.
                tv_info.setText("");
                et_code.setText("");
                look.setVisibility(View.INVISIBLE);
                layout_submit.setVisibility(View.INVISIBLE);
                line.setVisibility(View.INVISIBLE);
                // If rg_type.check in initData changes the selection, this listener runs before
                // goodsItems is assigned; the null check covers that case.
                if (goodsItems != null) {
                    goodsItems.clear();
                }
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list opens nothing, which also covers a search that returned no goods.
                if (goodsItems != null && goodsItems.size() > 0) {
                    TicketGoodDetailActivity.start(HeXiaoActivity.this, goodsItems);
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writeOff();
            }
        });
    }

    public void initData() {
        rg_type.check(R.id.rb_good);
        goodsItems = new ArrayList<>();
    }

    private void search() {
        String code = et_code.getText().toString();
        // Only an empty field is rejected. The text is not trimmed, so spaces are sent as typed.
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(HeXiaoActivity.this, "请输入卡券号", Toast.LENGTH_SHORT).show();
        } else {
            String type = "";
            // Any state other than goods being checked, including neither button checked, sends
            // game.
            if (rb_good.isChecked()) {
                type = "goods";
            } else {
                type = "game";
            }
            LoadingDialog.show(HeXiaoActivity.this, "载入中...", true);
            // the entered number is quoted and escaped so it cannot break the request JSON
            String json = String.format("{\"Interface\":\"postSerachticket\",\"ticket\":\"%s\",\"type\":\"%s\",\"number\":%s}", UserSession.getTicket(), type, JSONObject.quote(code));
            ApiClient.submitJson(HeXiaoActivity.this, json, new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject json) {
                    try {
                        // getString and getJSONArray throw on a missing key. A failure at goods
                        // leaves the ticket text, divider and submit area shown, with goodsItems
                        // already cleared.
                        String ticket = json.getString("ticket");
                        tv_info.setText(ticket);
                        line.setVisibility(View.VISIBLE);
                        layout_submit.setVisibility(View.VISIBLE);
                        // Cleared before parsing so a second search replaces the previous goods
                        // instead of adding to them.
                        goodsItems.clear();
                        JSONArray goods = json.getJSONArray("goods");
                        // An empty goods array keeps the look button hidden; a non-empty one shows
                        // it after every item has parsed.
                        if (goods != null && goods.length() > 0) {
                            for (int i = 0; i < goods.length(); i++) {
                                JSONObject good = goods.getJSONObject(i);
                                GoodsItem item = new GoodsItem();
                                item.name = good.getString("goods_name");
                                item.sn = good.getString("goods_sn");
                                item.attr = good.getString("goods_attr");
                                // All goods fields, prices included, are kept as the strings
                                // returned, with no conversion.
                                item.shopPrice = good.getString("shop_price") ;
                                item.number = good.getString("goods_number");
                                item.refund = good.getString("refund");
                                item.originalPrice = good.getString("original_price");
                                item.id = good.getString("goods_id");
                                item.image = good.getString("goods_img");
                                goodsItems.add(item);
                            }
                            look.setVisibility(View.VISIBLE);
                        } else {
                            look.setVisibility(View.INVISIBLE);
                        }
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

    private void writeOff() {
        // The code is read from the field at submit time, so text edited after a search is what
        // gets written off.
        String code = et_code.getText().toString();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(HeXiaoActivity.this, "请输入卡券号", Toast.LENGTH_SHORT).show();
        } else {
            String type = "";
            if (rb_good.isChecked()) {
                type = "goods";
            } else {
                type = "game";
            }
            LoadingDialog.show(HeXiaoActivity.this, "载入中...", true);
            // Sends the same type and quoted number as search, under the postWriteoff interface.
            String json = String.format("{\"Interface\":\"postWriteoff\",\"ticket\":\"%s\",\"type\":\"%s\",\"number\":%s}",
                    UserSession.getTicket(), type, JSONObject.quote(code));
            ApiClient.submitJson(HeXiaoActivity.this, json, new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject json) {
                    // Success resets the same views as a type change, so the next code starts from
                    // a blank screen.
                    Toast.makeText(HeXiaoActivity.this, "核销成功", Toast.LENGTH_SHORT).show();
                    tv_info.setText("");
                    et_code.setText("");
                    look.setVisibility(View.INVISIBLE);
                    layout_submit.setVisibility(View.INVISIBLE);
                    line.setVisibility(View.INVISIBLE);
                    goodsItems.clear();
                }

                @Override
                public void onFinished() {
                    LoadingDialog.dismiss();
                }
            });
        }
    }

}
