/*
 * Connects one report row's view tree to the four view fields of ReportAverageAdapter.ViewHolder,
 * and clears them again. bind looks up each id in source through the finder and casts the view
 * into the matching field, and unbind sets the same four fields back to null.
 */
package com.solrodor.ilip.student.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;

public class ReportAverageAdapter$ViewHolder$$ViewBinder<T extends ReportAverageAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a row layout that lacks any of the four ids fails here with the
   * quoted field name instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_report_questions, "field 'tvReportQuestions'");
    target.tvReportQuestions = finder.castView(view, R.id.tv_report_questions, "field 'tvReportQuestions'");
    view = finder.findRequiredView(source, R.id.tv_average, "field 'tvAverage'");
    target.tvAverage = finder.castView(view, R.id.tv_average, "field 'tvAverage'");
    view = finder.findRequiredView(source, R.id.iv_demonstration, "field 'ivDemonstration'");
    target.ivDemonstration = finder.castView(view, R.id.iv_demonstration, "field 'ivDemonstration'");
    view = finder.findRequiredView(source, R.id.iv_my_recording, "field 'ivMyRecording'");
    target.ivMyRecording = finder.castView(view, R.id.iv_my_recording, "field 'ivMyRecording'");
  }

  @Override public void unbind(T target) {
    target.tvReportQuestions = null;
    target.tvAverage = null;
    target.ivDemonstration = null;
    target.ivMyRecording = null;
  }
}
