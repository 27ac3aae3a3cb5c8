/*
 * Lists fun-time videos for a chosen book in a pull-to-refresh grid and plays the one tapped.
 * initView attaches the adapter and asks the server for the books. The reply, with an added All
 * entry, becomes a row of radio buttons whose first is checked and fetches page 0 for its id. A
 * book tap, a pull-down refresh or a pull-up load-more all go through getFunTimeInfo, sharing
 * selectBookId, pageIndex and funTimeList, and each reply appends to funTimeList and ends the
 * gesture. A grid tap signs the item's storage object into a time-limited URL and opens the video
 * screen with it.
 */
package com.solrodor.ilip.student.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.sdk.android.oss.ClientException;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solrodor.ilip.student.MobileApplication;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.activity.VideoShowAvtivity;
import com.solrodor.ilip.student.adapter.FunTimeAdapter;
import com.solrodor.ilip.student.entity.BookResultEntity;
import com.solrodor.ilip.student.entity.BookResultEntity.BookInfo;
import com.solrodor.ilip.student.entity.FunTimeEntity;
import com.solrodor.ilip.student.entity.FunTimeEntity.FunTimeInfo;
import com.solrodor.ilip.student.request.UrlManager;
import com.solrodor.ilip.student.request.VolleyInterface;
import com.solrodor.ilip.student.request.VolleyRequest;
import com.solrodor.ilip.student.utils.StringUtils;
import com.solrodor.ilip.student.utils.UIUtils;
import com.solrodor.ilip.student.view.WrapLayout;
import com.solrodor.ilip.student.view.pullableview.PullToRefreshLayout;
import com.solrodor.ilip.student.view.pullableview.PullableGridView;

import java.util.ArrayList;
import java.util.List;

public class FunTimeFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {

	@Bind(R.id.book_layout)
	WrapLayout bookLayout;
	@Bind(R.id.gv_fun_time)
	PullableGridView gvFunTime;
	@Bind(R.id.refresh_view)
	PullToRefreshLayout refreshView;

	/**
	 * pageIndex is zero-based; 0 marks a refresh and any higher value a load-more, both when
	 * asking and when the reply decides which gesture to end.
	 */
	private int pageIndex = 0;
	private int pageSize = 12;
	private BookResultEntity bookResultEntity = null;
	private List<RadioButton> radioButtonList = new ArrayList<RadioButton>();
	/**
	 * Set by the first book button to the All entry's id "0", and later by each book tap.
	 */
	private String selectBookId = "";
	private FunTimeAdapter funTimeAdapter;
	/**
	 * The list the grid's clicks index by position; replies are appended here, and a refresh or a
	 * book change clears it first.
	 */
	private List<FunTimeInfo> funTimeList = new ArrayList<FunTimeEntity.FunTimeInfo>();
	private FunTimeEntity funTimeEntity = null;

	@Override
	protected int getContentViewID() {
		return R.layout.fragment_fun_time;
	}

	@Override
	protected void initView(View view) {
		funTimeAdapter = new FunTimeAdapter(getActivity(), funTimeList);
		gvFunTime.setAdapter(funTimeAdapter);

		getBookInfo();
	}

	@Override
	protected Context initContext() {
		return getActivity();
	}

