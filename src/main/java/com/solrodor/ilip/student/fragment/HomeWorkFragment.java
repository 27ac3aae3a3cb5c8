package com.solrodor.ilip.student.fragment;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solrodor.ilip.student.R;

/**
 * 作业 tab: 我的作业 (PracticeFragmentStudent) and 作业报告 (ReportFragment), switched by the radio
 * header. Pages are added on first selection and then only shown or hidden, so their views are
 * never destroyed while the tab lives (ReportFragment unregisters its receiver in onDestroyView).
 */
public class HomeWorkFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

	private RadioButton practice_rb, report_rb;
	private PracticeFragmentStudent practiceFragmentStudent;
	private ReportFragment reportFragment;

	@Override
	protected Context initContext() {
		return getActivity();
	}

	@Override
	protected int getContentViewID() {
		return R.layout.layout_homework_fragment;
	}

	@Override
	protected void initView(View view) {
		practice_rb = (RadioButton) view.findViewById(R.id.homework_practice_rb);
		report_rb = (RadioButton) view.findViewById(R.id.homework_report_rb);
		((RadioGroup) view.findViewById(R.id.homework_radio_group)).setOnCheckedChangeListener(this);
		setPageSelection(0);
	}

	@Override
	protected boolean isInvalidateView() {
		return false;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		setPageSelection(checkedId == R.id.homework_report_rb ? 1 : 0);
	}

	// 0-我的作业 1-作业报告
	private void setPageSelection(int index) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if (practiceFragmentStudent != null) {
			transaction.hide(practiceFragmentStudent);
		}
		if (reportFragment != null) {
			transaction.hide(reportFragment);
		}
		if (index == 0) {
			if (practiceFragmentStudent == null) {
				practiceFragmentStudent = new PracticeFragmentStudent();
				transaction.add(R.id.homework_content, practiceFragmentStudent);
			} else {
				transaction.show(practiceFragmentStudent);
			}
		} else {
			if (reportFragment == null) {
				reportFragment = new ReportFragment();
				transaction.add(R.id.homework_content, reportFragment);
			} else {
				transaction.show(reportFragment);
			}
		}
		transaction.commit();
		practice_rb.setTextColor(getResources().getColor(index == 0 ? R.color.base_tv_color : R.color.bottom_nav_text_nor_color));
		report_rb.setTextColor(getResources().getColor(index == 1 ? R.color.base_tv_color : R.color.bottom_nav_text_nor_color));
	}
}
