/*
 * Shows a strip of book buttons and a paged grid of culture tips, and opens a video screen when a
 * tip is tapped. initView sets up the grid adapter and requests the book list. That reply puts an
 * All entry in front and builds one radio button per book; building the first button selects it
 * and fetches page 0 of tips. Tapping a book, pulling to refresh and loading more all call
 * getFunTimeInfo with the shared selectBookId and pageIndex. Its reply appends items to
 * cultureTipsList and ends the pull gesture.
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
import com.solrodor.ilip.student.entity.FunTimeEntity;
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

/**
 * The class is its own refresh listener, so the pull layout calls onRefresh and onLoadMore here.
 */
public class CultureTipsFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {

    @Bind(R.id.book_layout)
    WrapLayout bookLayout;
    @Bind(R.id.gv_culture_tips)
    PullableGridView gvCultureTips;
    @Bind(R.id.refresh_view)
    PullToRefreshLayout refreshView;
    /**
     * Zero-based page number sent with each tips request; it is set to 0 for a fresh list and
     * stepped by onLoadMore.
     */
    private int pageIndex = 0;
    /**
     * Tips asked for per page, sent as text along with pageIndex.
     */
    private int pageSize = 12;
    /**
     * Last parsed book reply; its result list, with All at index 0, drives createBookListView.
     */
    private BookResultEntity bookResultEntity = null;
    /**
     * Every book button now in bookLayout, kept so setRadioState can uncheck the others.
     */
    private List<RadioButton> radioButtonList = new ArrayList<>();
    /**
     * Book id sent with each tips request; it is empty until the book list arrives and "0" for the
     * All entry.
     */
    private String selectBookId = "";
    private FunTimeAdapter cultureTipsAdapter;
    /**
     * Tips gathered across pages; grid clicks index into it, so it must match what the grid shows.
     */
    private List<FunTimeEntity.FunTimeInfo> cultureTipsList = new ArrayList<>();
    private FunTimeEntity cultureTipsEntity = null;

    @Override
    protected int getContentViewID() {
        return R.layout.fragment_culture_tips;
    }

