package com.solrodor.ilip.student.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrodor.ilip.student.R;

/**
 * 动态详情: shows the page of the "url" extra (NewFrontierFragment, NewsFavoriteFragment).
 */
public class NewsDetailsActivity extends BaseActivity implements View.OnClickListener {

	private WebView wv_news;

	@Override
	protected int getLayout() {
		return R.layout.activity_news_details;
	}

	@Override
	protected void initView() {
		wv_news = (WebView) findViewById(R.id.wv_news_details);
		wv_news.getSettings().setJavaScriptEnabled(true);
		// Links open inside this view instead of an outside browser.
		wv_news.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void initData() {
		wv_news.loadUrl(getIntent().getExtras().getString("url"));
	}

	@Override
	protected void setListener() {
		findViewById(R.id.back_iv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_iv:
				finish();
				break;
		}
	}
}
