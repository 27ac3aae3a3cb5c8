package com.solrodor.ilip.student.fragment;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solrodor.ilip.student.R;

/**
 * 动态 tab: 最新动态 (NewFrontierFragment) and 我的收藏 (NewsFavoriteFragment), switched by the radio
 * header. Pages are added on first selection and then only shown or hidden, so their views are
 * never destroyed while the tab lives.
 */
public class NewsFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

	private RadioButton frontier_rb, favorite_rb;
	private NewFrontierFragment newFrontierFragment;
	private NewsFavoriteFragment newsFavoriteFragment;

	@Override
	protected Context initContext() {
		return getActivity();
	}

	@Override
	protected int getContentViewID() {
		return R.layout.layout_news_fragment;
	}

	@Override
	protected void initView(View view) {
		frontier_rb = (RadioButton) view.findViewById(R.id.news_frontier_rb);
		favorite_rb = (RadioButton) view.findViewById(R.id.news_favorite_rb);
		((RadioGroup) view.findViewById(R.id.news_radio_group)).setOnCheckedChangeListener(this);
		setPageSelection(0);
	}

	@Override
	protected boolean isInvalidateView() {
		return false;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		setPageSelection(checkedId == R.id.news_favorite_rb ? 1 : 0);
	}

	// 0-最新动态 1-我的收藏
	private void setPageSelection(int index) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if (newFrontierFragment != null) {
			transaction.hide(newFrontierFragment);
		}
		if (newsFavoriteFragment != null) {
			transaction.hide(newsFavoriteFragment);
		}
		if (index == 0) {
			if (newFrontierFragment == null) {
				newFrontierFragment = new NewFrontierFragment();
				transaction.add(R.id.news_content, newFrontierFragment);
			} else {
				transaction.show(newFrontierFragment);
			}
		} else {
			if (newsFavoriteFragment == null) {
				newsFavoriteFragment = new NewsFavoriteFragment();
				transaction.add(R.id.news_content, newsFavoriteFragment);
			} else {
				transaction.show(newsFavoriteFragment);
			}
		}
		transaction.commit();
		frontier_rb.setTextColor(getResources().getColor(index == 0 ? R.color.base_tv_color : R.color.bottom_nav_text_nor_color));
		favorite_rb.setTextColor(getResources().getColor(index == 1 ? R.color.base_tv_color : R.color.bottom_nav_text_nor_color));
	}
}
