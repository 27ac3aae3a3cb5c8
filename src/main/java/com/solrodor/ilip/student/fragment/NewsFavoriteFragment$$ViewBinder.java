/*
 * Attaches NewsFavoriteFragment's swipe list and refresh-layout fields to the views with those
 * ids, and clears both on unbind.
 */
package com.solrodor.ilip.student.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.view.pullableview.PullToRefreshLayout;

public class NewsFavoriteFragment$$ViewBinder<T extends NewsFavoriteFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails naming the quoted field when the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.lv_news_favorite, "field 'lvNewsFavorite'");
    target.lvNewsFavorite = finder.castView(view, R.id.lv_news_favorite, "field 'lvNewsFavorite'");
    view = finder.findRequiredView(source, R.id.refresh_view, "field 'refreshView'");
    target.refreshView = finder.castView(view, R.id.refresh_view, "field 'refreshView'");
  }

  /**
   * Reached through the fragment's onDestroyView, and drops both view references.
   */
  @Override public void unbind(T target) {
    target.lvNewsFavorite = null;
    target.refreshView = null;
  }
}
