/*
 * Binds StudentsActivity's eight view fields: each required id is looked up in the source, cast to
 * the field's type and assigned to the target, and unbind nulls the same fields. The ids use snake
 * case while the fields use camel case, and the quoted descriptions name the fields, not the ids.
 */
package com.solrodor.ilip.student.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.view.MyGridView;

public class StudentsActivity$$ViewBinder<T extends StudentsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_iv, "field 'backIv'");
    target.backIv = finder.castView(view, R.id.back_iv, "field 'backIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.tv_inactive_count, "field 'tvInactiveCount'");
    target.tvInactiveCount = finder.castView(view, R.id.tv_inactive_count, "field 'tvInactiveCount'");
    // The two grids are cast to MyGridView, so the layout must use that class at
    // gv_inactive_student and gv_actived_student, or binding fails.
    view = finder.findRequiredView(source, R.id.gv_inactive_student, "field 'gvInactiveStudent'");
    target.gvInactiveStudent = finder.castView(view, R.id.gv_inactive_student, "field 'gvInactiveStudent'");
    // Each ly_ container is bound separately from its grid, so the activity can hide a whole
    // section at once.
    view = finder.findRequiredView(source, R.id.ly_inactive, "field 'lyInactive'");
    target.lyInactive = finder.castView(view, R.id.ly_inactive, "field 'lyInactive'");
    view = finder.findRequiredView(source, R.id.tv_actived_count, "field 'tvActivedCount'");
    target.tvActivedCount = finder.castView(view, R.id.tv_actived_count, "field 'tvActivedCount'");
    view = finder.findRequiredView(source, R.id.gv_actived_student, "field 'gvActivedStudent'");
    target.gvActivedStudent = finder.castView(view, R.id.gv_actived_student, "field 'gvActivedStudent'");
    view = finder.findRequiredView(source, R.id.ly_actived, "field 'lyActived'");
    target.lyActived = finder.castView(view, R.id.ly_actived, "field 'lyActived'");
  }

  /**
   * Nulls exactly the fields that bind filled, so the target keeps no view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.backIv = null;
    target.titleTv = null;
    target.tvInactiveCount = null;
    target.gvInactiveStudent = null;
    target.lyInactive = null;
    target.tvActivedCount = null;
    target.gvActivedStudent = null;
    target.lyActived = null;
  }
}
