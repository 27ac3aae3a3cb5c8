/*
 * Connects MyClassActivity's three @Bind fields to views in its layout and detaches them again.
 * bind looks up back_iv, title_tv and lv_my_class as required views and casts each to its field's
 * type; the quoted field names label the error when a view is missing. unbind sets all three
 * fields back to null.
 */
package com.solrodor.ilip.student.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;

public class MyClassActivity$$ViewBinder<T extends com.solrodor.ilip.student.activity.MyClassActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_iv, "field 'backIv'");
    target.backIv = finder.castView(view, R.id.back_iv, "field 'backIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.lv_my_class, "field 'lvMyClass'");
    target.lvMyClass = finder.castView(view, R.id.lv_my_class, "field 'lvMyClass'");
  }

  @Override public void unbind(T target) {
    target.backIv = null;
    target.titleTv = null;
    target.lvMyClass = null;
  }
}
