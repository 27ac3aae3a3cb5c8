/*
 * Moves a header, a content view and a footer together by two offsets: pullDownY (zero or more)
 * for a pull down and pullUpY (zero or less) for a pull up, and onLayout places all three from
 * their sum. dispatchTouchEvent turns vertical drags into these offsets at half the finger's
 * speed, steps a small state machine that sets the header and footer texts, and on release calls
 * the listener and animates back through scrollBack. refreshFinish and loadmoreFinish move the
 * state to DONE, and a Runnable posted to the main looper resets it to INIT and retracts one
 * second later. The children are looked up by index in onFinishInflate, which must run before any
 * layout or touch.
 */
package com.solrodor.ilip.student.view.pullableview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载布局。按位置取三个子 View：第 0 个为下拉头，第 1 个为内容（一般实现 Pullable），
 * 第 2 个为上拉加载尾。头、尾里的提示文字由本类加入。内容不是 Pullable 时，只在它滚到顶部时可下拉、不能上拉。
 * 下拉超过头的高度松手即刷新，回调 onRefresh，直到 refreshFinish；上拉同理，回调 onLoadMore，直到 loadmoreFinish。
 */
public class PullToRefreshLayout extends RelativeLayout {

    /**
     * INIT is idle, the RELEASE states mean a pull is past its threshold, REFRESHING and LOADING
     * wait for the listener's finish call, and DONE shows the result text.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;
    /** 拉动阻力：手指移动 2px，布局移动 1px */
    private static final float RESIST = 2f;

    private OnRefreshListener listener;
    private int state = INIT;
    /**
     * lastY is the previous event's y, used for per-move deltas; downX and downY are the gesture's
     * start, used for the slop test.
     */
    private float pullDownY, pullUpY, lastY, downX, downY;
    private View headView, pullableView, loadmoreView;
    private TextView headText, loadText;
    /**
     * The retract animation; a new touch cancels it, so the finger continues from the current
     * offsets.
     */
    private ValueAnimator back;
    /**
     * The delayed reset in finish runs on the main thread through this handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * 结束刷新；没有在刷新时什么也不做。
     *
     * @param refreshResult 0 成功，1 失败
     */
    public void refreshFinish(int refreshResult) {
        // Result text is shown only during a refresh, so late or repeated calls are ignored.
        if (state != REFRESHING) {
            return;
        }
        headText.setText(refreshResult == 0 ? "刷新成功" : "刷新失败");
        finish();
    }

    /**
     * 结束加载；没有在加载时什么也不做。
     *
     * @param refreshResult 0 成功，1 失败，2 没有更多的数据
     */
    public void loadmoreFinish(int refreshResult) {
        if (state != LOADING) {
            return;
        }
        // 0 means success, 2 means no more data, and any other code means failure.
        loadText.setText(refreshResult == 0 ? "加载成功" : refreshResult == 2 ? "没有更多的数据了" : "加载失败");
        finish();
    }

