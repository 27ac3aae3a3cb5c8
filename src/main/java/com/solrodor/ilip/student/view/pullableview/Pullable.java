package com.solrodor.ilip.student.view.pullableview;

/**
 * 用于判断是否可以下拉和上拉
 */
public interface Pullable {
    /**
     * 判断是否可以下拉，如果不需要下拉功能可以直接return false
     * @return true如果可以下拉否则返回false
     */
    boolean canPullDown();

    /**
     * 判断是否可以加载更多，如果不加载更多可以直接return false
     * @return true如果可以上拉否则返回false
     */
    boolean canPullUp();
}
