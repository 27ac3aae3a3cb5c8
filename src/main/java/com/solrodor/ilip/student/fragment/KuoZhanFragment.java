package com.solrodor.ilip.student.fragment;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solrodor.ilip.student.R;

/**
 * 扩展 tab: Fun time (FunTimeFragment) and Culture tips (CultureTipsFragment), switched by the radio
 * header. Pages are added on first selection and then only shown or hidden, so their views are
 * never destroyed while the tab lives.
 */
public class KuoZhanFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

	private RadioButton funtime_rb, culture_rb;
	private FunTimeFragment funTimeFragment;
	private CultureTipsFragment cultureTipsFragment;

	@Override
	protected Context initContext() {
		return getActivity();
	}

	@Override
	protected int getContentViewID() {
		return R.layout.layout_kuozhan_fragment;
	}

	@Override
	protected void initView(View view) {
		funtime_rb = (RadioButton) view.findViewById(R.id.kuozhan_funtime_rb);
		culture_rb = (RadioButton) view.findViewById(R.id.kuozhan_culture_rb);
		((RadioGroup) view.findViewById(R.id.kuozhan_radio_group)).setOnCheckedChangeListener(this);
		setPageSelection(0);
	}

	@Override
	protected boolean isInvalidateView() {
		return false;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		setPageSelection(checkedId == R.id.kuozhan_culture_rb ? 1 : 0);
	}

	// 0-Fun time 1-Culture tips
	private void setPageSelection(int index) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if (funTimeFragment != null) {
			transaction.hide(funTimeFragment);
		}
		if (cultureTipsFragment != null) {
			transaction.hide(cultureTipsFragment);
		}
		if (index == 0) {
			if (funTimeFragment == null) {
				funTimeFragment = new FunTimeFragment();
				transaction.add(R.id.kuozhan_content, funTimeFragment);
			} else {
				transaction.show(funTimeFragment);
			}
		} else {
			if (cultureTipsFragment == null) {
				cultureTipsFragment = new CultureTipsFragment();
				transaction.add(R.id.kuozhan_content, cultureTipsFragment);
			} else {
				transaction.show(cultureTipsFragment);
			}
		}
		transaction.commit();
		funtime_rb.setTextColor(getResources().getColor(index == 0 ? R.color.base_tv_color : R.color.bottom_nav_text_nor_color));
		culture_rb.setTextColor(getResources().getColor(index == 1 ? R.color.base_tv_color : R.color.bottom_nav_text_nor_color));
	}
}
