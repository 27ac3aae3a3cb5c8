/*
 * Copies the three views ActivateActivity needs out of an inflated layout into its package-visible
 * fields, and clears them again on unbind. Each id is looked up in the given source and cast to
 * the field's declared type.
 */
package com.solrodor.ilip.student.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;
import com.xw.repo.XEditText;

/**
 * ButterKnife辅助类
 */
public class ActivateActivity$$ViewBinder<T extends ActivateActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted field name is only a label, used in any error these lookups report when an id is
   * missing or has the wrong view type.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_CDK, "field 'etCDK'");
    target.etCDK = finder.castView(view, R.id.et_CDK, "field 'etCDK'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm'");
    target.btnConfirm = finder.castView(view, R.id.btn_confirm, "field 'btnConfirm'");
    view = finder.findRequiredView(source, R.id.ly_switch_login, "field 'lySwitchLogin'");
    target.lySwitchLogin = finder.castView(view, R.id.ly_switch_login, "field 'lySwitchLogin'");
  }

  /**
   * Nulling the fields drops the activity's references to its views, so no view is used after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.etCDK = null;
    target.btnConfirm = null;
    target.lySwitchLogin = null;
  }
}
