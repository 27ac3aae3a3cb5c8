/*
 * A row's listener is filled through the three setters, and the values held when the click happens
 * are the ones passed on.
 */
package com.solrodor.ilip.student.adapter;

import android.view.View;

/**
 * IlipBaseAdapter 中列表项控件的点击监听：点击时交给 IBaseAdapterListener.onClick，带上该项的 ViewHolder 与位置。
 */
public class BaseOnClickListener implements View.OnClickListener {

	private IlipBaseAdapter.IBaseAdapterListener adapterListener;
	private ViewHolder viewHolder;
	/**
	 * Row index given at bind time; it stays 0 until setPosition is called.
	 */
	private int position;

	public void setAdapterListener(IlipBaseAdapter.IBaseAdapterListener adapterListener) {
		this.adapterListener = adapterListener;
	}

	public void setViewHolder(ViewHolder viewHolder) {
		this.viewHolder = viewHolder;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while no adapter listener is set.
		if (adapterListener != null) {
			adapterListener.onClick(v, viewHolder, position);
		}
	}
}
