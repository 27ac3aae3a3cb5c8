package com.solrodor.ilip.student.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView：在顶部时可下拉，滚到底部时可上拉。
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        return atTop(this);
    }

    @Override
    public boolean canPullUp() {
        return atBottom(this);
    }

    /** Empty, or scrolled to the top with the first row wholly shown (also for PullableGridView). */
    static boolean atTop(AbsListView list) {
        if (list.getCount() == 0) {
            return true;
        }
        View first = list.getChildAt(0);
        return list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
    }

    /** Not empty, and scrolled to the end with the last row wholly shown. */
    static boolean atBottom(AbsListView list) {
        if (list.getCount() == 0) {
            return false;
        }
        View last = list.getChildAt(list.getLastVisiblePosition() - list.getFirstVisiblePosition());
        return list.getLastVisiblePosition() == list.getCount() - 1 && last != null && last.getBottom() <= list.getHeight();
    }
}
