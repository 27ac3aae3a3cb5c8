/*
 * Binds the six views of ReadOutQuestionActivity by id and releases them again. bind looks up each
 * id in the source through the ButterKnife finder and casts the view into the matching target
 * field. unbind nulls the same six fields, so the id list here has to stay in step with the
 * activity's @Bind fields.
 */
package com.solrodor.ilip.student.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;

public class ReadOutQuestionActivity$$ViewBinder<T extends ReadOutQuestionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView reports a missing id using the quoted field description, and castView
    // converts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.more_iv, "field 'more_iv'");
    target.more_iv = finder.castView(view, R.id.more_iv, "field 'more_iv'");
    view = finder.findRequiredView(source, R.id.back_iv, "field 'back_iv'");
    target.back_iv = finder.castView(view, R.id.back_iv, "field 'back_iv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'title_tv'");
    target.title_tv = finder.castView(view, R.id.title_tv, "field 'title_tv'");
    view = finder.findRequiredView(source, R.id.question_viewpager, "field 'question_viewpager'");
    target.question_viewpager = finder.castView(view, R.id.question_viewpager, "field 'question_viewpager'");
    view = finder.findRequiredView(source, R.id.ratingbar, "field 'ratingbar'");
    target.ratingbar = finder.castView(view, R.id.ratingbar, "field 'ratingbar'");
    view = finder.findRequiredView(source, R.id.cha_iv, "field 'cha_iv'");
    target.cha_iv = finder.castView(view, R.id.cha_iv, "field 'cha_iv'");
  }

  /**
   * Clearing every bound field drops the activity's references to its views.
   */
  @Override public void unbind(T target) {
    target.more_iv = null;
    target.back_iv = null;
    target.title_tv = null;
    target.question_viewpager = null;
    target.ratingbar = null;
    target.cha_iv = null;
  }
}