	@Override
	protected void setListener(View view) {
		super.setListener(view);
		refreshView.setOnRefreshListener(this);
		gvFunTime.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// position indexes funTimeList, which holds the same items in the same order as
				// the list last given to the adapter.
				FunTimeInfo funTimeInfo = funTimeList.get(position);
				String songURL = getSongURL(funTimeInfo.bucket, funTimeInfo.filename);
				// getSongURL returns an empty string when signing throws, which is shown as a
				// toast instead of opening the player.
				if (TextUtils.isEmpty(songURL)) {
					UIUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.video_url_parser_text), 2);
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("videoUrl", songURL);
					bundle.putSerializable("videoName", funTimeInfo.name);
					skip(VideoShowAvtivity.class, bundle, false);
				}
			}
		});
	}

	@Override
	protected boolean isInvalidateView() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		pageIndex = 0;
		// Cleared before the request so the first page is not appended to stale items; the grid
		// drops them too, as its clicks index this list.
		funTimeList.clear();
		funTimeAdapter.setListData(funTimeList);
		getFunTimeInfo(false);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The page number is advanced before asking; a refused or failed reply steps it back so
		// the same page is asked for next time.
		pageIndex++;
		getFunTimeInfo(false);
	}
	
	
	
	private void getBookInfo() {
		VolleyRequest.RequestGet(getActivity(), UrlManager.getProductsUrl(), UrlManager.TAG, new VolleyInterface(getActivity(), VolleyInterface.mListener, VolleyInterface.mErrorListener, true, 3, 1, false) {

					@Override
					public void onSuccessfullyListener(String result) {
						// The view is gone (unbound) when the reply comes after the screen closed.
						if (bookLayout == null) {
							return;
						}
						bookResultEntity = new Gson().fromJson(result.toString(),BookResultEntity.class);
						// status 0 is success; any other status shows the server's message and
						// leaves the book row unbuilt.
						if (bookResultEntity.status == 0) {
							if (bookResultEntity.result != null && bookResultEntity.result.size() > 0) {
								// A first entry with id "0" and name All is put before the real
								// books, so it becomes the first, checked button; nothing is added
								// when the list is null or empty, so then no buttons are built and
								// no videos are fetched.
								BookInfo allBookInfo = new BookResultEntity().new BookInfo();
								allBookInfo.id = "0";
								allBookInfo.name = "All";
								bookResultEntity.result.add(0, allBookInfo);
								createBookListView();
							}
						} else {
							UIUtils.showToast(getActivity(),bookResultEntity.statusMessage, 2);
						}
					}

					@Override
					public void onErrorListener(VolleyError error) {

					}
				});

	}

	private void createBookListView() {
		// Both are cleared first so a second reply does not leave duplicate buttons.
		radioButtonList.clear();
		bookLayout.removeAllViews();
		for (int i = 0; i < bookResultEntity.result.size(); i++) {
			final RadioButton radioButton = new RadioButton(getActivity());
			radioButton.setText(bookResultEntity.result.get(i).name);
			radioButton.setTag(bookResultEntity.result.get(i));
			// Locked books still get a button, but it cannot be clicked.
			radioButton.setEnabled(!bookResultEntity.result.get(i).locked);
			// Each button is 65 by 30 dp with 5 dp side margins and equal weight, converted to
			// pixels by dip2px.
			LinearLayout.LayoutParams rd_params = new LinearLayout.LayoutParams(
					StringUtils.dip2px(getActivity(), 65),
					StringUtils.dip2px(getActivity(), 30));
			rd_params.weight = 1.0f;
			radioButton.setGravity(Gravity.CENTER);
			rd_params.leftMargin = StringUtils.dip2px(getActivity(), 5);
			rd_params.rightMargin = StringUtils.dip2px(getActivity(), 5);
			radioButton.setButtonDrawable(null);
			radioButton.setBackgroundResource(R.drawable.radio_book_bg_selector);
			ColorStateList colorStateList = getActivity().getResources().getColorStateList(R.drawable.radio_book_text_selector);
			radioButton.setTextColor(colorStateList);
			radioButton.setLayoutParams(rd_params);
			radioButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The buttons are unchecked by hand here; the tapped one is checked by its own
					// click.
					setRadioState(radioButton);
					BookResultEntity.BookInfo bookInfo = (BookInfo) radioButton.getTag();
					selectBookId = bookInfo.id;
					pageIndex = 0;
					funTimeList.clear();
					funTimeAdapter.setListData(funTimeList);
					getFunTimeInfo(true);
				}
			});
			// Only the first button, the All entry, is checked on build and triggers the first
			// fetch, with the loading indicator shown.
			if (i == 0) {
				radioButton.setChecked(true);
				BookResultEntity.BookInfo bookInfo = (BookInfo) radioButton.getTag();
				selectBookId = bookInfo.id;
				getFunTimeInfo(true);
			}
			radioButtonList.add(radioButton);
			bookLayout.addView(radioButton);
		}

	}

	private void setRadioState(RadioButton radioButtonSelect) {
		for (RadioButton radioButton : radioButtonList) {
			if (!radioButton.equals(radioButtonSelect)) {
				radioButton.setChecked(false);
			}

		}
	}

	private void getFunTimeInfo(boolean isShowLoading) {
		// Page and size go as strings, e.g. book "0", page "1" and size "12" for the second page.
		VolleyRequest.RequestGet(getActivity(), UrlManager.getFunTimeURL(selectBookId, pageIndex + "", pageSize + ""), UrlManager.TAG,
				new VolleyInterface(getActivity(), VolleyInterface.mListener,
						VolleyInterface.mErrorListener, isShowLoading,
						3, 1, false) {

					@Override
					public void onSuccessfullyListener(String result) {
						// Checks refreshView, another bound field, for the same closed-screen case
						// as the book reply.
						if (refreshView == null) {
							return;
						}
						funTimeEntity = new Gson().fromJson(result.toString(),
								FunTimeEntity.class);
						if (funTimeEntity.status == 0) {
							if (funTimeEntity.result != null) {
								// pageIndex, not the gesture, decides which end is reported: a
								// book tap also resets it to 0, so its reply ends a refresh.
								if (pageIndex == 0) {
									refreshView.refreshFinish(0);
								} else {
									if (funTimeEntity.result != null && funTimeEntity.result.size() > 0) {
										refreshView.loadmoreFinish(0);
									} else {
										// An empty load-more page reports state 2 instead of 0.
										refreshView.loadmoreFinish(2);
									}
								}
								if (funTimeEntity.result != null) {
									// Appends the new page to funTimeList, then refills the
									// reply's list with everything so far and gives that to the
									// adapter; e.g. 12 earlier items plus 5 new give 17 in both
									// lists.
									funTimeList.addAll(funTimeEntity.result);
									funTimeEntity.result.clear();
									funTimeEntity.result.addAll(funTimeList);
									funTimeAdapter.setListData(funTimeEntity.result);
								}
							} else {
								if (pageIndex == 0) {
									refreshView.refreshFinish(0);
								} else {
									refreshView.loadmoreFinish(2);
								}
							}
						} else {
							// A refused page ends the gesture as a failed one.
							if (pageIndex == 0) {
								refreshView.refreshFinish(1);
							} else {
								pageIndex--;
								refreshView.loadmoreFinish(1);
							}
							UIUtils.showToast(getActivity(), funTimeEntity.statusMessage, 2);
						}
					}

					@Override
					public void onErrorListener(VolleyError error) {
						if (refreshView == null) {
							return;
						}
						// A failed request reports state 1 on whichever gesture pageIndex implies; a
						// failed page is asked for again by the next load-more.
						if (pageIndex == 0) {
							refreshView.refreshFinish(1);
						} else {
							pageIndex--;
							refreshView.loadmoreFinish(1);
						}
					}
				});

	}
	
	private String getSongURL(String bucketname, String filename) {
		String URL = "";
		try {
			// The storage client signs bucket and filename into a URL valid for 30 * 60 = 1800
			// seconds.
			URL = MobileApplication.getOSSClient().presignConstrainedObjectURL(bucketname, filename, 30 * 60);
		} catch (ClientException e) {
			e.printStackTrace();
		}
		return URL;
	}
	
}
