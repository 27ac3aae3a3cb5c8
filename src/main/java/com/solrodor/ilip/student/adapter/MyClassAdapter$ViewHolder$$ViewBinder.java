/*
 * Binds the four view fields of a MyClassAdapter.ViewHolder from a class row, and clears them
 * again on unbind; the holder's constructor reaches this through ButterKnife.bind.
 * findRequiredView fails with the quoted field name if an id is absent from the layout. castView
 * converts the found view to the field's declared type.
 */
package com.solrodor.ilip.student.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;

public class MyClassAdapter$ViewHolder$$ViewBinder<T extends MyClassAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_class_name, "field 'tvClassName'");
        target.tvClassName = finder.castView(view, R.id.tv_class_name, "field 'tvClassName'");
        view = finder.findRequiredView(source, R.id.iv_open, "field 'ivOpen'");
        target.ivOpen = finder.castView(view, R.id.iv_open, "field 'ivOpen'");
        view = finder.findRequiredView(source, R.id.tv_inactive, "field 'tvInactive'");
        target.tvInactive = finder.castView(view, R.id.tv_inactive, "field 'tvInactive'");
        view = finder.findRequiredView(source, R.id.tv_total, "field 'tvTotal'");
        target.tvTotal = finder.castView(view, R.id.tv_total, "field 'tvTotal'");
    }

    /**
     * Nulling the fields releases the holder's references to the row's views.
     */
    @Override public void unbind(T target) {
        target.tvClassName = null;
        target.ivOpen = null;
        target.tvInactive = null;
        target.tvTotal = null;
    }
}
