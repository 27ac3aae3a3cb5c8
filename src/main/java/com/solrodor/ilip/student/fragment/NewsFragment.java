/*
 * News tab built on TwoPageFragment, which calls createPage at most once per index and afterwards
 * only shows or hides the page.
 */
package com.solrodor.ilip.student.fragment;

import android.support.v4.app.Fragment;

import com.solrodor.ilip.student.R;

/**
 * 动态 tab: 最新动态 (NewFrontierFragment) and 我的收藏 (NewsFavoriteFragment).
 */
public class NewsFragment extends TwoPageFragment {

	@Override
	protected int getContentViewID() {
		return R.layout.layout_news_fragment;
	}

	@Override
	protected Fragment createPage(int index) {
		// Any index other than 0 gives the favourites page.
		return index == 0 ? new NewFrontierFragment() : new NewsFavoriteFragment();
	}
}