    /** 结果显示 1 秒后收回 */
    private void finish() {
        // In DONE, moves no longer change the texts and a release starts nothing, so the result
        // stays visible until the reset.
        state = DONE;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // INIT is set first so that scrollBack's targets for both offsets are 0.
                changeState(INIT);
                scrollBack();
            }
        }, 1000);
    }

    private void changeState(int to) {
        state = to;
        // DONE has no case, so setting it leaves the result text in place; INIT resets both texts.
        switch (to) {
            case INIT:
                headText.setText("下拉刷新");
                loadText.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                headText.setText("释放立即刷新");
                break;
            case REFRESHING:
                headText.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                loadText.setText("释放立即加载");
                break;
            case LOADING:
                loadText.setText("正在加载...");
                break;
        }
    }

    /** 头、尾回到当前状态该停的位置：刷新/加载中露出头/尾，否则收起 */
    private void scrollBack() {
        if (back != null) {
            back.cancel();
        }
        // The animator runs from the captured offsets to the targets over 200 ms. For example, a
        // release in REFRESHING with pullDownY 300 and a 150px header moves it from 300 to 150,
        // and it is at 225 when the animated fraction is 0.5.
        final float fromDown = pullDownY, fromUp = pullUpY;
        final float toDown = state == REFRESHING ? headView.getMeasuredHeight() : 0;
        final float toUp = state == LOADING ? -loadmoreView.getMeasuredHeight() : 0;
        back = ValueAnimator.ofFloat(0, 1);
        back.setDuration(200);
        back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                pullDownY = fromDown + (toDown - fromDown) * f;
                pullUpY = fromUp + (toUp - fromUp) * f;
                // Positions come from onLayout, so each frame needs a new layout, not just a
                // redraw.
                requestLayout();
            }
        });
        back.start();
    }

    private boolean canPullDown() {
        // Content that is not Pullable can be pulled down only when it cannot scroll any further
        // up.
        return pullableView instanceof Pullable ? ((Pullable) pullableView).canPullDown() : !pullableView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        // Content that is not Pullable is never pulled up.
        return pullableView instanceof Pullable && ((Pullable) pullableView).canPullUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                // Cancelling leaves both offsets where the animation stopped, so the drag picks up
                // from there.
                if (back != null) {
                    back.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move adds half of the finger's travel since the last event: a 40px move
                // shifts the views 20px.
                float dy = (ev.getY() - lastY) / RESIST;
                lastY = ev.getY();
                // 拉动只从明显的竖直滑动开始，点击和横向滑动留给子 View
                float fromDownY = Math.abs(ev.getY() - downY);
                // While nothing is pulled out, a pull starts only once the vertical distance from
                // the down point is over the touch slop and over the horizontal distance; with a
                // slop of 16, a move of 20 down and 25 across starts nothing. Breaking here still
                // passes the event on to the children.
                if (pullDownY == 0 && pullUpY == 0
                        && (fromDownY <= ViewConfiguration.get(getContext()).getScaledTouchSlop() || fromDownY <= Math.abs(ev.getX() - downX))) {
                    break;
                }
                // A pull down goes on while the header is showing, and starts only on a downward
                // move with no footer showing, no load running and the content at its top; the
                // clamp at 0 stops a push back up at closed instead of turning it into a pull up.
                if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && state != LOADING && canPullDown())) {
                    pullDownY = Math.max(0, pullDownY + dy);
                } else if (pullUpY < 0 || (dy < 0 && state != REFRESHING && canPullUp())) {
                    pullUpY = Math.min(0, pullUpY + dy);
                } else {
                    // This is neither kind of pull, so the event goes to the children and the
                    // content scrolls normally.
                    break;
                }
                // Texts follow the thresholds only in the idle and armed states; during
                // REFRESHING, LOADING and DONE the views still move but the state stays. With a
                // 150px header, 300px of finger travel arms a refresh.
                if (state == INIT || state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD) {
                    changeState(pullDownY >= headView.getMeasuredHeight() ? RELEASE_TO_REFRESH
                            : -pullUpY >= loadmoreView.getMeasuredHeight() ? RELEASE_TO_LOAD : INIT);
                }
                requestLayout();
                // The move is consumed, and the children get a cancel, so the content neither
                // scrolls nor clicks along with the pull.
                cancelChildren(ev);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // UP and CANCEL both commit an armed pull, and the listener is called at once on
                // the touch thread.
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    if (listener != null) {
                        listener.onLoadMore(this);
                    }
                }
                // If anything is pulled out, the views animate to the rest position for the new
                // state and the release is consumed with a cancel to the children, so ending a
                // pull never counts as a click.
                if (pullDownY > 0 || pullUpY < 0) {
                    scrollBack();
                    cancelChildren(ev);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** 拉动时子 View 收到取消事件，列表不滚动、不响应点击 */
    private void cancelChildren(MotionEvent ev) {
        // A copy of the event is made and then recycled, and it is sent through super so this
        // class's own pull handling is skipped.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must declare the header, the content and the footer in that order; the header
        // and footer must be ViewGroups because addText casts them.
        headView = getChildAt(0);
        pullableView = getChildAt(1);
        loadmoreView = getChildAt(2);
        headText = addText(headView);
        loadText = addText(loadmoreView);
        // Runs after both text views exist, because changeState writes to them.
        changeState(INIT);
    }

    private TextView addText(View parent) {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        int pad = (int) (15 * getResources().getDisplayMetrics().density);
        text.setPadding(0, pad, 0, pad);
        ((ViewGroup) parent).addView(text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return text;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The header sits just above the content and the footer just below it, all shifted by the
        // sum of the offsets; with a 150px header and pullDownY 150, the header covers 0 to 150
        // and the content starts at 150.
        int top = (int) (pullDownY + pullUpY);
        headView.layout(0, top - headView.getMeasuredHeight(), headView.getMeasuredWidth(), top);
        pullableView.layout(0, top, pullableView.getMeasuredWidth(), top + pullableView.getMeasuredHeight());
        int bottom = top + pullableView.getMeasuredHeight();
        // At rest the footer starts at the content's bottom edge, and a negative pullUpY raises it
        // into view.
        loadmoreView.layout(0, bottom, loadmoreView.getMeasuredWidth(), bottom + loadmoreView.getMeasuredHeight());
    }
}
