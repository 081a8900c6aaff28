package com.dtr.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the camera QR scanner's CaptureActivity (outside library, no registry serves it).
 * There is no camera: the scanned code is input, the intent extra "code" or else the system
 * property "zxing.code". The code goes out as the extra "result": as this activity's result, and,
 * since the app starts the scanner without asking for a result, to the screen that reads it
 * (the WeChat micropay wait screen), with the extras the scanner was given ("amt"). With no code
 * the scan is cancelled.
 */
public class CaptureActivity extends Activity {
    static final String NEXT = "net.cyrabex.king.android.function.wechatpay.WeChatScanQrActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = getIntent().getStringExtra("code");
        if (code == null) {
            code = System.getProperty("zxing.code");
        }
        if (code == null || code.length() == 0) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent().putExtra("result", code);
            setResult(RESULT_OK, data);
            Intent next = new Intent(getIntent()).setClassName(this, NEXT).putExtra("result", code);
            next.removeExtra("code");
            startActivity(next);
        }
        finish();
    }
}
