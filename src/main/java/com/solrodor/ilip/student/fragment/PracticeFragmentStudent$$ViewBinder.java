/*
 * Connects PracticeFragmentStudent's four view fields to the views of an inflated layout and later
 * clears them. bind looks up each id in source and casts the view into the matching field. unbind
 * sets the same fields to null, and the fragment's network callbacks check for that null to tell
 * that the screen has closed.
 */
package com.solrodor.ilip.student.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;

public class PracticeFragmentStudent$$ViewBinder<T extends com.solrodor.ilip.student.fragment.PracticeFragmentStudent> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name only labels the error Butter Knife raises when the id is not found in
    // source.
    view = finder.findRequiredView(source, R.id.lv_practice_student, "field 'lvPracticeStudent'");
    target.lvPracticeStudent = finder.castView(view, R.id.lv_practice_student, "field 'lvPracticeStudent'");
    view = finder.findRequiredView(source, R.id.refresh_view, "field 'refreshView'");
    target.refreshView = finder.castView(view, R.id.refresh_view, "field 'refreshView'");
    view = finder.findRequiredView(source, R.id.head_view, "field 'headView'");
    target.headView = finder.castView(view, R.id.head_view, "field 'headView'");
    view = finder.findRequiredView(source, R.id.loadmore_view, "field 'loadmoreView'");
    target.loadmoreView = finder.castView(view, R.id.loadmore_view, "field 'loadmoreView'");
  }

  @Override public void unbind(T target) {
    target.lvPracticeStudent = null;
    target.refreshView = null;
    target.headView = null;
    target.loadmoreView = null;
  }
}
