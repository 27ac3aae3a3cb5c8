/*
 * Scroll view that remembers where a touch went down and, on each move, declines to take over the
 * gesture when the horizontal travel since then is greater than the vertical travel, so children
 * that scroll sideways keep the touch.
 */
package com.solrodor.ilip.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 只拦截竖直方向滑动的 ScrollView：横向为主的滑动留给子 View。
 */
public class VerticalScrollView extends ScrollView {

    private float downX, downY;

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The travel is measured from the down point, not from the last move: a drag of
                // 30px right and 10px down returns false, while one of 10px right and 30px down
                // falls through to normal ScrollView interception.
                if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
