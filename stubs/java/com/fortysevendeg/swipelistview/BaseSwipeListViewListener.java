package com.fortysevendeg.swipelistview;

/**
 * Stand-in for the SwipeListView library (com.fortysevendeg.swipelistview): the listener of a SwipeListView,
 * whose methods do nothing unless overridden.
 */
public class BaseSwipeListViewListener {

    /**
     * A row starts to open. action is always 0 (reveal), right is false (rows open to the left).
     */
    public void onStartOpen(int position, int action, boolean right) {
    }

    public void onClickFrontView(int position) {
    }

    /**
     * Rows swiped away, positions in descending order.
     */
    public void onDismiss(int[] reverseSortedPositions) {
    }
}
