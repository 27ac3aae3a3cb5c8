/*
 * Shows a payment-failure screen for one book: the book in the "bookInfo" extra supplies the
 * product name, the title is a fixed failure text, and both the back arrow and the pay-again
 * button simply close the screen.
 */
package com.solrodor.ilip.student.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.entity.BookResultEntity;
import com.solrodor.ilip.student.view.DialogLoadingView;

/**
 * 类的功能描述：支付失败页面
 */
public class PayFailActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.back_iv)
    ImageView back_iv;
    @Bind(R.id.title_tv)
    TextView title_tv;
    @Bind(R.id.btn_pay_again)
    Button btnPayAgain;
    @Bind(R.id.tv_book_name)
    TextView tvBookName;
    private BookResultEntity.BookInfo bookInfo;
    DialogLoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call comes ahead
        // of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_pay_fail;
    }

    @Override
    protected void initView() {
        // The caller must put a BookResultEntity.BookInfo under "bookInfo"; with no extras or a
        // missing key, reading the name fails.
        bookInfo = (BookResultEntity.BookInfo) getIntent().getExtras().getSerializable("bookInfo");
        tvBookName.setText("ilip English " + bookInfo.name);
    }

    @Override
    protected void initData() {
        title_tv.setText("支付失败");
    }

    @Override
    protected void setListener() {
        back_iv.setOnClickListener(this);
        btnPayAgain.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            // Paying again only finishes this screen, returning to the screen that started it.
            case R.id.btn_pay_again:
                finish();
                break;
        }
    }
}
