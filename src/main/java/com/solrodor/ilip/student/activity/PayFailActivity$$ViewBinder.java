/*
 * Connects PayFailActivity's four @Bind fields to views: bind looks up each id in the source,
 * casts the view to the field's type and assigns it to the target, and unbind sets the same four
 * fields back to null.
 */
package com.solrodor.ilip.student.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;

public class PayFailActivity$$ViewBinder<T extends PayFailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_iv, "field 'back_iv'");
    target.back_iv = finder.castView(view, R.id.back_iv, "field 'back_iv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'title_tv'");
    target.title_tv = finder.castView(view, R.id.title_tv, "field 'title_tv'");
    // The quoted text names the Java field, btnPayAgain, not the id, and appears in the error
    // raised when the id is missing.
    view = finder.findRequiredView(source, R.id.btn_pay_again, "field 'btnPayAgain'");
    target.btnPayAgain = finder.castView(view, R.id.btn_pay_again, "field 'btnPayAgain'");
    view = finder.findRequiredView(source, R.id.tv_book_name, "field 'tvBookName'");
    target.tvBookName = finder.castView(view, R.id.tv_book_name, "field 'tvBookName'");
  }

  /**
   * Clearing every field bound above stops the target from keeping its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.back_iv = null;
    target.title_tv = null;
    target.btnPayAgain = null;
    target.tvBookName = null;
  }
}
