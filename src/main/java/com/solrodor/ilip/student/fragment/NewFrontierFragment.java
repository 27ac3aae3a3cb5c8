/*
 * Shows a paged news list with pull-to-refresh and load-more. initView attaches the adapter and
 * requests page 0. onRefresh resets to page 0 and clears the rows, onLoadMore advances the page,
 * and both call getNewsInfo. Each reply first ends the current gesture on refreshView, then
 * appends its rows to newFrontierList, which item clicks read by position to open a row's link.
 * Views bound in onCreateView are unbound in onDestroyView, so the reply handlers check
 * refreshView for null first.
 */
package com.solrodor.ilip.student.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.activity.NewsDetailsActivity;
import com.solrodor.ilip.student.adapter.NewFrontierAdapter;
import com.solrodor.ilip.student.entity.NewsFrontierEntity;
import com.solrodor.ilip.student.request.UrlManager;
import com.solrodor.ilip.student.request.VolleyInterface;
import com.solrodor.ilip.student.request.VolleyRequest;
import com.solrodor.ilip.student.utils.UIUtils;
import com.solrodor.ilip.student.view.pullableview.PullToRefreshLayout;
import com.solrodor.ilip.student.view.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class NewFrontierFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener{
    @Bind(R.id.lv_new_frontier)
    PullableListView lvNewFrontier;
    @Bind(R.id.refresh_view)
    PullToRefreshLayout refreshView;

    private NewFrontierAdapter newFrontierAdapter;
    /**
     * Zero-based page sent with each request. onRefresh resets it to 0 and onLoadMore adds one
     * before asking. A refused or failed later page takes it back by one.
     */
    private int pageIndex=0;
    private int pageSize=10;

    private NewsFrontierEntity newsFrontierEntity=null;
    /**
     * Holds every row loaded since the last refresh, in page order.
     */
    private List<NewsFrontierEntity.NewFrontierInfo> newFrontierList=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.fragment_news_frontier;
    }

    @Override
    protected void initView(View view) {
        newFrontierAdapter=new NewFrontierAdapter(getActivity(),newFrontierList);
        lvNewFrontier.setAdapter(newFrontierAdapter);
        // The first load passes true to show loading, while gesture-started loads pass false.
        getNewsInfo(true);
    }

    @Override
    protected Context initContext() {
        return getActivity();
    }

    /**
     * 设置监听事件
     * @param view
     */
    @Override
    protected void setListener(View view) {
        super.setListener(view);
        refreshView.setOnRefreshListener(this);
        lvNewFrontier.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's link is passed to NewsDetailsActivity under the key url.
                Bundle bundle=new Bundle();
                bundle.putSerializable("url",newFrontierList.get(position).link);
                skip(NewsDetailsActivity.class,bundle,false);
            }
        });
    }

    @Override
    protected boolean isInvalidateView() {
        return false;
    }

    /**
     * 创建view
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ButterKnife looks up the bound ids inside the root view returned by the base class.
        View rootView=super.onCreateView(inflater,container,savedInstanceState);
        ButterKnife.bind(this,rootView);
        return rootView;
    }

    /**
     * 销毁view（释放资源）
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls lvNewFrontier and refreshView, which the request callbacks test first.
        ButterKnife.unbind(this);
    }

    /**
     * 获取最新的新闻信息
     * @param isShowLoading
     */
    private void getNewsInfo(boolean isShowLoading){
        // Sends pageIndex and pageSize as strings. The handlers below read pageIndex to tell a
        // refresh (0) from a load-more.
        VolleyRequest.RequestGet(getActivity(), UrlManager.getNewsURL(pageIndex + "", pageSize + ""), UrlManager.TAG, new VolleyInterface(getActivity(), VolleyInterface.mListener, VolleyInterface.mErrorListener, isShowLoading, 3, 1, false) {
            @Override
            public void onSuccessfullyListener(String result) {
                // The view is gone (unbound) when the reply comes after the screen closed.
                if (refreshView == null) {
                    return;
                }
                newsFrontierEntity=new Gson().fromJson(result.toString(),NewsFrontierEntity.class);
                // Only status 0 is handled as a page. Any other status ends the gesture with code
                // 1 and toasts statusMessage.
                if(newsFrontierEntity.status==0){
                    if (newsFrontierEntity.result != null) {
                        if(pageIndex==0){
                            refreshView.refreshFinish(0);
                        }else{
                            // A load-more that returns no rows ends with code 2 instead of 0.
                            // pageIndex is kept, so the next load-more asks for the page after the
                            // empty one.
                            if (newsFrontierEntity.result != null && newsFrontierEntity.result.size() > 0) {
                                refreshView.loadmoreFinish(0);
                            } else {
                                refreshView.loadmoreFinish(2);
                            }
                        }
                        // Rows are appended to newFrontierList, then the reply's own list is
                        // refilled with all rows, so the adapter gets a separate list holding
                        // everything. For example, 10 rows from page 0 plus 4 from page 1 leave
                        // both lists at 14.
                        if(newsFrontierEntity.result!=null){
                            newFrontierList.addAll(newsFrontierEntity.result);
                            newsFrontierEntity.result.clear();
                            newsFrontierEntity.result.addAll(newFrontierList);
                            newFrontierAdapter.setListData(newsFrontierEntity.result);
                        }
                    }else{
                        // A null result ends the gesture like an empty page and leaves pageIndex
                        // and the rows unchanged.
                        if (pageIndex == 0) {
                            refreshView.refreshFinish(0);
                        } else {
                            refreshView.loadmoreFinish(2);
                        }
                    }
                }else{
                    // A refused page ends the gesture as a failed one.
                    if (pageIndex == 0) {
                        refreshView.refreshFinish(1);
                    } else {
                        // Stepping back makes the next load-more request this same page again.
                        pageIndex--;
                        refreshView.loadmoreFinish(1);
                    }
                    UIUtils.showToast(getActivity(),newsFrontierEntity.statusMessage,2);
                }
            }

            @Override
            public void onErrorListener(VolleyError error) {
                if (refreshView == null) {
                    return;
                }
                // A failed page is asked for again by the next load-more.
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
     * 下拉刷新
     * @param pullToRefreshLayout
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Clears before requesting so the first page replaces the old rows instead of being
        // appended to them; the list drops them too, as its clicks index newFrontierList.
        pageIndex=0;
        newFrontierList.clear();
        newFrontierAdapter.setListData(newFrontierList);
        getNewsInfo(false);
    }

    /**
     * 上拉加载
     * @param pullToRefreshLayout
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Advances before requesting, and the reply handlers undo this step if the page is refused
        // or fails.
        pageIndex++;
        getNewsInfo(false);
    }
}
