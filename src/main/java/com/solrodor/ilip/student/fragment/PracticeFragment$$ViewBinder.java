/*
 * Looks up the four views PracticeFragment uses by resource id, stores them in its package-visible
 * fields, and clears them again; bind has to run before the fragment touches those fields, and
 * unbind after its view is gone.
 */
package com.solrodor.ilip.student.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.view.WrapLayout;

// Generated code from Butter Knife. Do not modify!
public class PracticeFragment$$ViewBinder<T extends PracticeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Butter Knife's findRequiredView throws when the id is missing from the layout; castView then
   * converts the found View to each field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;

    view = finder.findRequiredView(source, R.id.book_layout, "field 'bookLayout'");
    target.bookLayout = finder.castView(view, R.id.book_layout, "field 'bookLayout'");

    view = finder.findRequiredView(source, R.id.unit_layout, "field 'unitLayout'");
    target.unitLayout = finder.castView(view, R.id.unit_layout, "field 'unitLayout'");

    view = finder.findRequiredView(source, R.id.class_list_layout, "field 'classListLayout'");
    target.classListLayout = finder.castView(view, R.id.class_list_layout, "field 'classListLayout'");

    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
  }

  /**
   * Setting the fields back to null is what lets PracticeFragment's reply handlers see that the
   * view no longer exists.
   */
  @Override public void unbind(T target) {
    target.bookLayout = null;
    target.unitLayout = null;
    target.classListLayout = null;
    target.btnSubmit = null;
  }
}
