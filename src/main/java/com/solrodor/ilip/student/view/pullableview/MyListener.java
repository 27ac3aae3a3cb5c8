/*
 * Answers the pull-to-refresh layout's refresh and load-more callbacks with simulated work: each
 * callback posts a delayed empty message, and five seconds later the layout is told that the
 * action finished.
 */
package com.solrodor.ilip.student.view.pullableview;

import android.os.Handler;
import android.os.Message;

/**
 * 监听刷新动作
 */
public class MyListener implements PullToRefreshLayout.OnRefreshListener {

    //下拉刷新
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // 下拉刷新操作
        new Handler() {
            // Runs on the looper of the thread that called onRefresh, 5000 ms after the message is
            // posted.
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！
                pullToRefreshLayout.refreshFinish(0);
            }
        }.sendEmptyMessageDelayed(0, 5000);
    }

    //加载更多
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // 加载操作
        new Handler() {
            // Reports load-more finished to the same layout instance that was passed into
            // onLoadMore.
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件加载完毕了哦！
                pullToRefreshLayout.loadmoreFinish(0);
            }
        }.sendEmptyMessageDelayed(0, 5000);
    }
}
