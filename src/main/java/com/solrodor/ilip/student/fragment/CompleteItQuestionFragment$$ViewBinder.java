/*
 * Looks up the five views of the question fragment by resource ID in the given source and assigns
 * each, cast to its field's type, to the target fragment. unbind clears the same five fields, so
 * the fragment keeps no view references once ButterKnife.unbind runs.
 */
package com.solrodor.ilip.student.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.view.RoundedImageView;

public class CompleteItQuestionFragment$$ViewBinder<T extends CompleteItQuestionFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with this field description when the ID is missing, so binding stops
    // at the first view the layout lacks.
    view = finder.findRequiredView(source, R.id.start_audio_cb, "field 'start_audio_cb'");
    target.start_audio_cb = finder.castView(view, R.id.start_audio_cb, "field 'start_audio_cb'");
    view = finder.findRequiredView(source, R.id.sure_btn, "field 'sure_btn'");
    target.sure_btn = finder.castView(view, R.id.sure_btn, "field 'sure_btn'");
    view = finder.findRequiredView(source, R.id.complete_it_type_iv, "field 'complete_it_type_iv'");
    target.complete_it_type_iv = finder.castView(view, R.id.complete_it_type_iv, "field 'complete_it_type_iv'");
    view = finder.findRequiredView(source, R.id.radio_group_layout, "field 'radio_group_layout'");
    target.radio_group_layout = finder.castView(view, R.id.radio_group_layout, "field 'radio_group_layout'");
    view = finder.findRequiredView(source, R.id.question_tv, "field 'question_tv'");
    target.question_tv = finder.castView(view, R.id.question_tv, "field 'question_tv'");
  }

  /**
   * Sets exactly the fields assigned in bind back to null, in the same order.
   */
  @Override public void unbind(T target) {
    target.start_audio_cb = null;
    target.sure_btn = null;
    target.complete_it_type_iv = null;
    target.radio_group_layout = null;
    target.question_tv = null;
  }
}
