package com.solrodor.ilip.student.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ViewUtils {
    public void shapeSolid(Context ctx, View view, int pos) {
        // The view background must be a GradientDrawable, or the cast throws ClassCastException.
        GradientDrawable myGrad = (GradientDrawable) view.getBackground();

        int color = -46716;
        int color1 = -1;
        // With pos 1, fill and stroke use the same color. Otherwise the fill is -1, opaque white.
        if (pos == 1) {
            color = -16580845;
            color1 = -16580845;
        }
        myGrad.setColor(color1);
        myGrad.setCornerRadius(StringUtils.dip2px(ctx, 8));

        myGrad.setStroke(StringUtils.dip2px(ctx, 1), color);
    }

    /**
     * red is hex without '#', e.g. "FF0000". Bad input makes parseColor throw
     * IllegalArgumentException.
     */
    public static void setViewBg(View view, String red) {
        GradientDrawable myGrad = (GradientDrawable) view.getBackground();
        myGrad.setColor(Color.parseColor("#"+red));
    }
}
