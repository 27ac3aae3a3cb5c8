/*
 * Binds the news_lv view in NewsItemFragment's layout to its newsLv field, and clears that field
 * on unbind.
 */
package com.solrodor.ilip.student.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.view.MyListView;

public class NewsItemFragment$$ViewBinder<T extends NewsItemFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Fails naming newsLv if the layout lacks news_lv.
    view = finder.findRequiredView(source, R.id.news_lv, "field 'newsLv'");
    target.newsLv = finder.castView(view, R.id.news_lv, "field 'newsLv'");
  }

  @Override
  public void unbind(T target) {
    target.newsLv = null;
  }
}
