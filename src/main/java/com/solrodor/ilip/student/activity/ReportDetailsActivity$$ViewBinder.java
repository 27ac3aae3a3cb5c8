/*
 * Copies view references from an inflated layout into the widget fields of a
 * ReportDetailsActivity, and clears them again. ButterKnife calls bind with a Finder and a source
 * to look each id up, and calls unbind when the views are released. The two methods must therefore
 * cover the same fields, and every field assigned in bind is set back to null in unbind. The type
 * parameter lets the same binder serve the activity and any subclass of it.
 */
package com.solrodor.ilip.student.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.view.CustomListView;

/**
 * 作业报告
 */
public class ReportDetailsActivity$$ViewBinder<T extends ReportDetailsActivity> implements
		ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps. findRequiredView looks the id up in the source and throws an
   * exception naming the field when the id is absent. castView then converts the view to the
   * field's declared type, inferred from the assignment, and fails the same way if the view is of
   * another class. Because every lookup is required, a layout missing any one of these ids stops
   * the whole bind.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    // One scratch variable is reused for every lookup; only the typed fields keep the views.
    View view;
    view = finder.findRequiredView(source, R.id.back_iv, "field 'backIv'");
    target.backIv = finder.castView(view, R.id.back_iv, "field 'backIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.tv_student_name, "field 'tvStudentName'");
    target.tvStudentName = finder.castView(view, R.id.tv_student_name, "field 'tvStudentName'");
    view = finder.findRequiredView(source, R.id.tv_student_level, "field 'tvStudentLevel'");
    target.tvStudentLevel = finder.castView(view, R.id.tv_student_level, "field 'tvStudentLevel'");
    view = finder.findRequiredView(source, R.id.tv_homework_create_date, "field 'tvHomeworkCreateDate'");
    target.tvHomeworkCreateDate = finder.castView(view, R.id.tv_homework_create_date, "field 'tvHomeworkCreateDate'");
    view = finder.findRequiredView(source, R.id.tv_class_name, "field 'tvClassName'");
    target.tvClassName = finder.castView(view, R.id.tv_class_name, "field 'tvClassName'");
    view = finder.findRequiredView(source, R.id.tv_homework_name, "field 'tvHomeworkName'");
    target.tvHomeworkName = finder.castView(view, R.id.tv_homework_name, "field 'tvHomeworkName'");
    view = finder.findRequiredView(source, R.id.tv_homework_description, "field 'tvHomeworkDescription'");
    target.tvHomeworkDescription = finder.castView(view, R.id.tv_homework_description, "field 'tvHomeworkDescription'");
    view = finder.findRequiredView(source, R.id.tv_deadline, "field 'tvDeadline'");
    target.tvDeadline = finder.castView(view, R.id.tv_deadline, "field 'tvDeadline'");
    view = finder.findRequiredView(source, R.id.tv_homework_status, "field 'tvHomeworkStatus'");
    target.tvHomeworkStatus = finder.castView(view, R.id.tv_homework_status, "field 'tvHomeworkStatus'");
    view = finder.findRequiredView(source, R.id.tv_my_average, "field 'tvMyAverage'");
    target.tvMyAverage = finder.castView(view, R.id.tv_my_average, "field 'tvMyAverage'");
    view = finder.findRequiredView(source, R.id.tv_class_average, "field 'tvClassAverage'");
    target.tvClassAverage = finder.castView(view, R.id.tv_class_average, "field 'tvClassAverage'");
    view = finder.findRequiredView(source, R.id.tv_score_description, "field 'tvScoreDescription'");
    target.tvScoreDescription = finder.castView(view, R.id.tv_score_description, "field 'tvScoreDescription'");
    // lv_average is cast to the app's CustomListView, so the layout must declare that class for
    // this id and not a plain ListView.
    view = finder.findRequiredView(source, R.id.lv_average, "field 'lvAverage'");
    target.lvAverage = finder.castView(view, R.id.lv_average, "field 'lvAverage'");
    // The two LinearLayouts, ly_average_list and ly_average_level, are bound as containers so the
    // activity can switch between the question list and the level panel.
    view = finder.findRequiredView(source, R.id.ly_average_list, "field 'lyAverageList'");
    target.lyAverageList = finder.castView(view, R.id.ly_average_list, "field 'lyAverageList'");
    view = finder.findRequiredView(source, R.id.tv_read_average_level, "field 'tvReadAverageLevel'");
    target.tvReadAverageLevel = finder.castView(view, R.id.tv_read_average_level, "field 'tvReadAverageLevel'");
    view = finder.findRequiredView(source, R.id.tv_read_average_level_description, "field 'tvReadAverageLevelDescription'");
    target.tvReadAverageLevelDescription = finder.castView(view, R.id.tv_read_average_level_description, "field 'tvReadAverageLevelDescription'");
    view = finder.findRequiredView(source, R.id.tv_spell_average_level, "field 'tvSpellAverageLevel'");
    target.tvSpellAverageLevel = finder.castView(view, R.id.tv_spell_average_level, "field 'tvSpellAverageLevel'");
    view = finder.findRequiredView(source, R.id.tv_spell_average_level_description, "field 'tvSpellAverageLevelDescription'");
    target.tvSpellAverageLevelDescription = finder.castView(view, R.id.tv_spell_average_level_description, "field 'tvSpellAverageLevelDescription'");
    view = finder.findRequiredView(source, R.id.ly_average_level, "field 'lyAverageLevel'");
    target.lyAverageLevel = finder.castView(view, R.id.ly_average_level, "field 'lyAverageLevel'");
    // The practice-again button is bound as a TextView, so any TextView subclass with this id in
    // the layout passes the cast.
    view = finder.findRequiredView(source, R.id.btn_practice_again, "field 'btnPracticeAgain'");
    target.btnPracticeAgain = finder.castView(view, R.id.btn_practice_again, "field 'btnPracticeAgain'");
  }

  /**
   * Drops every reference set in bind so the activity no longer holds the views once they are
   * released. After this the fields are null and must not be used until bind runs again.
   */
  @Override
  public void unbind(T target) {
    target.backIv = null;
    target.titleTv = null;
    target.tvStudentName = null;
    target.tvStudentLevel = null;
    target.tvHomeworkCreateDate = null;
    target.tvClassName = null;
    target.tvHomeworkName = null;
    target.tvHomeworkDescription = null;
    target.tvDeadline = null;
    target.tvHomeworkStatus = null;
    target.tvMyAverage = null;
    target.tvClassAverage = null;
    target.tvScoreDescription = null;
    target.lvAverage = null;
    target.lyAverageList = null;
    target.tvReadAverageLevel = null;
    target.tvReadAverageLevelDescription = null;
    target.tvSpellAverageLevel = null;
    target.tvSpellAverageLevelDescription = null;
    target.lyAverageLevel = null;
    target.btnPracticeAgain = null;
  }
}
