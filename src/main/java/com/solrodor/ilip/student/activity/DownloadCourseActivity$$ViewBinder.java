/*
 * Binds the download-course screen's back icon, title and book grid to the target's fields by
 * resource id. bind fails with the field's name if any view is absent, and unbind clears all
 * three.
 */
package com.solrodor.ilip.student.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;

public class DownloadCourseActivity$$ViewBinder<T extends DownloadCourseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_iv, "field 'backIv'");
    target.backIv = finder.castView(view, R.id.back_iv, "field 'backIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    // The grid view is cast to GridView to match the gvBook field.
    view = finder.findRequiredView(source, R.id.gv_book, "field 'gvBook'");
    target.gvBook = finder.castView(view, R.id.gv_book, "field 'gvBook'");
  }

  @Override public void unbind(T target) {
    target.backIv = null;
    target.titleTv = null;
    target.gvBook = null;
  }
}
