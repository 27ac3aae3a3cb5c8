package com.stx.xhb.xbanner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Stand-in for XBanner's helpers (com.stx.xhb.xbanner).
 */
public class XBannerUtils {

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * @return a drawable showing selected while its view is enabled and normal while it is disabled
     */
    public static Drawable getSelector(Drawable normal, Drawable selected) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_enabled}, selected);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }
}
