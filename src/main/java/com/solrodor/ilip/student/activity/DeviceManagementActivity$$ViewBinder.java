/*
 * Binds the device-management screen's back icon, title, device list and count hint to the
 * target's fields by resource id. unbind sets those four fields back to null. Each lookup is
 * required, so a layout lacking one of these ids makes bind throw with the quoted field name.
 */
package com.solrodor.ilip.student.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.view.CustomListView;

public class DeviceManagementActivity$$ViewBinder<T extends DeviceManagementActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_iv, "field 'backIv'");
    target.backIv = finder.castView(view, R.id.back_iv, "field 'backIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    // The list is cast to CustomListView, the type of the lvDevice field.
    view = finder.findRequiredView(source, R.id.lv_device, "field 'lvDevice'");
    target.lvDevice = finder.castView(view, R.id.lv_device, "field 'lvDevice'");
    view = finder.findRequiredView(source, R.id.tv_device_count_hint, "field 'tvDeviceCountHint'");
    target.tvDeviceCountHint = finder.castView(view, R.id.tv_device_count_hint, "field 'tvDeviceCountHint'");
  }

  @Override public void unbind(T target) {
    target.backIv = null;
    target.titleTv = null;
    target.lvDevice = null;
    target.tvDeviceCountHint = null;
  }
}
