/*
 * Fills the header image and name text fields of a StudentAdapter.ViewHolder from a row's view
 * tree through the finder, and nulls both in unbind. Each lookup is required, so a layout missing
 * either id fails during bind, naming the field.
 */
package com.solrodor.ilip.student.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.view.CircleImageView;

public class StudentAdapter$ViewHolder$$ViewBinder<T extends StudentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_student_header, "field 'ivStudentHeader'");
    target.ivStudentHeader = finder.castView(view, R.id.iv_student_header, "field 'ivStudentHeader'");
    view = finder.findRequiredView(source, R.id.tv_student_name, "field 'tvStudentName'");
    target.tvStudentName = finder.castView(view, R.id.tv_student_name, "field 'tvStudentName'");
  }

  @Override public void unbind(T target) {
    target.ivStudentHeader = null;
    target.tvStudentName = null;
  }
}
