/*
 * Withdrawal form that takes the two available balances from the launch intent, lets the user pick
 * a balance type and a bank card, and submits the request. onCreate reads the balances before
 * initViews, which shows the first one. loadBanks preselects the card that the server marks with
 * check_type 1, and BankActivity can replace it through onActivityResult. submitWithdrawal checks
 * the amount against the balance of the selected type and requires a card before posting
 * withdrawscash.
 */
package info;

import session.UserSession;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.config.RequestCodes;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import info.model.AttendanceRecord;

import java.util.ArrayList;
import java.util.List;

import net.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.loading.LoadingDialog;
import tools.dialog.ActionSheetDialog;
import tools.dialog.DialogUtils;

public class WithdrawalsActivity extends BaseActivity2 {
    private ViewGroup bankLayout;
    private TextView bankView;
    private ViewGroup typeLayout;
    private TextView typeView;
    private EditText amountInput;
    private TextView remarkView;
    private TextView remarkAmountView;
    private TextView acceptButton;
    /**
     * Chosen card, stored in AttendanceRecord's fields: title holds the bank id sent on submit,
     * creator the bank name, and createTime the card number.
     */
    private AttendanceRecord selectedBank;
    /**
     * Both balances default to 0 when their extra is missing, and then any positive amount exceeds
     * the limit.
     */
    private double rewardAmount;
    private double commissionAmount;
    private List<ActionSheetDialog.ActionItem> typeOptions;
    /**
     * Type code sent to the server: "1" for the 奖金 balance and "2" for 佣金. The default "1" matches
     * the reward balance that initViews shows first.
     */
    private String selectedType = "1";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdrawals_layout);
        // Read before initViews, which puts rewardAmount on screen.
        rewardAmount = getIntent().getDoubleExtra("jiangjin", 0D);
        commissionAmount = getIntent().getDoubleExtra("yongjin", 0D);
        initViews();
        loadBanks();
        setListeners();
        initBackButton();
    }
    public void initViews(){
        bankLayout = (ViewGroup)findViewById(R.id.bank_layout);
        bankView = (TextView)findViewById(R.id.bank);
        typeLayout = (ViewGroup)findViewById(R.id.type_layout);
        typeView = (TextView)findViewById(R.id.type);
        amountInput = (EditText)findViewById(R.id.amount);
        remarkView = (TextView)findViewById(R.id.remark);
        remarkAmountView = (TextView)findViewById(R.id.remark_amount);
        acceptButton = (TextView)findViewById(R.id.accept);
        remarkAmountView.setText("" + rewardAmount);
    }
    public void setListeners(){
        bankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WithdrawalsActivity.this, BankActivity.class);
                WithdrawalsActivity.this.startActivityForResult(intent, RequestCodes.BANK_SELECT);
            }
        });

        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypePicker();
            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitWithdrawal();
            }
        });
    }

    /**
     * Fetches the user's cards and selects each one with check_type 1, so when several match, the
     * last one wins. The label is the bank name plus the last four characters of the card number,
     * so bank_num 1234567890 shows as name(7890). Errors are only printed.
     */
    public void loadBanks(){
        LoadingDialog.show(this, "载入中...", true);
        String json = String.format("{\"Interface\":\"getUserBanklist\",\"ticket\":\"%s\"}",
                UserSession.getTicket());
        ApiClient.submitJson(this, json, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONArray data = jsonObject.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject1 = data.getJSONObject(i);
                        int checkType = jsonObject1.getInt("check_type");
                        if (checkType == 1) {
                            AttendanceRecord recordItem = new AttendanceRecord();
                            selectedBank = recordItem;
                            recordItem.title = jsonObject1.getString("id");
                            recordItem.creator = jsonObject1.getString("bank_name");
                            recordItem.createTime = jsonObject1.getString("bank_num");
                            recordItem.content = jsonObject1.getString("user_name");
                            recordItem.updateTime = jsonObject1.getString("bank_img");
                            bankView.setText(selectedBank.creator + "(" + selectedBank.createTime.substring(selectedBank.createTime.length() - 4, selectedBank.createTime.length()) + ")");
                        }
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

    /**
     * The two options are built once and then kept. Each option's subtitle is its type code.
     */
    private void showTypePicker() {
        if (typeOptions == null) {
            typeOptions = new ArrayList<>();
            {
                ActionSheetDialog.ActionItem actionItem = new ActionSheetDialog.ActionItem();
                actionItem.subtitle = "1";
                actionItem.title = "奖金";
                typeOptions.add(actionItem);
            }
            {
                ActionSheetDialog.ActionItem actionItem = new ActionSheetDialog.ActionItem();
                actionItem.subtitle = "2";
                actionItem.title = "佣金";
                typeOptions.add(actionItem);
            }
        }
        final ActionSheetDialog dialog = new ActionSheetDialog(this, R.style.VersionAlert);
        dialog.setActions(typeOptions);
        dialog.setOnActionClickListener(new ActionSheetDialog.OnActionClickListener() {
            @Override
            public void onActionClick(int i) {
                dialog.dismiss();
                // Only a non-negative index picks an option. The type, its title and the matching
                // balance label and amount are then updated together.
                if (i >= 0) {
                    ActionSheetDialog.ActionItem ai = typeOptions.get(i);
                    selectedType = ai.subtitle;
                    typeView.setText(ai.title);
                    if (ai.subtitle.equals("1")) {
                        remarkView.setText("奖金可提现金额￥");
                        remarkAmountView.setText("" + rewardAmount);
                    } else if (ai.subtitle.equals("2")) {
                        remarkView.setText("佣金可提现金额￥");
                        remarkAmountView.setText("" + commissionAmount);
                    }
                }
            }
        });
        dialog.show();
        DialogUtils.setBottomSheetWidth(dialog);
    }

    private void submitWithdrawal() {
        double value;
        // Text that is not a number counts as 0 and gets the enter-amount prompt.
        try {
            value = Double.valueOf(amountInput.getText().toString());
        } catch (NumberFormatException e) {
            value = 0;
        }
        if(value <= 0) {
            Toast
                .makeText(this, "请输入提现金额", Toast.LENGTH_SHORT)
                .show();
            return;
        }
        // For example, type "2" with commissionAmount 50.0 and an input of 80 is refused, while
        // the same input with type "1" and rewardAmount 100.0 passes.
        if ((selectedType.equals("1") && value > rewardAmount) || (selectedType.equals("2") && value > commissionAmount)) {
            Toast
                .makeText(this, "提现金额超可提现金额", Toast.LENGTH_SHORT)
                .show();
            return;
        }
        if(selectedBank == null) {
            Toast
                .makeText(this, "请选选择到账银行卡", Toast.LENGTH_SHORT)
                .show();
            return;
        }
        LoadingDialog.show(this, "载入中...", true);
        // The amount is sent as the typed text rather than the parsed value, together with the
        // card id from selectedBank.title.
        String json = String.format("{\"Interface\":\"withdrawscash\",\"ticket\":\"%s\",\"type\":\"%s\",\"money\":\"%s\",\"bankid\":\"%s\"}",
                UserSession.getTicket(), selectedType, amountInput.getText().toString(), selectedBank.title);
        ApiClient.submitJson(this, json, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // On success a 提交成功 dialog is shown, and its callback closes the screen.
                    LoadingDialog.show(WithdrawalsActivity.this, "提交成功", new LoadingDialog.LoadingCallback() {
                        @Override
                        public void onFinished() {
                            WithdrawalsActivity.this.finish();
                        }
                    });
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == RequestCodes.BANK_SELECT) {
            // BankActivity hands back its pick through the static RequestCodes.selectedBank, not
            // through the data intent.
            selectedBank = RequestCodes.selectedBank;
            // Same label as in loadBanks: the bank name plus the last four characters of the card
            // number.
            bankView.setText(selectedBank.creator + "(" + selectedBank.createTime.substring(selectedBank.createTime.length() - 4, selectedBank.createTime.length()) + ")");
        }
    }
}
