/*
 * Collects a card holder name and card number, looks up the bank name and logo for that number
 * with getBankName, and submits them all with AddUserBank. The card number can also come from
 * CaptureBankActivity: its result arrives in the static RequestCodes.scannedBankCard and starts
 * the bank lookup at once. bankImg is state shared by the lookup, which fills it, and the submit,
 * which sends it. On success the new card is placed in RequestCodes.selectedBank and RESULT_OK is
 * returned, which BankActivity reads to append the card.
 */
package info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dmuzhi.www.superguide.R;

import base.BaseActivity2;
import info.model.AttendanceRecord;
import net.ApiClient;
import ocr.CaptureBankActivity;
import ocr.result.IdCardResult;
import tools.loading.LoadingDialog;
import app.config.RequestCodes;

import org.json.JSONObject;

import widget.bandcardedittext.BandCardEditText;

public class BankBindingActivity extends BaseActivity2 {

    private EditText nameInput;
    private BandCardEditText cardInput;
    private TextView acceptButton;
    private ImageView scanButton;
    private ViewGroup bankNameLayout;
    private TextView bankNameView;
    /**
     * Logo value from the latest bank lookup, or from the "bankImg" extra when the form is
     * prefilled. It stays null until one of these sets it.
     */
    private String bankImg;

    /**
     * Set from the "id" extra. A non-empty value makes initViews prefill the form from the other
     * extras; without it the form starts empty.
     */
    private String bankId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_binding_layout);
        initViews();
        initData();
        setListeners();
        initBackButton();
    }

    public void initViews(){
        nameInput = (EditText) findViewById(R.id.name);
        cardInput = (BandCardEditText) findViewById(R.id.number);
        acceptButton = (TextView) findViewById(R.id.accept);
        scanButton = (ImageView) findViewById(R.id.scanning);
        bankNameView = (TextView) findViewById(R.id.bankname);
        bankNameLayout = (ViewGroup) findViewById(R.id.bankname_layout);

        bankId = getIntent().getStringExtra("id");
        if(!TextUtils.isEmpty(bankId)){
            nameInput.setText(getIntent().getStringExtra("username"));
            cardInput.setText(getIntent().getStringExtra("card"));
            bankNameView.setText(getIntent().getStringExtra("bankname"));
            bankImg = getIntent().getStringExtra("bankImg");
        }
    }

    public void setListeners(){
        // 扫描银行卡
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BankBindingActivity.this, CaptureBankActivity.class);
                // The scanner's result is handled in onActivityResult under
                // RequestCodes.SCAN_BANK.
                BankBindingActivity.this.startActivityForResult(intent, RequestCodes.SCAN_BANK);
            }
        });

        // 提交绑定 (银行卡信息提交)
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBinding();
            }
        });

        // 查询银行卡所属银行名称
        bankNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bank name must be looked up before submitBinding accepts the form.
                queryBankName();
            }
        });
    }

    public void initData(){

    }

    // 银行卡信息提交的请求
    private void submitBinding(){
        // Spaces are stripped from all three values. For example, a number shown as "6222 0212
        // 3456" is sent as "622202123456", and a name typed as "A B" becomes "AB".
        final String number = cardInput.getText().toString().replace(" ","");
        final String username = nameInput.getText().toString().replace(" ","");
        final String bankName = bankNameView.getText().toString().replace(" ","");
        // The checks run in order: name, then number, then bank name. The first empty one shows
        // its toast, and no request is sent.
        if(TextUtils.isEmpty(username)){
            Toast.makeText(this, "请输入持卡人姓名", Toast.LENGTH_SHORT).show();
        } else if(TextUtils.isEmpty(number)) {
            Toast.makeText(this, "请输入卡号", Toast.LENGTH_SHORT).show();
        } else if(TextUtils.isEmpty(bankName)) {
            Toast.makeText(this, "请先获取银行名称", Toast.LENGTH_SHORT).show();
        } else {
            LoadingDialog.show(this, "载入中...", true);
            // user_name goes through JSONObject.quote, which adds the surrounding quotes and
            // escapes the text, so its placeholder has no quotes of its own. If bankImg was never
            // set, %s writes the text null inside its quotes.
            String postP = String.format(
                    "{\"Interface\":\"AddUserBank\",\"ticket\":\"%s\",\"user_name\":%s,\"bank_name\":\"%s\",\"bank_num\":\"%s\",\"bank_img\":\"%s\"}",
                    empInfo.getTicket(),
                    JSONObject.quote(username),
                    bankName,
                    number,
                    bankImg
            );
            ApiClient.submitJson(this, postP,
                    new ApiClient.ResponseCallback() {
                        @Override
                        public void onSuccess(JSONObject obj) {
                            try{
                                JSONObject data = obj.getJSONObject("data");
                                // Only a response whose data has an id counts as bound; otherwise
                                // the screen stays open with no message.
                                if(data.has("id")){
                                    // The record uses the field layout BankActivity reads from
                                    // getUserBanklist: content holds the holder name, createTime
                                    // the number, updateTime the logo, creator the bank name and
                                    // title the new id.
                                    AttendanceRecord record = new AttendanceRecord();
                                    record.content = username;
                                    record.createTime = number;
                                    record.updateTime = bankImg;
                                    record.creator = bankName;
                                    record.title = data.getString("id");
                                    RequestCodes.selectedBank = record;
                                    setResult(Activity.RESULT_OK, getIntent());
                                    BankBindingActivity.this.finish();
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
    }

    // 查询银行卡银行名称的请求
    private void queryBankName(){
        String number = cardInput.getText().toString().replace(" ","");
        if(TextUtils.isEmpty(number)) {
            Toast.makeText(this, "请输入卡号", Toast.LENGTH_SHORT).show();
        } else {
            LoadingDialog.show(this, "载入中...", true);
            String postP = String.format(
                    "{\"Interface\":\"getBankName\",\"ticket\":\"%s\",\"banknum\":\"%s\"}",
                    empInfo.getTicket(),
                    number
            );
            ApiClient.submitJson(this, postP,
                    new ApiClient.ResponseCallback() {
                        @Override
                        public void onSuccess(JSONObject obj) {
                            try{
                                JSONObject data = obj.getJSONObject("data");
                                // Each key is applied only when present, so a response without
                                // bankName keeps the name shown before.
                                if(data.has("bankName")){
                                    bankNameView.setText(data.getString("bankName"));
                                }
                                if(data.has("bankImg")){
                                    bankImg = data.getString("bankImg");
                                }
                            } catch (Exception e){
                                // Any parse failure clears the bank name, so submitBinding refuses
                                // the form until a lookup succeeds.
                                bankNameView.setText("");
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
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 接收银行卡扫描界面传递的信息
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCodes.SCAN_BANK) {
            // The scan result is read from a static field instead of the Intent. The lookup then
            // runs right away with the scanned number, just as a tap on the bank-name row would
            // run it.
            IdCardResult bankCard = RequestCodes.scannedBankCard;
            cardInput.setText(bankCard.cardNumber);
            queryBankName();
        }
    }
}
