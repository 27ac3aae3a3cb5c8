/*
 * Fills the three view fields of a BookListActivity from its layout. bind looks up each id and
 * casts it into the matching field, and unbind sets the same three fields back to null.
 */
package com.solrodor.ilip.student.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;

public class BookListActivity$$ViewBinder<T extends com.solrodor.ilip.student.activity.BookListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing, using the field description as the message;
    // castView then casts to the field's declared type.
    view = finder.findRequiredView(source, R.id.book_list_layout, "field 'book_list_layout'");
    target.book_list_layout = finder.castView(view, R.id.book_list_layout, "field 'book_list_layout'");
    view = finder.findRequiredView(source, R.id.back_iv, "field 'back_iv'");
    target.back_iv = finder.castView(view, R.id.back_iv, "field 'back_iv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'title_tv'");
    target.title_tv = finder.castView(view, R.id.title_tv, "field 'title_tv'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the activity's references to its views once it is unbound.
    target.book_list_layout = null;
    target.back_iv = null;
    target.title_tv = null;
  }
}
