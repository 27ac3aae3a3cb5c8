/*
 * Binds the six views that SpellItQuestionFragment marks with @Bind to its fields, and releases
 * them again. bind looks up each id in the source through the ButterKnife finder, casts the view
 * to the field's type and assigns it to the target. unbind sets the same six fields back to null
 * so the fragment holds no views after its view is torn down.
 */
package com.solrodor.ilip.student.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;

public class SpellItQuestionFragment$$ViewBinder<T extends com.solrodor.ilip.student.fragment.SpellItQuestionFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup passes a description string that names the field it fills, so a failed lookup or
    // cast can be traced to that field.
    view = finder.findRequiredView(source, R.id.start_audio_cb, "field 'start_audio_cb'");
    target.start_audio_cb = finder.castView(view, R.id.start_audio_cb, "field 'start_audio_cb'");
    view = finder.findRequiredView(source, R.id.sure_btn, "field 'sure_btn'");
    target.sure_btn = finder.castView(view, R.id.sure_btn, "field 'sure_btn'");
    view = finder.findRequiredView(source, R.id.one_line_layout, "field 'one_line_layout'");
    target.one_line_layout = finder.castView(view, R.id.one_line_layout, "field 'one_line_layout'");
    view = finder.findRequiredView(source, R.id.two_line_layout, "field 'two_line_layout'");
    target.two_line_layout = finder.castView(view, R.id.two_line_layout, "field 'two_line_layout'");
    view = finder.findRequiredView(source, R.id.three_line_layout, "field 'three_line_layout'");
    target.three_line_layout = finder.castView(view, R.id.three_line_layout, "field 'three_line_layout'");
    view = finder.findRequiredView(source, R.id.et_spellit, "field 'et_spellit'");
    target.et_spellit = finder.castView(view, R.id.et_spellit, "field 'et_spellit'");
  }

  @Override public void unbind(T target) {
    target.start_audio_cb = null;
    target.sure_btn = null;
    target.one_line_layout = null;
    target.two_line_layout = null;
    target.three_line_layout = null;
    target.et_spellit = null;
  }
}
