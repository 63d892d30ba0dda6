/*
 * Shows the user's total funds, bonus and commission from the getMymoney request, and routes to
 * related screens. Tapping bonus or commission opens a ranking screen. The setup row opens
 * BankActivity with "create" set to true, so a tapped card is offered as the default. The cash row
 * opens WithdrawalsActivity with the shown bonus and commission passed as doubles.
 * onActivityResult shows a card chosen under CHOOSE_BANK, read from the static
 * RequestCodes.selectedBank.
 */
package info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import base.BaseActivity2;
import info.model.AttendanceRecord;
import net.ApiClient;
import tools.loading.LoadingDialog;
import tools.util.text.StringUtils;
import app.config.RequestCodes;

import org.json.JSONObject;

public class CapitalActivity extends BaseActivity2 {

    private TextView amountView, bonusView, commissionView, banksView;
    private ViewGroup setupLayout, cashLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capital_layout);
        initViews();
        loadCapital();
        setListeners();
        initBackButton();
    }

    public void initViews(){
        amountView = (TextView)findViewById(R.id.amount);
        bonusView = (TextView)findViewById(R.id.jiangjin);
        commissionView = (TextView)findViewById(R.id.yongjin);
        // Each fund opens the company's ranking of it.
        bonusView.setOnClickListener(v -> startActivity(new Intent(this, RankingBonusActivity.class)));
        commissionView.setOnClickListener(v -> startActivity(new Intent(this, RankingCommissionActivity.class)));

        setupLayout = (ViewGroup)findViewById(R.id.setup);
        cashLayout = (ViewGroup)findViewById(R.id.cash);

        banksView = (TextView)findViewById(R.id.banks);
    }

    public void setListeners(){

        // 跳转到银行卡界面
        setupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CapitalActivity.this, BankActivity.class);
                // create=true makes a tapped card in BankActivity be offered as the default
                // instead of returned. It is started without a request code, so no result comes
                // back here.
                intent.putExtra("create", true);
                CapitalActivity.this.startActivity(intent);
            }
        });

        // 跳转到提现界面
        cashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CapitalActivity.this, WithdrawalsActivity.class);
                // Both amounts are parsed from the text the views show. Double.valueOf throws
                // NumberFormatException if that text is not a number, for example when it is
                // empty.
                intent.putExtra("jiangjin", Double.valueOf(bonusView.getText().toString()));
                intent.putExtra("yongjin", Double.valueOf(commissionView.getText().toString()));
                CapitalActivity.this.startActivity(intent);
            }
        });
    }

    // 资金数据的请求
    public void loadCapital(){
        LoadingDialog.show(this, "载入中...", true);
        String postP = String.format(
                "{\"Interface\":\"getMymoney\",\"ticket\":\"%s\"}",
                empInfo.getTicket()
        );
        ApiClient.submitJson(this, postP,
                new ApiClient.ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        try{
                            JSONObject data = obj.getJSONObject("data");
                            // Each amount is set only when its key exists. A missing data object
                            // throws and leaves all three views unchanged. Only the total goes
                            // through StringUtils.formatAmount; bonus and commission are shown as
                            // received.
                            if(data.has("all")){
                                amountView.setText(StringUtils.formatAmount(data.getString("all")));
                            }
                            if(data.has("bonus")){
                                bonusView.setText(data.getString("bonus"));
                            }
                            if(data.has("commission")){
                                commissionView.setText(data.getString("commission"));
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 接收银行卡界面传递的值
        if(resultCode == Activity.RESULT_OK &&
                requestCode == RequestCodes.CHOOSE_BANK) {
            AttendanceRecord record = RequestCodes.selectedBank;
            // Needs a card number of at least four characters. Shows the name plus the last four, e.g.
            // "name(3456)".
            banksView.setText(record.creator +
                    "(" + record.createTime.substring(
                    record.createTime.length()-4,
                    record.createTime.length()
            ) +")");
        }
    }

}
