package com.solrodor.ilip.student.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solrodor.ilip.student.R;

/**
 * A main-screen tab of two pages, switched by the two radio buttons of its page_radio_group header.
 * Pages are added on first selection and then only shown or hidden, so their views are never
 * destroyed while the tab lives (ReportFragment unregisters its receiver in onDestroyView).
 */
public abstract class TwoPageFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup page_radio_group;
	private final Fragment[] pages = new Fragment[2];

	/** The page at index 0 or 1, made when it is first shown. */
	protected abstract Fragment createPage(int index);

	@Override
	protected Context initContext() {
		return getActivity();
	}

	@Override
	protected void initView(View view) {
		page_radio_group = (RadioGroup) view.findViewById(R.id.page_radio_group);
		page_radio_group.setOnCheckedChangeListener(this);
		setPageSelection(0);
	}

	@Override
	protected boolean isInvalidateView() {
		return false;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		setPageSelection(group.indexOfChild(group.findViewById(checkedId)));
	}

	private void setPageSelection(int index) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		for (Fragment page : pages) {
			if (page != null) {
				transaction.hide(page);
			}
		}
		if (pages[index] == null) {
			pages[index] = createPage(index);
			transaction.add(R.id.page_content, pages[index]);
		} else {
			transaction.show(pages[index]);
		}
		transaction.commit();
		for (int i = 0; i < pages.length; i++) {
			((RadioButton) page_radio_group.getChildAt(i)).setTextColor(getResources().getColor(i == index ? R.color.base_tv_color : R.color.bottom_nav_text_nor_color));
		}
	}
}
