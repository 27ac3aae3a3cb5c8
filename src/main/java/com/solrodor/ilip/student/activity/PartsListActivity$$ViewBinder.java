/*
 * Connects PartsListActivity's three @Bind fields to views: bind finds each id in the given
 * source, casts the view to the field's type and stores it on the target, and unbind clears those
 * fields again.
 */
package com.solrodor.ilip.student.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;

public class PartsListActivity$$ViewBinder<T extends PartsListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field if the id is missing from the
    // source, so the layout must contain all three ids.
    view = finder.findRequiredView(source, R.id.part_list_layout, "field 'part_list_layout'");
    target.part_list_layout = finder.castView(view, R.id.part_list_layout, "field 'part_list_layout'");
    view = finder.findRequiredView(source, R.id.back_iv, "field 'back_iv'");
    target.back_iv = finder.castView(view, R.id.back_iv, "field 'back_iv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'title_tv'");
    target.title_tv = finder.castView(view, R.id.title_tv, "field 'title_tv'");
  }

  /**
   * Nulling the fields drops the activity's references to its views.
   */
  @Override public void unbind(T target) {
    target.part_list_layout = null;
    target.back_iv = null;
    target.title_tv = null;
  }
}
