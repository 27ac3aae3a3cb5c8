/*
 * Fills a DeviceInfoAdapter.ViewHolder's five view fields from a row layout and clears them again.
 * bind looks up each id in source, casts the view to the field's type and stores it on target;
 * unbind sets the same fields to null so the holder no longer references the views.
 */
package com.solrodor.ilip.student.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;

public class DeviceInfoAdapter$ViewHolder$$ViewBinder<T extends DeviceInfoAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout lacking one of these ids fails here, with the quoted
   * field name in the error, instead of leaving a null field.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_device_name, "field 'tvDeviceName'");
    target.tvDeviceName = finder.castView(view, R.id.tv_device_name, "field 'tvDeviceName'");
    view = finder.findRequiredView(source, R.id.tv_in_service, "field 'tvInService'");
    target.tvInService = finder.castView(view, R.id.tv_in_service, "field 'tvInService'");
    view = finder.findRequiredView(source, R.id.tv_system_version, "field 'tvSystemVersion'");
    target.tvSystemVersion = finder.castView(view, R.id.tv_system_version, "field 'tvSystemVersion'");
    view = finder.findRequiredView(source, R.id.tv_last_login_time, "field 'tvLastLoginTime'");
    target.tvLastLoginTime = finder.castView(view, R.id.tv_last_login_time, "field 'tvLastLoginTime'");
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete'");
    target.ivDelete = finder.castView(view, R.id.iv_delete, "field 'ivDelete'");
  }

  @Override public void unbind(T target) {
    target.tvDeviceName = null;
    target.tvInService = null;
    target.tvSystemVersion = null;
    target.tvLastLoginTime = null;
    target.ivDelete = null;
  }
}
