/*
 * Wires FunTimeFragment's three view fields to views found by id in the given source, and clears
 * them again. bind looks up each id as a required view and casts it to the field's type. unbind
 * sets the same fields to null, which is what the fragment's network callbacks test to know the
 * view is gone.
 */
package com.solrodor.ilip.student.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.view.WrapLayout;
import com.solrodor.ilip.student.view.pullableview.PullToRefreshLayout;
import com.solrodor.ilip.student.view.pullableview.PullableGridView;

public class FunTimeFragment$$ViewBinder<T extends FunTimeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.book_layout, "field 'bookLayout'");
    target.bookLayout = finder.castView(view, R.id.book_layout, "field 'bookLayout'");
    view = finder.findRequiredView(source, R.id.gv_fun_time, "field 'gvFunTime'");
    target.gvFunTime = finder.castView(view, R.id.gv_fun_time, "field 'gvFunTime'");
    view = finder.findRequiredView(source, R.id.refresh_view, "field 'refreshView'");
    target.refreshView = finder.castView(view, R.id.refresh_view, "field 'refreshView'");
  }

  @Override public void unbind(T target) {
    target.bookLayout = null;
    target.gvFunTime = null;
    target.refreshView = null;
  }
}
