/*
 * Draws a vertical picker list of strings and moves the selection by dragging. selected is the
 * centred index, and offset is the vertical pixel shift of all rows during a drag. onTouchEvent
 * changes both, onDraw reads them, and on release a ValueAnimator eases offset back to 0.
 * Subclasses fill the list through setTexts, which also resets to the first item.
 */
package com.solrodor.ilip.student.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器的共用部分（PrickerWheelView、StringWheelView）：显示 5 行，中间一行为选中项；
 * 上下拖动换项，换项时回调 selecting，松手对齐后回调 endSelect。setDefault 只定位，不回调。
 */
public abstract class BaseWheelView extends View {

    private static final int SHOW_COUNT = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    protected List<String> texts = new ArrayList<>();
    private OnSelectListener onSelectListener;
    protected int selected;
    /**
     * offset is kept within half a row either way. Whenever a drag passes half a row, selected
     * moves one step and offset shifts by a full row.
     */
    private float offset;
    private float lastY;
    /**
     * The running settle animation is kept so that a new touch or setDefault can stop it before it
     * reports endSelect.
     */
    private ValueAnimator settle;

    public interface OnSelectListener {
        void endSelect(ItemObject itemObject);

        void selecting(ItemObject itemObject);
    }

    public static class ItemObject {
        public String itemText;
    }

    public BaseWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    protected void setTexts(List<String> texts) {
        this.texts = texts;
        selected = 0;
        offset = 0;
        invalidate();
    }

    public void setDefault(int index) {
        if (settle != null) {
            settle.cancel();
        }
        selected = index;
        offset = 0;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * A new ItemObject is built on each call. With an empty list, texts.get would throw, which is
     * why onTouchEvent returns early when texts is empty.
     */
    private ItemObject current() {
        ItemObject item = new ItemObject();
        item.itemText = texts.get(selected);
        return item;
    }

    private float itemHeight() {
        return getHeight() / (float) SHOW_COUNT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each row gets 40 dp, so at density 2.0 the height is 5 * 40 * 2 = 400 px. resolveSize
        // lowers this to an AT_MOST limit or replaces it with an EXACTLY size.
        int height = (int) (SHOW_COUNT * 40 * density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight(), centerY = getHeight() / 2f;
        // Three items on each side of the selection are drawn, one more than the two visible rows.
        // A row that enters during a drag of up to half a row is therefore already painted.
        for (int i = Math.max(0, selected - 3); i < texts.size() && i <= selected + 3; i++) {
            float y = centerY + (i - selected) * h + offset;
            boolean center = i == selected;
            paint.setColor(center ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0xAA, 0xAA, 0xAA));
            paint.setTextSize((center ? 18 : 15) * density);
            // ascent is negative, so subtracting half of descent + ascent puts the text's vertical
            // middle on y instead of its baseline.
            canvas.drawText(texts.get(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        paint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        // The two lines frame the centre row, half a row above and below the middle.
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, paint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (texts.isEmpty()) {
            return false;
        }
        float h = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settle != null) {
                    settle.cancel();
                }
                lastY = event.getY();
                // This stops a scrolling parent from taking over the gesture once the wheel
                // receives the touch.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // With h = 80, a drag of 100 px down gives offset 100 > 40, so selected drops by
                // one and offset becomes 20. Each step reports selecting.
                while (offset > h / 2 && selected > 0) {
                    selected--;
                    offset -= h;
                    if (onSelectListener != null) onSelectListener.selecting(current());
                }
                while (offset < -h / 2 && selected < texts.size() - 1) {
                    selected++;
                    offset += h;
                    if (onSelectListener != null) onSelectListener.selecting(current());
                }
                // At the first or last item the loops cannot shift, so offset is capped at half a
                // row to stop pulling past the ends.
                offset = Math.max(-h / 2, Math.min(h / 2, offset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle = ValueAnimator.ofFloat(offset, 0);
                settle.setDuration(150);
                settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        offset = (Float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                settle.addListener(new AnimatorListenerAdapter() {
                    // onAnimationEnd also runs after a cancel. This flag keeps an interrupted
                    // settle from reporting endSelect, while offset is still reset.
                    private boolean cancelled;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        offset = 0;
                        if (!cancelled && onSelectListener != null) {
                            onSelectListener.endSelect(current());
                        }
                    }
                });
                settle.start();
                break;
        }
        return true;
    }
}
