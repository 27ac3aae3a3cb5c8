package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the ZBar camera scanner (com.zbar.lib). The camera is a device: this activity scans nothing. The
 * scanned text comes from the launching Intent's "CouponCode" extra (a test or a run supplies it); it returns
 * RESULT_OK with that text as "CouponCode", or RESULT_CANCELED without data when none was given.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra("CouponCode");
        if (TextUtils.isEmpty(text)) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("CouponCode", text));
        }
        finish();
    }
}
