/*
 * Binds the seven view fields of a CourseFragment from a view source and clears them again. bind
 * looks each id up through the Finder, casts the view to the field's declared type and assigns it.
 * unbind sets the same seven fields back to null, so the fields hold views only between a bind
 * call and the matching unbind.
 */
package com.solrodor.ilip.student.fragment;

import android.view.View;

import com.solrodor.ilip.student.R;

public class CourseFragment$$ViewBinder<T extends com.solrodor.ilip.student.fragment.CourseFragment> implements butterknife.ButterKnife.ViewBinder<T> {

  /**
   * Each lookup is a required one, so an id absent from the source's layout ends binding with an
   * error naming the quoted field. Each cast follows the field's declared type.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.totalstars_tv, "field 'totalstars_tv'");
    target.totalstars_tv = finder.castView(view, R.id.totalstars_tv, "field 'totalstars_tv'");
    view = finder.findRequiredView(source, R.id.star_layout, "field 'starLayout'");
    target.starLayout = finder.castView(view, R.id.star_layout, "field 'starLayout'");
    view = finder.findRequiredView(source, R.id.user_header_iv, "field 'userHeaderIv'");
    target.userHeaderIv = finder.castView(view, R.id.user_header_iv, "field 'userHeaderIv'");
    view = finder.findRequiredView(source, R.id.use_tv, "field 'useTv'");
    target.useTv = finder.castView(view, R.id.use_tv, "field 'useTv'");
    view = finder.findRequiredView(source, R.id.book_gv, "field 'bookGv'");
    target.bookGv = finder.castView(view, R.id.book_gv, "field 'bookGv'");
    view = finder.findRequiredView(source, R.id.course_scrollview, "field 'courseScrollview'");
    target.courseScrollview = finder.castView(view, R.id.course_scrollview, "field 'courseScrollview'");
    view = finder.findRequiredView(source, R.id.error_network_layout, "field 'error_network_layout'");
    target.error_network_layout = finder.castView(view, R.id.error_network_layout, "field 'error_network_layout'");
  }

  /**
   * Nulls exactly the fields that bind filled, so after this call the fragment no longer holds
   * references into the old view tree.
   */
  @Override public void unbind(T target) {
    target.totalstars_tv = null;
    target.starLayout = null;
    target.userHeaderIv = null;
    target.useTv = null;
    target.bookGv = null;
    target.courseScrollview = null;
    target.error_network_layout = null;
  }
}
