/*
 * Builds a loading dialog in code: a spinner on a rounded, translucent black panel, with an
 * optional white line of text below it. The constructor that takes a cancelable flag passes on to
 * the message constructor with a null message, so it shows only the spinner, and then sets how the
 * dialog may be dismissed.
 */
package com.solrodor.ilip.student.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈，type 0 时在下面显示文字（如"正在评测"），type 1 只转圈。
 */
public class DialogLoadingView extends Dialog {

    /**
     * @param type       0 转圈加文字，1 只转圈
     * @param cancelable 能否用返回键取消
     */
    public DialogLoadingView(Context context, int themeResId, int type, boolean cancelable) {
        // The message is null here, so no text view is added even when type is 0.
        this(context, themeResId, type, null);
        setCancelable(cancelable);
        // A touch outside never closes the dialog; when cancelable is true, only the back key can
        // close it.
        setCanceledOnTouchOutside(false);
    }

    /**
     * @param message type 0 时显示的文字，空则不显示
     */
    public DialogLoadingView(Context context, int themeResId, int type, String message) {
        super(context, themeResId);
        // Density turns dp into pixels: at density 3 the 20dp padding becomes 60px and the 8dp
        // corners 24px.
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = (int) (20 * dp);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // The 0xCC alpha byte is 204 of 255, which is 80% opacity over black.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * dp);
        layout.setBackgroundDrawable(bg);
        layout.addView(new ProgressBar(context));
        // Text is added only when type is 0 and the message is non-empty; any other type, or a
        // null or empty message, leaves just the spinner.
        if (type == 0 && !TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            text.setPadding(0, (int) (10 * dp), 0, 0);
            layout.addView(text);
        }
        setContentView(layout);
    }
}
