/*
 * Shows one day's sales report for the date passed in the "data" extra. loadReport posts
 * CrmDayReport with the ticket and that date. It then fills in total sales, the transaction count
 * and the average per transaction. For each of cash, card, weixin, alipay and integral it shows a
 * percentage, an amount and a bar whose width is that method's share of the usable screen width.
 */
package notify;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.text.DecimalFormat;

import org.json.JSONObject;

import base.BaseActivity2;
import net.ApiClient;
import net.ApiClient.ResponseCallback;
import tools.loading.LoadingDialog;
import tools.util.DensityUtil;

public class CrmDayReportActivity extends BaseActivity2 {

    private TextView
            salesText,numberText,
            priceText,cashRatioText,
            cashText,bankRatioText,
            bankText,weixinRatioText,
            weixinText,alipayRatioText,
            alipayText,integralRatioText,
            integralText,cashValueText,
            bankValueText,
            weixinValueText,
            alipayValueText,
            integralValueText,dateText;

    /**
     * The date string the report covers. It is sent in the request and shown as the heading once a
     * reply arrives.
     */
    private String reportData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_crmday_report_layout);
        reportData=getIntent().getStringExtra("data");
        initBackButton();
        initViews();
        initListeners();
        loadReport();
    }

    public void initViews(){
        salesText = (TextView)findViewById(R.id.sales);
        numberText = (TextView)findViewById(R.id.number);

        priceText = (TextView)findViewById(R.id.price);

        cashRatioText = (TextView)findViewById(R.id.cash_ratio);
        cashText = (TextView)findViewById(R.id.cash);
        bankRatioText = (TextView)findViewById(R.id.bank_ratio);
        bankText = (TextView)findViewById(R.id.bank);
        weixinRatioText = (TextView)findViewById(R.id.weixin_ratio);
        weixinText = (TextView)findViewById(R.id.weixin);
        alipayRatioText = (TextView)findViewById(R.id.alipay_ratio);
        alipayText = (TextView)findViewById(R.id.alipay);
        integralRatioText = (TextView)findViewById(R.id.integral_ratio);
        integralText = (TextView)findViewById(R.id.integral);
        cashValueText = (TextView)findViewById(R.id.cash_value);
        bankValueText = (TextView)findViewById(R.id.bank_value);
        weixinValueText = (TextView)findViewById(R.id.weixin_value);
        alipayValueText = (TextView)findViewById(R.id.alipay_value);
        integralValueText = (TextView)findViewById(R.id.integral_value);
        dateText = (TextView)findViewById(R.id.tv_date);
    }

    public void initListeners(){

    }

    public void loadReport() {
        // The loader is dismissed in onFinished once the reply is handled.
        LoadingDialog.show(this, "载入中...", true);
        ApiClient.submitJson(CrmDayReportActivity.this, String.format("{\"Interface\":\"CrmDayReport\",\"ticket\":\"%s\",\"date\":\"%s\"}", empInfo.getTicket(),reportData), new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The date is set before parsing, so it shows even when the data object is
                // malformed.
                dateText.setText(reportData);
                try{
                    JSONObject data = jsonObject.getJSONObject("data");
                    salesText.setText(data.getString("sales"));
                    numberText.setText(data.getString("number"));
                    // The average is computed only when the count is positive, which avoids
                    // division by zero. Otherwise the price view keeps its layout text. Example:
                    // sales 1000 and number 3 give 333.333..., formatted as 333.33.
                    if (data.getDouble("number") > 0) {
                        DecimalFormat df1 = new DecimalFormat("#.00");
                        priceText.setText(df1.format(data.getDouble("sales") / data.getDouble("number")));
                    }

                    // Full-bar width is the screen width less 75dp converted to pixels. A ratio of
                    // 1 fills it.
                    int maxWidth = screenWidth - DensityUtil.dp2px(CrmDayReportActivity.this, 75);

                    // The bank row reads the keys card_ratio and card. All five rows share one try
                    // block, so a missing key throws and skips the rows after it.
                    showRatioBar(cashText,cashRatioText,cashValueText,maxWidth,data.getDouble("cash_ratio"),data.getDouble("cash"));
                    showRatioBar(bankText,bankRatioText,bankValueText,maxWidth,data.getDouble("card_ratio"),data.getDouble("card"));
                    showRatioBar(weixinText,weixinRatioText,weixinValueText,maxWidth,data.getDouble("weixin_ratio"),data.getDouble("weixin"));
                    showRatioBar(alipayText,alipayRatioText,alipayValueText,maxWidth,data.getDouble("alipay_ratio"),data.getDouble("alipay"));
                    showRatioBar(integralText,integralRatioText,integralValueText,maxWidth,data.getDouble("integral_ratio"),data.getDouble("integral"));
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

    private void showRatioBar(TextView bar,TextView text,TextView textValue,int maxWidth,double ratio,double value){
        DecimalFormat df1 = new DecimalFormat("#.00");

        // Ratios arrive as fractions: 0.25 formats as 25.00, and the two replacements strip the
        // trailing zeros and then the bare dot, leaving 25. The pattern #.00 writes 0 as .00,
        // which strips to empty, hence the 0% fallback.
        String ratioStr = df1.format(ratio * 100).replaceAll("0+?$", "").replaceAll("[.]$", "");
        if (TextUtils.isEmpty(ratioStr)) {
            text.setText("0%");
        } else {
            text.setText(ratioStr + "%");
        }
        // The amount is trimmed the same way: 100.00 becomes 100 and 12.50 becomes 12.5. Zero
        // trims to empty and shows no text.
        String valueStr = df1.format(value).replaceAll("0+?$", "").replaceAll("[.]$", "");
        if (TextUtils.isEmpty(valueStr)) {
            textValue.setText("");
        } else {
            textValue.setText(valueStr);
        }

        // The bar width is truncated to whole pixels. Example: maxWidth 855 and ratio 0.1 give 85.
        int width=(int)(maxWidth * ratio);

        ViewGroup.LayoutParams params = bar.getLayoutParams();
        params.width = width;
        bar.setLayoutParams(params);
        ViewGroup.LayoutParams params2 = text.getLayoutParams();
        params2.width = width;
        // The percentage label is widened to at least 120 px and left-aligned so short bars still
        // leave room for the text. The bar itself keeps its true width.
        if(width<120){
            params2.width=120;
            text.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        }
        text.setLayoutParams(params2);
    }
}
