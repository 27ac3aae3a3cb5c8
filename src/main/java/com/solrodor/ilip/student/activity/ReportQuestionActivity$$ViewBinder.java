/*
 * Connects the report screen's views to its fields. bind looks up each required id in the given
 * source, casts the view it finds to the field's declared type and stores it on the target. unbind
 * clears the same eight fields. The target's code can use these fields only after bind has run.
 */
package com.solrodor.ilip.student.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;

/**
 * The binder is typed on the activity, so each assignment can write the activity's package-visible
 * fields directly.
 */
public class ReportQuestionActivity$$ViewBinder<T extends ReportQuestionActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text only names the field in the error raised when the id is absent or its view
    // has the wrong type. A layout lacking any of these ids therefore fails binding outright.
    view = finder.findRequiredView(source, R.id.back_iv, "field 'back_iv'");
    target.back_iv = finder.castView(view, R.id.back_iv, "field 'back_iv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'title_tv'");
    target.title_tv = finder.castView(view, R.id.title_tv, "field 'title_tv'");
    view = finder.findRequiredView(source, R.id.totalstar_tv, "field 'totalstar_tv'");
    target.totalstar_tv = finder.castView(view, R.id.totalstar_tv, "field 'totalstar_tv'");
    view = finder.findRequiredView(source, R.id.totalcount_tv, "field 'totalcount_tv'");
    target.totalcount_tv = finder.castView(view, R.id.totalcount_tv, "field 'totalcount_tv'");
    view = finder.findRequiredView(source, R.id.report_descr_tv, "field 'report_descr_tv'");
    target.report_descr_tv = finder.castView(view, R.id.report_descr_tv, "field 'report_descr_tv'");
    view = finder.findRequiredView(source, R.id.report_grade_iv, "field 'report_grade_iv'");
    target.report_grade_iv = finder.castView(view, R.id.report_grade_iv, "field 'report_grade_iv'");
    view = finder.findRequiredView(source, R.id.again_btn, "field 'again_btn'");
    target.again_btn = finder.castView(view, R.id.again_btn, "field 'again_btn'");
    view = finder.findRequiredView(source, R.id.jixu_btn, "field 'jixu_btn'");
    target.jixu_btn = finder.castView(view, R.id.jixu_btn, "field 'jixu_btn'");
  }

  /**
   * Dropping the references keeps the target from holding views after binding ends.
   */
  @Override public void unbind(T target) {
    target.back_iv = null;
    target.title_tv = null;
    target.totalstar_tv = null;
    target.totalcount_tv = null;
    target.report_descr_tv = null;
    target.report_grade_iv = null;
    target.again_btn = null;
    target.jixu_btn = null;
  }
}
