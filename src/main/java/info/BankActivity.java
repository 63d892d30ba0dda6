/*
 * Lists the user's bank cards from the getUserBanklist request. A card can be deleted by swiping,
 * added through BankBindingActivity, or tapped. A tap either offers the card as the default
 * withdrawal card, when the "create" extra is true, or hands it back to the caller through the
 * static RequestCodes.selectedBank with RESULT_OK. The same static field carries a newly bound
 * card back from BankBindingActivity; onActivityResult appends that card and then clears the
 * field. Each request shows a loading dialog that its onFinished callback closes.
 */
package info;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.dmuzhi.www.superguide.R;

import base.BaseActivity2;
import info.adapter.BankCardAdapter;
import info.model.AttendanceRecord;
import net.ApiClient;
import tools.dialog.DialogUtils;
import tools.dialog.IosAlertDialog;
import tools.loading.LoadingDialog;
import tools.swipemenulistview.SwipeMenu;
import tools.swipemenulistview.SwipeMenuCreator;
import tools.swipemenulistview.SwipeMenuItem;
import tools.swipemenulistview.SwipeMenuListView;
import tools.util.DensityUtil;
import app.config.RequestCodes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankActivity extends BaseActivity2 {

    /**
     * Tapping this row starts BankBindingActivity for a result under RequestCodes.BIND_BANK.
     */
    private ViewGroup moreLayout;
    /**
     * Shown in place of listView when there are no cards; wherever either of the two views
     * changes, both get opposite visibilities.
     */
    private ViewGroup noBankView;
    private BankCardAdapter adapter;
    private SwipeMenuListView listView;
    /**
     * True when the starter passed the "create" extra, as CapitalActivity does. It switches a row
     * tap from returning the card to offering it as the default withdrawal card.
     */
    private boolean fromCreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_layout);
        this.fromCreate = getIntent().getBooleanExtra("create", false);
        // initViews must run first, because it creates the adapter and the list that the request
        // callback and the listeners use.
        initViews();
        loadBankList();
        setListeners();
        initBackButton();
    }

    public void initViews(){
        moreLayout = (ViewGroup) findViewById(R.id.more_layout);
        noBankView = (ViewGroup) findViewById(R.id.no_bank);
        listView = (SwipeMenuListView) findViewById(R.id.listview);
        // Every row gets the same single swipe action: a red delete button 60dp wide.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(BankActivity.this);
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                openItem.setWidth(DensityUtil.dp2px(BankActivity.this, 60.0F));
                openItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(openItem);
            }
        };
        listView.setMenuCreator(creator);
        this.adapter = new BankCardAdapter(this);
        listView.setAdapter(adapter);
    }

    public void setListeners(){
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position is the row whose swipe menu was used. The row leaves the adapter only
                // after the server confirms, inside deleteBank.
                AttendanceRecord record = adapter.getCard(position);
                deleteBank(record);
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final AttendanceRecord record = adapter.getCard(position);
                // 跳转过来的 要设置默认银行卡
                if(fromCreate){
                    final IosAlertDialog dialog = new IosAlertDialog(BankActivity.this, R.style.VersionAlert);
                    // Shows the last four characters of the card number, e.g. "1234567890123456" gives
                    // "3456". A number shorter than four characters throws
                    // StringIndexOutOfBoundsException inside this click handler.
                    dialog.setDialogTitle("亲，现在设定【" + record.creator + "(" + record.createTime.substring(
                            record.createTime.length()-4,record.createTime.length()
                    ) +")】为默认提现账号？");
                    dialog.setOnButtonClickListener(new IosAlertDialog.OnIosButtonListener() {
                        @Override
                        public void onButtonClick(int index) {
                            dialog.dismiss();
                            // Only button index 1 sets the default; any other index just closes
                            // the dialog.
                            if(index==1){
                                setDefaultBank(record);
                            }
                        }
                    });
                    dialog.show();
                    DialogUtils.setDialogWidthRatio(dialog, 0.8f);
                } else {
                    // The card travels back through the shared static field, not the result
                    // Intent, so a caller such as CapitalActivity reads RequestCodes.selectedBank
                    // in its onActivityResult.
                    RequestCodes.selectedBank = record;
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                }
            }
        });

        // 跳转到绑定银行卡界面
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BankActivity.this, BankBindingActivity.class);
                // BankBindingActivity puts the new card in RequestCodes.selectedBank, which
                // onActivityResult below picks up.
                BankActivity.this.startActivityForResult(intent, RequestCodes.BIND_BANK);
            }
        });
    }

    // 获取银行卡列表的请求
    public void loadBankList(){
        LoadingDialog.show(this, "载入中...", true);
        // The ticket from the logged-in employee info identifies the session in every request this
        // screen sends.
        String postP = String.format(
                "{\"Interface\":\"getUserBanklist\",\"ticket\":\"%s\"}",
                empInfo.getTicket()
        );
        ApiClient.submitJson(this, postP,
                new ApiClient.ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        try{
                            // Each array element becomes one card: id goes to title, bank_name to
                            // creator, bank_num to createTime, user_name to content and bank_img
                            // to updateTime. A check_type of 1 sets deleted to true; for example,
                            // check_type 0 gives false.
                            JSONArray array = obj.getJSONArray("data");
                            ArrayList<AttendanceRecord> list = new ArrayList<AttendanceRecord>();
                            for(int i=0,len=array.length(); i<len; i++){
                                obj = array.getJSONObject(i);
                                AttendanceRecord record = new AttendanceRecord();
                                record.title = obj.getString("id");
                                record.creator = obj.getString("bank_name");
                                record.createTime = obj.getString("bank_num");
                                record.content = obj.getString("user_name");
                                record.updateTime = obj.getString("bank_img");
                                record.deleted = obj.getInt("check_type")==1;
                                list.add(record);
                            }
                            // An empty data array shows the no-card view. A missing key in any
                            // element throws before this point, so the catch leaves both views as
                            // they were.
                            if(list.size()>0){
                                adapter.setCards(list);
                                listView.setVisibility(View.VISIBLE);
                                noBankView.setVisibility(View.GONE);
                            } else {
                                listView.setVisibility(View.GONE);
                                noBankView.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinished() {
                        LoadingDialog.dismiss();
                    }
                }
        );
    }

    // 删除银行卡的请求
    public void deleteBank(final AttendanceRecord record){
        // The server identifies the card by record.title, the id from the list response. The row
        // is removed only in onSuccess, so a failed request keeps it.
        LoadingDialog.show(this, "载入中...", true);
        String postP = String.format(
                "{\"Interface\":\"DeleteUserBank\",\"ticket\":\"%s\",\"id\":\"%s\"}",
                empInfo.getTicket(),
                record.title
        );
        ApiClient.submitJson(this, postP,
                new ApiClient.ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        try{
                            adapter.removeCard(record);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinished() {
                        LoadingDialog.dismiss();
                    }
                }
        );
    }

    // 设置默认的提现银行卡
    private void setDefaultBank(final AttendanceRecord record){
        // markSelected runs only after the server accepts setdefaultbank for the same record.title
        // id.
        LoadingDialog.show(this, "载入中...", true);
        String postP = String.format(
                "{\"Interface\":\"setdefaultbank\",\"ticket\":\"%s\",\"id\":\"%s\"}",
                empInfo.getTicket(),
                record.title
        );
        ApiClient.submitJson(this, postP,
                new ApiClient.ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        try{
                            adapter.markSelected(record);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinished() {
                        LoadingDialog.dismiss();
                    }
                }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 接收绑定银行卡界面传递的值
        if(resultCode == Activity.RESULT_OK &&
                requestCode == RequestCodes.BIND_BANK) {
            // Only a successful BIND_BANK result reaches here. The new card is read from the
            // shared static field and then cleared, so a later result cannot append it a second
            // time.
            AttendanceRecord record = RequestCodes.selectedBank;
            adapter.addCard(record);
            RequestCodes.selectedBank = null;
            // Adding a card always shows the list, even if the no-card view was showing before.
            listView.setVisibility(View.VISIBLE);
            noBankView.setVisibility(View.GONE);
        }
    }

}
