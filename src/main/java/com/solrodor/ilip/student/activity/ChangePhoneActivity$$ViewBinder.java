/*
 * Connects the change-phone screen's layout to its view fields. bind looks up each of six views by
 * resource id in the given source, casts it to the field's type and stores it on the target.
 * unbind clears the same six fields. The quoted field names only label the lookups in
 * ButterKnife's error messages.
 */
package com.solrodor.ilip.student.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;
import com.xw.repo.XEditText;

public class ChangePhoneActivity$$ViewBinder<T extends ChangePhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the field when the id is absent, so a layout
    // that lacks any of these views stops binding there instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.back_iv, "field 'backIv'");
    target.backIv = finder.castView(view, R.id.back_iv, "field 'backIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.et_phone_number, "field 'etPhoneNumber'");
    target.etPhoneNumber = finder.castView(view, R.id.et_phone_number, "field 'etPhoneNumber'");
    view = finder.findRequiredView(source, R.id.btn_get_verification_code, "field 'btnGetVerificationCode'");
    target.btnGetVerificationCode = finder.castView(view, R.id.btn_get_verification_code, "field 'btnGetVerificationCode'");
    view = finder.findRequiredView(source, R.id.et_verification_code, "field 'etVerificationCode'");
    target.etVerificationCode = finder.castView(view, R.id.et_verification_code, "field 'etVerificationCode'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm'");
    target.btnConfirm = finder.castView(view, R.id.btn_confirm, "field 'btnConfirm'");
  }

  @Override public void unbind(T target) {
    target.backIv = null;
    target.titleTv = null;
    target.etPhoneNumber = null;
    target.btnGetVerificationCode = null;
    target.etVerificationCode = null;
    target.btnConfirm = null;
  }
}
