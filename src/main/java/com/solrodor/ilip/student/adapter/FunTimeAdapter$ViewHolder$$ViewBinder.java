/*
 * Fills a FunTimeAdapter.ViewHolder's thumbnail and two text fields from a row layout. bind
 * requires each id to exist and casts the view to the field's type, and unbind sets the same three
 * fields back to null.
 */
package com.solrodor.ilip.student.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;

public class FunTimeAdapter$ViewHolder$$ViewBinder<T extends FunTimeAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_iv, "field 'videoIv'");
    target.videoIv = finder.castView(view, R.id.video_iv, "field 'videoIv'");
    view = finder.findRequiredView(source, R.id.book_name_tv, "field 'bookNameTv'");
    target.bookNameTv = finder.castView(view, R.id.book_name_tv, "field 'bookNameTv'");
    view = finder.findRequiredView(source, R.id.info_tv, "field 'infoTv'");
    target.infoTv = finder.castView(view, R.id.info_tv, "field 'infoTv'");
  }

  @Override public void unbind(T target) {
    target.videoIv = null;
    target.bookNameTv = null;
    target.infoTv = null;
  }
}
