/*
 * Sets KuoZhanItemFragment's grid field from the view with id kuozhan_video_gv, failing through
 * the finder if it is absent, and nulls the field again on unbind.
 */
package com.solrodor.ilip.student.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.view.MyGridView;

public class KuoZhanItemFragment$$ViewBinder<T extends KuoZhanItemFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.kuozhan_video_gv, "field 'kuozhanVideoGv'");
    target.kuozhanVideoGv = finder.castView(view, R.id.kuozhan_video_gv, "field 'kuozhanVideoGv'");
  }

  @Override public void unbind(T target) {
    target.kuozhanVideoGv = null;
  }
}
