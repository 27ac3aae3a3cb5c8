package com.solrodor.ilip.student.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ViewUtils {
    public void shapeSolid(Context ctx, View view, int pos) {
        // The view background must be a GradientDrawable, or the cast throws ClassCastException.
        GradientDrawable myGrad = (GradientDrawable) view.getBackground();

        int strokeColor = -46716;
        int fillColor = Color.WHITE;
        // With pos 1, fill and stroke use the same color. Otherwise the fill is opaque white.
        if (pos == 1) {
            strokeColor = -16580845;
            fillColor = -16580845;
        }
        myGrad.setColor(fillColor);
        myGrad.setCornerRadius(StringUtils.dip2px(ctx, 8));

        myGrad.setStroke(StringUtils.dip2px(ctx, 1), strokeColor);
    }

    /**
     * hexColor is hex without '#', e.g. "FF0000". Bad input makes parseColor throw
     * IllegalArgumentException.
     */
    public static void setViewBg(View view, String hexColor) {
        GradientDrawable myGrad = (GradientDrawable) view.getBackground();
        myGrad.setColor(Color.parseColor("#"+hexColor));
    }
}
