/*
 * Binds the five view fields of a LoginActivity and clears them again. bind looks up each id in
 * the source through the finder and casts the view into the matching field, and unbind sets the
 * same fields back to null.
 */
package com.solrodor.ilip.student.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every view here is required, so if an id is missing the finder fails with the quoted field
    // description and the target is left only partly bound.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.et_phone_number, "field 'etPhoneNumber'");
    target.etPhoneNumber = finder.castView(view, R.id.et_phone_number, "field 'etPhoneNumber'");
    view = finder.findRequiredView(source, R.id.et_verification_code, "field 'etVerificationCode'");
    target.etVerificationCode = finder.castView(view, R.id.et_verification_code, "field 'etVerificationCode'");
    view = finder.findRequiredView(source, R.id.btn_get_verification_code, "field 'btnGetVerificationCode'");
    target.btnGetVerificationCode = finder.castView(view, R.id.btn_get_verification_code, "field 'btnGetVerificationCode'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
  }

  @Override public void unbind(T target) {
    target.ivBack = null;
    target.etPhoneNumber = null;
    target.etVerificationCode = null;
    target.btnGetVerificationCode = null;
    target.btnLogin = null;
  }
}
