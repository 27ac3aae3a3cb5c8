/*
 * Attaches NewFrontierFragment's list and refresh-layout fields to their views on bind, and clears
 * both fields on unbind.
 */
package com.solrodor.ilip.student.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.view.pullableview.PullToRefreshLayout;
import com.solrodor.ilip.student.view.pullableview.PullableListView;

public class NewFrontierFragment$$ViewBinder<T extends NewFrontierFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails naming the quoted field if the id is absent, and castView gives the
    // view the field's type.
    view = finder.findRequiredView(source, R.id.lv_new_frontier, "field 'lvNewFrontier'");
    target.lvNewFrontier = finder.castView(view, R.id.lv_new_frontier, "field 'lvNewFrontier'");
    view = finder.findRequiredView(source, R.id.refresh_view, "field 'refreshView'");
    target.refreshView = finder.castView(view, R.id.refresh_view, "field 'refreshView'");
  }

  @Override public void unbind(T target) {
    // Nulling refreshView is what the fragment's reply handlers test before they touch the view.
    target.lvNewFrontier = null;
    target.refreshView = null;
  }
}
