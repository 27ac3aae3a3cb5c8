/*
 * Shows the user's favourite news in a swipeable list under a pull-to-refresh layout. initView
 * sets the swipe offset, attaches NewsFavoriteListAdapter over newsFavoriteList and loads the
 * favourites once. Each pull-to-refresh reloads the whole list, while load-more does nothing. The
 * swipe listener closes open rows before another opens or a row is clicked. It opens a clicked
 * row's url in NewsDetailsActivity and deletes dismissed rows from newsFavoriteList.
 */
package com.solrodor.ilip.student.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.google.gson.Gson;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.activity.NewsDetailsActivity;
import com.solrodor.ilip.student.adapter.NewsFavoriteListAdapter;
import com.solrodor.ilip.student.constants.Constants;
import com.solrodor.ilip.student.entity.NewsFavoriteEntity;
import com.solrodor.ilip.student.request.UrlManager;
import com.solrodor.ilip.student.request.VolleyInterface;
import com.solrodor.ilip.student.request.VolleyRequest;
import com.solrodor.ilip.student.utils.UIUtils;
import com.solrodor.ilip.student.utils.ValueTypesUtils;
import com.solrodor.ilip.student.view.pullableview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class NewsFavoriteFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener{

    @Bind(R.id.lv_news_favorite)
    SwipeListView lvNewsFavorite;
    @Bind(R.id.refresh_view)
    PullToRefreshLayout refreshView;

    private NewsFavoriteListAdapter newsFavoriteListAdapter;

    private int pageIndex=0;
    private int pageSize=10;
    private NewsFavoriteEntity newsFavoriteEntity =null;
    /**
     * Starts as the list given to the adapter, and each non-empty reply replaces it with a new
     * list that is handed to the adapter too. Click and dismiss positions therefore index the list
     * the adapter last received.
     */
    private List<NewsFavoriteEntity.NewFavoriteInfo> newsFavoriteList =new ArrayList<>();




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.fragment_news_favorite;
    }

    @Override
    protected void initView(View view) {
        // The offset is the screen width less 200dp in pixels. For example, if screenWidth is 1080
        // and 200dp comes to 600px, the offset is 480px.
        lvNewsFavorite.setOffsetLeft(Constants.screenWidth- ValueTypesUtils.dip2px(
                getActivity(), 200f));
        newsFavoriteListAdapter=new NewsFavoriteListAdapter(getActivity(),newsFavoriteList,lvNewsFavorite);
        lvNewsFavorite.setAdapter(newsFavoriteListAdapter);
        // The initial load shows loading, while a pull passes false.
        getNewsFavoriteInfo(true);

    }

    @Override
    protected Context initContext() {
        return getActivity();
    }

    @Override
    protected void setListener(View view) {
        super.setListener(view);
        refreshView.setOnRefreshListener(this);
        lvNewsFavorite.setSwipeListViewListener(new BaseSwipeListViewListener() {

            /**
             * 打开
             * @param position
             * @param action
             * @param right
             */
            @Override
            public void onStartOpen(int position, int action, boolean right) {
                // Closes every row still open before a new one opens, so only one row is swiped
                // open at a time.
                for (int i = 0; i < lvNewsFavorite.getOpenedList().size(); i++) {
                    if (lvNewsFavorite.getOpenedList().get(i)) {
                        lvNewsFavorite.closeAnimate(i);
                    }
                }
            }

            /**
             * 单击前视图
             * @param position
             */
            @Override
            public void onClickFrontView(int position) {
                //关闭已打开的item项。
                for (int i = 0; i < lvNewsFavorite.getOpenedList().size(); i++) {
                    if (lvNewsFavorite.getOpenedList().get(i)) {
                        lvNewsFavorite.closeAnimate(i);
                    }
                }
                // The row's url goes to NewsDetailsActivity under the key url.
                Bundle bundle=new Bundle();
                bundle.putSerializable("url",newsFavoriteList.get(position).url);
                skip(NewsDetailsActivity.class,bundle,false);
            }

            @Override
            public void onDismiss(int[] reverseSortedPositions) {
                // Positions arrive highest first, so each remove leaves the lower positions still
                // to be removed at their original indexes.
                for(int position:reverseSortedPositions){
                    newsFavoriteList.remove(position);
                }
                // Redraws once after all removals. The removal is local only, as no request is
                // sent here.
                newsFavoriteListAdapter.notifyDataSetChanged();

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
        View rootView = super.onCreateView(inflater, container,
                savedInstanceState);
        // ButterKnife finds both bound views in the root view returned by the base class.
        ButterKnife.bind(this, rootView);
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls lvNewsFavorite and refreshView.
        ButterKnife.unbind(this);
    }

    /**
     * 获取新闻收藏信息
     */
    private void getNewsFavoriteInfo(boolean isShowLoading) {
        // Fetches the whole favourites list in one request. A success ends the pull with code 0
        // before parsing, and an error ends it with code 1.
        VolleyRequest.RequestGet(getActivity(), UrlManager.getNewsFavoriteURL(), UrlManager.TAG, new VolleyInterface(getActivity(), VolleyInterface.mListener, VolleyInterface.mErrorListener, isShowLoading, 3, 1, false) {
            @Override
            public void onSuccessfullyListener(String result) {
                refreshView.refreshFinish(0);
                newsFavoriteEntity = new Gson().fromJson(result.toString(), NewsFavoriteEntity.class);
                if (newsFavoriteEntity.status == 0) {
                    // An empty or null result keeps the current rows.
                    if (newsFavoriteEntity.result != null && newsFavoriteEntity.result.size()>0) {
                        newsFavoriteList= newsFavoriteEntity.result;
                        newsFavoriteListAdapter.setListData(newsFavoriteList);
                    }
                } else {
                    UIUtils.showToast(getActivity(), newsFavoriteEntity.statusMessage, 2);
                }
            }

            @Override
            public void onErrorListener(VolleyError error) {
                refreshView.refreshFinish(1);
            }
        });
    }

    /**
     * 下拉刷新
     * @param pullToRefreshLayout
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        getNewsFavoriteInfo(false);
    }

    /**
     * 上拉加载
     * @param pullToRefreshLayout
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }
}
