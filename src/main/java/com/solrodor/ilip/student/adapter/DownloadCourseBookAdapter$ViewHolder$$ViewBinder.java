/*
 * Fills a DownloadCourseBookAdapter.ViewHolder's cover, state icon and size text fields from a row
 * layout. bind requires each id to exist and casts the view to the field's type, and unbind sets
 * the same three fields back to null.
 */
package com.solrodor.ilip.student.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;

public class DownloadCourseBookAdapter$ViewHolder$$ViewBinder<T extends DownloadCourseBookAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.book_iv, "field 'bookIv'");
    target.bookIv = finder.castView(view, R.id.book_iv, "field 'bookIv'");
    view = finder.findRequiredView(source, R.id.state_iv, "field 'stateIv'");
    target.stateIv = finder.castView(view, R.id.state_iv, "field 'stateIv'");
    view = finder.findRequiredView(source, R.id.info_tv, "field 'infoTv'");
    target.infoTv = finder.castView(view, R.id.info_tv, "field 'infoTv'");
  }

  @Override public void unbind(T target) {
    target.bookIv = null;
    target.stateIv = null;
    target.infoTv = null;
  }
}
