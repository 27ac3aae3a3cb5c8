/*
 * Connects MyInfoFragment's ten view fields to the views with matching ids. bind looks up each id
 * in the source and casts the view to the field's type, and unbind sets the same fields back to
 * null. The two methods must list the same fields so that no view reference outlives the layout.
 */
package com.solrodor.ilip.student.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.view.CircleImageView;

/**
 * Generic over T extends MyInfoFragment, so subclasses reuse the same assignments. It writes the
 * fields directly, so they must not be private.
 */
public class MyInfoFragment$$ViewBinder<T extends MyInfoFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two calls. findRequiredView fails with the quoted field description when the
   * id is missing from source. castView then casts the view to the field's declared type. The
   * single local view is reused for every lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_user_header_iv, "field 'myUserHeaderIv'");
    target.myUserHeaderIv = finder.castView(view, R.id.my_user_header_iv, "field 'myUserHeaderIv'");
    view = finder.findRequiredView(source, R.id.ly_my_class, "field 'lyMyClass'");
    target.lyMyClass = finder.castView(view, R.id.ly_my_class, "field 'lyMyClass'");
    view = finder.findRequiredView(source, R.id.setting_layout, "field 'settingLayout'");
    target.settingLayout = finder.castView(view, R.id.setting_layout, "field 'settingLayout'");
    view = finder.findRequiredView(source, R.id.click_login_tv, "field 'clickLoginTv'");
    target.clickLoginTv = finder.castView(view, R.id.click_login_tv, "field 'clickLoginTv'");
    view = finder.findRequiredView(source, R.id.username_tv, "field 'usernameTv'");
    target.usernameTv = finder.castView(view, R.id.username_tv, "field 'usernameTv'");
    view = finder.findRequiredView(source, R.id.address_tv, "field 'addressTv'");
    target.addressTv = finder.castView(view, R.id.address_tv, "field 'addressTv'");
    view = finder.findRequiredView(source, R.id.tv_star_counts, "field 'tvStarCounts'");
    target.tvStarCounts = finder.castView(view, R.id.tv_star_counts, "field 'tvStarCounts'");
    view = finder.findRequiredView(source, R.id.tv_times, "field 'tvTimes'");
    target.tvTimes = finder.castView(view, R.id.tv_times, "field 'tvTimes'");
    view = finder.findRequiredView(source, R.id.tv_used_time, "field 'tvUsedTime'");
    target.tvUsedTime = finder.castView(view, R.id.tv_used_time, "field 'tvUsedTime'");
    view = finder.findRequiredView(source, R.id.my_class_tv, "field 'myClassTv'");
    target.myClassTv = finder.castView(view, R.id.my_class_tv, "field 'myClassTv'");
  }

  /**
   * Nulls all ten fields assigned in bind, so the fragment keeps no view references after its view
   * is destroyed.
   */
  @Override public void unbind(T target) {
    target.myUserHeaderIv = null;
    target.lyMyClass = null;
    target.settingLayout = null;
    target.clickLoginTv = null;
    target.usernameTv = null;
    target.addressTv = null;
    target.tvStarCounts = null;
    target.tvTimes = null;
    target.tvUsedTime = null;
    target.myClassTv = null;
  }
}
