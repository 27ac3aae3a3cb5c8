package com.solrodor.ilip.student.fragment;

import android.support.v4.app.Fragment;

import com.solrodor.ilip.student.R;

/**
 * 扩展 tab: Fun time (FunTimeFragment) and Culture tips (CultureTipsFragment).
 */
public class KuoZhanFragment extends TwoPageFragment {

	@Override
	protected int getContentViewID() {
		return R.layout.layout_kuozhan_fragment;
	}

	@Override
	protected Fragment createPage(int index) {
		return index == 0 ? new FunTimeFragment() : new CultureTipsFragment();
	}
}
