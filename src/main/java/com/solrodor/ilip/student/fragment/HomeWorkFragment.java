/*
 * Homework tab built on TwoPageFragment, which calls createPage once for each page.
 */
package com.solrodor.ilip.student.fragment;

import android.support.v4.app.Fragment;

import com.solrodor.ilip.student.R;

/**
 * 作业 tab: 我的作业 (PracticeFragmentStudent) and 作业报告 (ReportFragment).
 */
public class HomeWorkFragment extends TwoPageFragment {

	@Override
	protected int getContentViewID() {
		return R.layout.layout_homework_fragment;
	}

	@Override
	protected Fragment createPage(int index) {
		// Index 0 is the first radio button; any other index gets the report page.
		return index == 0 ? new PracticeFragmentStudent() : new ReportFragment();
	}
}
