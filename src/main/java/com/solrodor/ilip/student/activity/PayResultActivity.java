/*
 * Payment success screen: shows the purchased book's name from the bookInfo extra, and both the
 * back and finish buttons close it.
 */
package com.solrodor.ilip.student.activity;

import android.view.View;
import android.widget.TextView;

import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.entity.BookResultEntity;

/**
 * 类的功能描述：支付成功页面
 */
public class PayResultActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The book of the completed purchase, taken from the serializable bookInfo extra; only its
	 * name is used.
	 */
	private BookResultEntity.BookInfo bookInfo;

	@Override
	protected int getLayout() {
		return R.layout.activity_pay_result;
	}

	@Override
	protected void initView() {
		// The bookInfo extra is required, since its name is shown at once.
		bookInfo = (BookResultEntity.BookInfo) getIntent().getExtras().getSerializable("bookInfo");
		((TextView) findViewById(R.id.tv_book_name)).setText("ilip English " + bookInfo.name);
	}

	@Override
	protected void initData() {
		((TextView) findViewById(R.id.title_tv)).setText("支付成功");
	}

	@Override
	protected void setListener() {
		findViewById(R.id.back_iv).setOnClickListener(this);
		findViewById(R.id.btn_pay_finish).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons do the same thing: closing the screen returns to whichever activity started
		// it.
		switch (v.getId()) {
			case R.id.back_iv:
			case R.id.btn_pay_finish:
				finish();
				break;
		}
	}
}
