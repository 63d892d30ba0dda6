package com.chinaums.yesrunnerPlugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.Result;

import f.a.i;

/**
 * The barcode and QR scanner: a scanner view fills the screen; the first code read goes back to
 * the caller as the extra "result" with RESULT_OK.
 */
public class MipcaActivityCapture extends Activity implements i.a_2 {

    private i scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scannerView = new i(this);
        setContentView(scannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scannerView.setResultHandler(this);
        scannerView.a();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.b();
    }

    @Override
    public void a(Result result) {
        Intent data = new Intent();
        data.putExtra("result", result.getText());
        setResult(RESULT_OK, data);
        finish();
    }
}
