/*
 * Handles one gesture at a time: ACTION_DOWN stores the row position, its front view and a click
 * listener in fields that MOVE and UP then read. The opened list is resized to the adapter's count
 * on setAdapter and on each data change, so a row position indexes it.
 */
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SwipeListView library (com.fortysevendeg.swipelistview). Each row holds a view with id
 * "front" over the views behind it. Swiping a row's front to the left past half the open distance opens the row
 * (the front stays offsetLeft pixels on screen, showing what lies behind); swiping it on past half of the rest of
 * the row dismisses the row (onDismiss); a shorter swipe or a swipe to the right closes it. Tapping a front calls
 * onClickFrontView.
 */
public class SwipeListView extends ListView {

    private final List<Boolean> opened = new ArrayList<>();
    private final int touchSlop;
    private final int frontId;
    private float offsetLeft;
    private BaseSwipeListViewListener listener;
    private float downX, downY, startX;
    private int downPosition;
    private View frontView;
    private boolean swiping;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        frontId = getResources().getIdentifier("front", "id", context.getPackageName());
    }

    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        this.listener = listener;
    }

    /**
     * @return for each position, whether its row is open
     */
    public List<Boolean> getOpenedList() {
        return opened;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        fitOpened();
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                fitOpened();
            }
        });
    }

    /** The opened list keeps one entry per row: kept where rows remain, false for new rows. */
    private void fitOpened() {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        while (opened.size() > count) {
            opened.remove(opened.size() - 1);
        }
        while (opened.size() < count) {
            opened.add(false);
        }
    }

    private View frontAt(int position) {
        View row = getChildAt(position - getFirstVisiblePosition());
        return row == null ? null : row.findViewById(frontId);
    }

    public void closeAnimate(int position) {
        opened.set(position, false);
        View front = frontAt(position);
        if (front != null) {
            front.animate().translationX(0);
        }
    }

    private void openAnimate(int position) {
        opened.set(position, true);
        frontView.animate().translationX(offsetLeft - frontView.getWidth());
    }

    private void dismissAnimate(final int position, final View front) {
        front.animate().translationX(-front.getWidth()).withEndAction(new Runnable() {
            @Override
            public void run() {
                front.setTranslationX(0);
                opened.remove(position);
                if (listener != null) {
                    listener.onDismiss(new int[]{position});
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipe(ev) || super.onTouchEvent(ev);
    }

    /**
     * @return true while the touch is a swipe of a row's front, which this list then handles
     */
    private boolean swipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                downPosition = pointToPosition((int) downX, (int) downY);
                frontView = downPosition == INVALID_POSITION ? null : frontAt(downPosition);
                if (frontView != null) {
                    final int position = downPosition;
                    frontView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onClickFrontView(position);
                            }
                        }
                    });
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (frontView == null) {
                    return false;
                }
                float dx = ev.getX() - downX;
                if (!swiping) {
                    if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(ev.getY() - downY)) {
                        return false;
                    }
                    swiping = true;
                    startX = frontView.getTranslationX();
                    if (!opened.get(downPosition) && dx < 0 && listener != null) {
                        listener.onStartOpen(downPosition, 0, false);
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                frontView.setTranslationX(Math.max(-frontView.getWidth(), Math.min(0, startX + dx)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) {
                    return false;
                }
                swiping = false;
                float width = frontView.getWidth(), moved = -frontView.getTranslationX(), openDistance = width - offsetLeft;
                if (moved > (openDistance + width) / 2) {
                    dismissAnimate(downPosition, frontView);
                } else if (moved > openDistance / 2) {
                    openAnimate(downPosition);
                } else {
                    closeAnimate(downPosition);
                }
                return true;
        }
        return false;
    }
}
