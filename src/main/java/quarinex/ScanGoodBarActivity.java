/*
 * Barcode scanning screen. It adds a view of class i to content_frame and registers itself as that
 * view's result handler on every resume. The decoded text of the first result is returned as the
 * "code" extra with RESULT_OK, and then the screen finishes. A checkbox, stored under "isRemove"
 * with PrefsUtil and true by default, decides whether the last character of an EAN-13 result is
 * dropped.
 */
package quarinex;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import f.a.i;

import tools.util.PrefsUtil;

/**
 * 扫描商品条码
 */
public class ScanGoodBarActivity extends BaseActivity2 implements i.a_2 {

    private i scannerView;

    private CheckBox checkBox;

    /**
     * Starts as true and is replaced by the stored preference in loadPreference.
     */
    private boolean removeCode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_goodbar_layout);

        initBackButton();
        initViews();
        initListeners();
        // Runs after initListeners. If setChecked changes the box's state, the listener fires and
        // writes the same value back to the preferences.
        loadPreference();
    }

    public void initViews() {
        checkBox = (CheckBox) findViewById(R.id.check);

        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        scannerView = new i(this);
        contentFrame.addView(scannerView);
    }

    public void initListeners() {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Written at once, so the choice also applies the next time this screen opens.
                PrefsUtil.putBoolean(ScanGoodBarActivity.this, "isRemove", isChecked);
                removeCode = isChecked;
            }
        });
    }

    public void loadPreference() {
        removeCode = PrefsUtil.getBoolean(this, "isRemove", true);
        checkBox.setChecked(removeCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set again on every resume, before a() is called.
        scannerView.setResultHandler(this);
        scannerView.a();
    }

    @Override
    public void onPause() {
        super.onPause();
        scannerView.b();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scannerView.b();
    }

    @Override
    public void a(Result result) {
        scannerView.a(this);

        String resultCode = result.getText();
        Intent intent = new Intent();
        // Only EAN-13 results are trimmed. A 13-character text keeps its first 12 characters, and
        // any other format is returned unchanged.
        if (result.getBarcodeFormat() == BarcodeFormat.EAN_13 && removeCode) {
            // 去掉ean13的校验码
            intent.putExtra("code", resultCode.substring(0, resultCode.length() - 1));
        } else {
            intent.putExtra("code", resultCode);
        }
        // QuariNexActivity reads "code" from this result in onActivityResult.
        setResult(RESULT_OK, intent);
        // Closing here returns control to the caller's onActivityResult with the code.
        finish();
    }
}
