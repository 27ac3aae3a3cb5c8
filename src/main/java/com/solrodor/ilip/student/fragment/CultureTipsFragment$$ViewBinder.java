/*
 * Connects the culture-tips fragment to its layout. bind finds the book strip, the tips grid and
 * the pull-to-refresh container by id in the source and stores them in the fragment's fields.
 * unbind clears those same three fields.
 */
package com.solrodor.ilip.student.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.view.WrapLayout;
import com.solrodor.ilip.student.view.pullableview.PullToRefreshLayout;
import com.solrodor.ilip.student.view.pullableview.PullableGridView;

public class CultureTipsFragment$$ViewBinder<T extends CultureTipsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted text names the field in that
    // failure message.
    view = finder.findRequiredView(source, R.id.book_layout, "field 'bookLayout'");
    target.bookLayout = finder.castView(view, R.id.book_layout, "field 'bookLayout'");
    view = finder.findRequiredView(source, R.id.gv_culture_tips, "field 'gvCultureTips'");
    target.gvCultureTips = finder.castView(view, R.id.gv_culture_tips, "field 'gvCultureTips'");
    view = finder.findRequiredView(source, R.id.refresh_view, "field 'refreshView'");
    target.refreshView = finder.castView(view, R.id.refresh_view, "field 'refreshView'");
  }

  /**
   * The fragment's null checks on these fields rely on this clearing to spot replies that arrive
   * late.
   */
  @Override public void unbind(T target) {
    target.bookLayout = null;
    target.gvCultureTips = null;
    target.refreshView = null;
  }
}