    @Override
    protected void initView(View contentView) {
        cultureTipsAdapter = new FunTimeAdapter(getActivity(), cultureTipsList);
        gvCultureTips.setAdapter(cultureTipsAdapter);
        // Tips are first requested only after the book reply has built the buttons.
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

        gvCultureTips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes cultureTipsList directly, which relies on the adapter
                // holding the same items in the same order.
                FunTimeEntity.FunTimeInfo funTimeInfo = cultureTipsList.get(position);
                // An empty URL comes back when presigning throws a ClientException, which leads to
                // the toast branch.
                String URL = getSongURL(funTimeInfo.bucket, funTimeInfo.filename); //播放地址
                if (TextUtils.isEmpty(URL)) {
                    UIUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.video_url_parser_text), 2);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoUrl", URL);
                    bundle.putSerializable("videoName", funTimeInfo.name);
                    bundle.putSerializable("fileName", funTimeInfo.filename);
                    // String.replace swaps every "mp3" in the name, e.g. "lesson.mp3" becomes
                    // "lesson.jpg", and that name is presigned in the same bucket.
                    bundle.putSerializable("fileImage", getSongURL(funTimeInfo.bucket, funTimeInfo.filename.replace("mp3", "jpg")));
                    bundle.putSerializable("fileText", funTimeInfo.text);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Fills the @Bind fields from the inflated view through the generated ViewBinder.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound fields back to null, and the request callbacks test for that null.
        ButterKnife.unbind(this);
    }



    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The list is cleared before the request because page 0 is treated as a full replacement;
        // the grid drops the old items too, as its clicks index this list.
        pageIndex = 0;
        cultureTipsList.clear();
        cultureTipsAdapter.setListData(cultureTipsList);
        getFunTimeInfo(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The page index advances before the request and is rolled back when the page fails.
        pageIndex++;
        getFunTimeInfo(false);
    }

    /**
     * 加载书列表数据
     */
    private void getBookInfo() {
        // The reply is parsed as BookResultEntity; a failed request is ignored and leaves the
        // strip empty.
        VolleyRequest.RequestGet(getActivity(), UrlManager.getProductsUrl(), UrlManager.TAG,
                new VolleyInterface(getActivity(), VolleyInterface.mListener, VolleyInterface.mErrorListener, true, 3, 1, false) {
                    @Override
                    public void onSuccessfullyListener(String result) {
                        // The view is gone (unbound) when the reply comes after the screen closed.
                        if (bookLayout == null) {
                            return;
                        }
                        bookResultEntity = new Gson().fromJson(result.toString(), BookResultEntity.class);
                        if (bookResultEntity.status == 0) {
                            //没数据
                            if (bookResultEntity.result == null || bookResultEntity.result.size() <= 0) {
                                // With no books the strip stays empty and no tips are requested.
                                return;
                            }
                            //添加ALL数据
                            BookResultEntity bookResultEntity = new BookResultEntity();
                            BookResultEntity.BookInfo allBookInfo = bookResultEntity.new BookInfo();
                            // Id "0" is what gets sent for All, and since All goes to index 0 it
                            // is the default selection.
                            allBookInfo.id = "0";
                            allBookInfo.name = "All";
                            CultureTipsFragment.this.bookResultEntity.result.add(0, allBookInfo);
                            createBookListView();
                        } else {
                            UIUtils.showToast(getActivity(), CultureTipsFragment.this.bookResultEntity.statusMessage, 2);
                        }

                    }

                    @Override
                    public void onErrorListener(VolleyError error) {

                    }
                });
    }

    /**
     * 创建书列表
     */
    private void createBookListView() {
        // Clearing both first keeps the list and the strip in step if the strip is built again.
        radioButtonList.clear();
        bookLayout.removeAllViews();
        // Example: three books from the server plus All give four buttons, with All at index 0.
        for (int i = 0; i < bookResultEntity.result.size(); i++) {
            RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setText(bookResultEntity.result.get(i).name);
            radioButton.setTag(bookResultEntity.result.get(i));
            // Locked books are shown but cannot be tapped.
            radioButton.setEnabled(!bookResultEntity.result.get(i).locked);

            // Sizes of 65×30 dp and 5 dp side margins are converted to pixels for this screen.
            LinearLayout.LayoutParams rd_params = new LinearLayout.LayoutParams(StringUtils.dip2px(getActivity(), 65f), StringUtils.dip2px(getActivity(), 30f));
            rd_params.weight = 1;
            radioButton.setGravity(Gravity.CENTER);
            rd_params.leftMargin = StringUtils.dip2px(getActivity(), 5f);
            rd_params.rightMargin = StringUtils.dip2px(getActivity(), 5f);
            // Removes the radio circle, so only the selector background and text colours show the
            // checked state.
            radioButton.setButtonDrawable(null);
            radioButton.setBackgroundResource(R.drawable.radio_book_bg_selector);
            @SuppressWarnings("deprecation")
            ColorStateList colorStateList = getActivity().getResources().getColorStateList(R.drawable.radio_book_text_selector);
            radioButton.setTextColor(colorStateList);
            radioButton.setLayoutParams(rd_params);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped button checks itself; the others are unchecked here because
                    // nothing else makes these buttons exclusive.
                    setRadioState(radioButton);  //设置选中按钮
                    BookResultEntity.BookInfo bookInfo = (BookResultEntity.BookInfo) radioButton.getTag();
                    selectBookId = bookInfo.id;
                    // A new book starts again from page 0 with an emptied grid, and true is passed
                    // as isShowLoading.
                    pageIndex = 0;
                    cultureTipsList.clear();
                    cultureTipsAdapter.setListData(cultureTipsList);
                    getFunTimeInfo(true);
                }
            });
            //默认选择第一个
            if (i == 0) {
                // setChecked does not fire the click listener, so the first fetch is started
                // directly below, using the current pageIndex, which is 0 on a first load.
                radioButton.setChecked(true);
                BookResultEntity.BookInfo bookInfo = (BookResultEntity.BookInfo) radioButton.getTag();
                selectBookId = bookInfo.id;
                getFunTimeInfo(true);
            }
            radioButtonList.add(radioButton);
            bookLayout.addView(radioButton);
        }

    }

    /**
     * 设置按钮选择状态，防止radiobutton连选
     */
    private void setRadioState(RadioButton radioButtonSelect) {
        // View equality is identity, so every button except the chosen one is unchecked.
        for (RadioButton radioButton : radioButtonList) {
            if (!radioButton.equals(radioButtonSelect)) {
                radioButton.setChecked(false);
            }
        }
    }

    /**
     * 加载FunTime数据
     */
    private void getFunTimeInfo(boolean isShowLoading) {
        // The page values go as strings; e.g. pageIndex 2 with pageSize 12 asks for the third page
        // of twelve.
        VolleyRequest.RequestGet(getActivity(), UrlManager.getCulturesURL(selectBookId, pageIndex + "", pageSize + ""), UrlManager.TAG,
                new VolleyInterface(getActivity(), VolleyInterface.mListener, VolleyInterface.mErrorListener, isShowLoading, 3, 1, false) {
                    @Override
                    public void onSuccessfullyListener(String result) {
                        // A null view means onDestroyView has already run, so the reply is
                        // dropped.
                        if (refreshView == null) {
                            return;
                        }
                        cultureTipsEntity = new Gson().fromJson(result.toString(), FunTimeEntity.class);
                        if (cultureTipsEntity.status == 0) {
                            if (cultureTipsEntity.result != null) {
                                // Page 0 ends a refresh with 0. Later pages end a load-more with 0
                                // when items came back and with 2 when the page was empty.
                                if (pageIndex == 0) {
                                    refreshView.refreshFinish(0);
                                } else {
                                    if (cultureTipsEntity.result != null && cultureTipsEntity.result.size() > 0) {
                                        refreshView.loadmoreFinish(0);
                                    } else {
                                        refreshView.loadmoreFinish(2);
                                    }
                                }
                                if (cultureTipsEntity.result != null) {
                                    // The page is appended to cultureTipsList, then the reply's
                                    // own list is refilled with all gathered tips and given to the
                                    // adapter. For example, 12 held plus 5 new gives the adapter
                                    // 17 items.
                                    cultureTipsList.addAll(cultureTipsEntity.result);
                                    cultureTipsEntity.result.clear();
                                    cultureTipsEntity.result.addAll(cultureTipsList);
                                    cultureTipsAdapter.setListData(cultureTipsEntity.result);
                                }
                            } else {
                                // A null result still ends the gesture: a refresh with 0, a
                                // load-more with 2.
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
                            UIUtils.showToast(getActivity(), cultureTipsEntity.statusMessage, 2);
                        }

                    }

                    @Override
                    public void onErrorListener(VolleyError error) {
                        if (refreshView == null) {
                            return;
                        }
                        // A network error ends the gesture with 1, as a refused status does, but
                        // shows no toast.
                        if (pageIndex == 0) {
                            refreshView.refreshFinish(1);
                        } else {
                            pageIndex--;
                            refreshView.loadmoreFinish(1);
                        }
                    }
                });
    }

    /**
     * 获取音频的URL
     *
     * @param bucketname 桶
     * @param filename   文件
     * @return 访问地址
     */
    private String getSongURL(String bucketname, String filename) {
        String URL = "";
        try {

            // Signs a link to the object in the given bucket, valid for 30 * 60 = 1800 seconds,
            // i.e. 30 minutes.
            URL = MobileApplication.getOSSClient().presignConstrainedObjectURL(bucketname, filename, 30 * 60);
        } catch (ClientException e) {
            // On failure the empty URL is returned. The click handler turns it into a toast, or
            // passes it on as the cover image URL.
            e.printStackTrace();
        }
        return URL;

    }
}
