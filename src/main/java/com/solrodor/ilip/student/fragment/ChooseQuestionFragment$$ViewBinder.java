/*
 * Looks up three required views by id in the given source, casts each to its field's type and
 * assigns it to the fragment, then clears the same three fields on unbind.
 */
package com.solrodor.ilip.student.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.view.MyGridView;

public class ChooseQuestionFragment$$ViewBinder<T extends ChooseQuestionFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string passed with each lookup and cast names the target field, so any error
    // the finder reports points to the field that could not be filled.
    view = finder.findRequiredView(source, R.id.start_audio_cb, "field 'start_audio_cb'");
    target.start_audio_cb = finder.castView(view, R.id.start_audio_cb, "field 'start_audio_cb'");
    view = finder.findRequiredView(source, R.id.sure_btn, "field 'sure_btn'");
    target.sure_btn = finder.castView(view, R.id.sure_btn, "field 'sure_btn'");
    view = finder.findRequiredView(source, R.id.choose_gv, "field 'choose_gv'");
    target.choose_gv = finder.castView(view, R.id.choose_gv, "field 'choose_gv'");
  }

  /**
   * Nulls every bound field so the fragment keeps no references to views after its view is gone.
   */
  @Override public void unbind(T target) {
    target.start_audio_cb = null;
    target.sure_btn = null;
    target.choose_gv = null;
  }
}
