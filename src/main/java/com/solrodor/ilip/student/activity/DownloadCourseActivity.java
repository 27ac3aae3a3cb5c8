/*
 * Lists the courses already present on the device. It fetches the full product list from the
 * server and keeps only the books whose local folder holds a meta.json file. initData attaches the
 * grid's adapter to an empty list before the request, and the filtered list is handed to it when
 * the response arrives. An empty response body produces a toast instead.
 */
package com.solrodor.ilip.student.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.adapter.DownloadCourseBookAdapter;
import com.solrodor.ilip.student.entity.BookResultEntity;
import com.solrodor.ilip.student.request.UrlManager;
import com.solrodor.ilip.student.request.VolleyInterface;
import com.solrodor.ilip.student.request.VolleyRequest;
import com.solrodor.ilip.student.utils.FileUtils;
import com.solrodor.ilip.student.utils.StringUtils;
import com.solrodor.ilip.student.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Class Name: DownloadCourseActivity
 * 
 * Class description: Download course
 *
 */
public class DownloadCourseActivity extends BaseActivity implements View.OnClickListener {
	
	@Bind(R.id.back_iv)
	ImageView backIv;
	
	@Bind(R.id.title_tv)
	TextView titleTv;
	
	@Bind(R.id.gv_book)
	GridView gvBook;
	
	/**
	 * Filled only in the success callback and never cleared, so it holds the books found by the
	 * single fetch made in initData.
	 */
	private List<BookResultEntity.BookInfo> bookInfoList = new ArrayList<BookResultEntity.BookInfo>();
	
	private DownloadCourseBookAdapter downloadCourseBookAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_download_course;
	}

	@Override
	protected void initView() {
		backIv.setVisibility(View.VISIBLE);
		titleTv.setVisibility(View.VISIBLE);
		titleTv.setText(getResources().getString(R.string.download_course_text));
	}

	@Override
	protected void initData() {
		downloadCourseBookAdapter = new DownloadCourseBookAdapter(this, bookInfoList);
		gvBook.setAdapter(downloadCourseBookAdapter);
		getHomeInfo();
	}

	@Override
	protected void setListener() {
		backIv.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Load the products and keep the books that are already downloaded
	 */
	private void getHomeInfo() {
		VolleyRequest.RequestGet(this, UrlManager.getProductsUrl(), 
				UrlManager.TAG, new VolleyInterface(this, VolleyInterface.mListener, 
						VolleyInterface.mErrorListener, true, 3, 1, false) {

					@Override
					public void onSuccessfullyListener(String result) {
						if (!StringUtils.isEmpty(result)) {
							BookResultEntity bookResultEntity = new Gson().fromJson(result.toString(),
									BookResultEntity.class);
							// A null or empty result skips the loop, and setListData below then
							// receives the still-empty list.
							if (bookResultEntity.result != null && bookResultEntity.result.size() > 0) {
								for (BookResultEntity.BookInfo bookInfo : bookResultEntity.result) {
									// A book counts as downloaded when the file
									// bookFilePath/name/meta.json exists, where name comes from
									// getFileName applied to the book's filename. Books without
									// that file are left out of the grid.
									File file = new File(FileUtils.getBookFilePath() + "/" + FileUtils.getFileName(bookInfo.filename) + "/meta.json");
									if (file.exists()) {
										bookInfoList.add(bookInfo);
									}
								}
							}
							downloadCourseBookAdapter.setListData(bookInfoList);
						} else {
							// An empty body is treated as a failed load and reported with the
							// result_text_empty string.
							UIUtils.showToast(DownloadCourseActivity.this,
									getString(R.string.result_text_empty), Toast.LENGTH_SHORT);
						}
					}
					
					@Override
					public void onErrorListener(VolleyError error) {

					}
				});
	}
}
