/*
 * Wires the eight views of a StudentHomeworkAdapter.ViewHolder (creation date, package name, type
 * name, start time, countdown, the two status texts and the deadline) from a homework row through
 * the finder, and clears them in unbind.
 */
package com.solrodor.ilip.student.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.iwgang.countdownview.CountdownView;

import com.solrodor.ilip.student.R;

public class StudentHomeworkAdapter$ViewHolder$$ViewBinder<T extends StudentHomeworkAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout lacking any of these ids fails at bind time with the
   * quoted field name; castView turns each found view into the field's declared type, including
   * the CountdownView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_homework_createdon, "field 'tvHomeworkCreatedon'");
    target.tvHomeworkCreatedon = finder.castView(view, R.id.tv_homework_createdon, "field 'tvHomeworkCreatedon'");
    view = finder.findRequiredView(source, R.id.tv_homework_packagename, "field 'tvHomeworkPackagename'");
    target.tvHomeworkPackagename = finder.castView(view, R.id.tv_homework_packagename, "field 'tvHomeworkPackagename'");
    view = finder.findRequiredView(source, R.id.tv_homework_typename, "field 'tvHomeworkTypename'");
    target.tvHomeworkTypename = finder.castView(view, R.id.tv_homework_typename, "field 'tvHomeworkTypename'");
    view = finder.findRequiredView(source, R.id.tv_homework_start_time, "field 'tvHomeworkStartTime'");
    target.tvHomeworkStartTime = finder.castView(view, R.id.tv_homework_start_time, "field 'tvHomeworkStartTime'");
    view = finder.findRequiredView(source, R.id.cdv_count_down, "field 'cdvCountDown'");
    target.cdvCountDown = finder.castView(view, R.id.cdv_count_down, "field 'cdvCountDown'");
    view = finder.findRequiredView(source, R.id.tv_homework_status, "field 'tvHomeworkStatus'");
    target.tvHomeworkStatus = finder.castView(view, R.id.tv_homework_status, "field 'tvHomeworkStatus'");
    view = finder.findRequiredView(source, R.id.tv_homework_status_description, "field 'tvHomeworkStatusDescription'");
    target.tvHomeworkStatusDescription = finder.castView(view, R.id.tv_homework_status_description, "field 'tvHomeworkStatusDescription'");
    view = finder.findRequiredView(source, R.id.tv_homework_deadline, "field 'tvHomeworkDeadline'");
    target.tvHomeworkDeadline = finder.castView(view, R.id.tv_homework_deadline, "field 'tvHomeworkDeadline'");
  }

  /**
   * Drops all eight references so the holder no longer keeps the row's views alive; the holder has
   * to be bound again before its fields are used.
   */
  @Override public void unbind(T target) {
    target.tvHomeworkCreatedon = null;
    target.tvHomeworkPackagename = null;
    target.tvHomeworkTypename = null;
    target.tvHomeworkStartTime = null;
    target.cdvCountDown = null;
    target.tvHomeworkStatus = null;
    target.tvHomeworkStatusDescription = null;
    target.tvHomeworkDeadline = null;
  }
}
