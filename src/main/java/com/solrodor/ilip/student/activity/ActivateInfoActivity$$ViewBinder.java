/*
 * Copies the nine views of ActivateInfoActivity out of an inflated layout into its fields, and
 * clears them on unbind. Each view is found by resource id in the given source and cast to the
 * type its field declares. Code in ActivateInfoActivity that uses these fields depends on bind
 * having run, and on unbind not having run yet.
 */
package com.solrodor.ilip.student.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;
import com.xw.repo.XEditText;

/**
 * ButterKnife辅助类
 */
public class ActivateInfoActivity$$ViewBinder<T extends ActivateInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required. The quoted field name only labels the error reported when an id is
   * missing from the layout or its view cannot be cast to the field's type. The assignment order
   * follows the field declarations and has no other meaning.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_iv, "field 'backIv'");
    target.backIv = finder.castView(view, R.id.back_iv, "field 'backIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.tv_school_name, "field 'tvSchoolName'");
    target.tvSchoolName = finder.castView(view, R.id.tv_school_name, "field 'tvSchoolName'");
    view = finder.findRequiredView(source, R.id.tv_student_name, "field 'tvStudentName'");
    target.tvStudentName = finder.castView(view, R.id.tv_student_name, "field 'tvStudentName'");
    view = finder.findRequiredView(source, R.id.btn_activate, "field 'btnActivate'");
    target.btnActivate = finder.castView(view, R.id.btn_activate, "field 'btnActivate'");
    view = finder.findRequiredView(source, R.id.btn_no_activation, "field 'btnNoActivation'");
    target.btnNoActivation = finder.castView(view, R.id.btn_no_activation, "field 'btnNoActivation'");
    view = finder.findRequiredView(source, R.id.et_phone_number, "field 'etPhoneNumber'");
    target.etPhoneNumber = finder.castView(view, R.id.et_phone_number, "field 'etPhoneNumber'");
    view = finder.findRequiredView(source, R.id.btn_get_verification_code, "field 'btnGetVerificationCode'");
    target.btnGetVerificationCode = finder.castView(view, R.id.btn_get_verification_code, "field 'btnGetVerificationCode'");
    view = finder.findRequiredView(source, R.id.et_verification_code, "field 'etVerificationCode'");
    target.etVerificationCode = finder.castView(view, R.id.et_verification_code, "field 'etVerificationCode'");
  }

  /**
   * Every field set in bind is nulled here, so the activity keeps no view references afterwards.
   * Touching a field after this, for example from a pending countdown tick, would meet null.
   */
  @Override public void unbind(T target) {
    target.backIv = null;
    target.titleTv = null;
    target.tvSchoolName = null;
    target.tvStudentName = null;
    target.btnActivate = null;
    target.btnNoActivation = null;
    target.etPhoneNumber = null;
    target.btnGetVerificationCode = null;
    target.etVerificationCode = null;
  }
}
