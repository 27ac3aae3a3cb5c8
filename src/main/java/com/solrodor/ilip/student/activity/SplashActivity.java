/*
 * Shows the splash layout for about two seconds, then closes itself and opens ActivateActivity
 * when Constants.token is empty, or MainActivity otherwise. Before waiting, it records the screen
 * density in Constants.densityDpi.
 */
package com.solrodor.ilip.student.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.constants.Constants;

/**
 * 闪屏界面
 */
public class SplashActivity extends BaseActivity {

    private Intent mIntent = null;

    @Override
    protected int getLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        Constants.densityDpi = metric.densityDpi; // 屏幕密度（dpi）
        getSharedPreferences("config",
                Context.MODE_PRIVATE);

        // The wait runs on a separate thread rather than the main thread. An interruption ends the
        // sleep early, and the switch then happens at once.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(1000 * 2);
                } catch (Exception e) {
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The token is checked only after the wait, so a value set during those
                        // two seconds is seen.
                        if (TextUtils.isEmpty(Constants.token)) {
                            startActivity(new Intent(SplashActivity.this, ActivateActivity.class));
                        } else {
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        }

                        finish();
                        // Android applies a custom transition only when it is called right after
                        // startActivity or finish, which is why it follows them directly.
                        overridePendingTransition(R.anim.activity_slide_right_enter,
                                R.anim.activity_slide_left_exit);
                    }
                });
            };

        }.start();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }
}
