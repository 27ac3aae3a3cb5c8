/*
 * Fills ReportFragment's lvReport and refreshView from the layout in bind, failing when either id
 * is missing, and sets both back to null in unbind.
 */
package com.solrodor.ilip.student.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.view.pullableview.PullToRefreshLayout;
import com.solrodor.ilip.student.view.pullableview.PullableListView;

public class ReportFragment$$ViewBinder<T extends ReportFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when the id is absent, and castView casts the view to the field's
   * type, putting the quoted field name in its error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_report, "field 'lvReport'");
    target.lvReport = finder.castView(view, R.id.lv_report, "field 'lvReport'");
    view = finder.findRequiredView(source, R.id.refresh_view, "field 'refreshView'");
    target.refreshView = finder.castView(view, R.id.refresh_view, "field 'refreshView'");
  }

  @Override public void unbind(T target) {
    target.lvReport = null;
    target.refreshView = null;
  }
}
