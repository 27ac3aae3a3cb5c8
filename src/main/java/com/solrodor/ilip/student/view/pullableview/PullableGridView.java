/*
 * Grid version of Pullable for the pull-to-refresh layout; it reuses the list view's static top
 * and bottom checks, which work on any AbsListView, so both views share one test for being at the
 * top and at the bottom.
 */
package com.solrodor.ilip.student.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可下拉刷新、上拉加载的 GridView：在顶部时可下拉，滚到底部时可上拉。
 */
public class PullableGridView extends GridView implements Pullable {

    public PullableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        return PullableListView.atTop(this);
    }

    @Override
    public boolean canPullUp() {
        return PullableListView.atBottom(this);
    }
}
