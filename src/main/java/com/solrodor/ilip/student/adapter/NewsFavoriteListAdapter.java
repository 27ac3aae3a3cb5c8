/*
 * Backs a swipe list of favorite news items, where each row shows an image, a title and a
 * description, and its delete button asks the server to remove that favorite by newsitemid. Row
 * views are inflated once per position, kept in a map, and refilled from the current list on every
 * getView call. On a status 0 reply, the entry is removed from the list, the adapter is notified,
 * and every opened swipe row is animated closed. The server's message is shown as a toast whatever
 * the status.
 */
package com.solrodor.ilip.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.google.gson.Gson;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.entity.NewsFavoriteEntity;
import com.solrodor.ilip.student.entity.ResultEntity;
import com.solrodor.ilip.student.request.UrlManager;
import com.solrodor.ilip.student.request.VolleyInterface;
import com.solrodor.ilip.student.request.VolleyRequest;
import com.solrodor.ilip.student.utils.UIUtils;
import com.solrodor.ilip.student.view.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsFavoriteListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mLayoutInflater;
    private ViewHolder holder = null;
    private Intent mIntent = null;
    private SwipeListView swipListView;
    private List<NewsFavoriteEntity.NewFavoriteInfo> newsFavoriteList = new ArrayList<>();
    /**
     * Maps a position to the row view made for it; nothing is ever removed, so each position
     * always gets back its own view whatever convertView the list offers.
     */
    private HashMap<Integer, View> convertViewMap = new HashMap<>();
    /**
     * Holds the last parsed delete reply; it is shared by every delete callback, and each one
     * overwrites it.
     */
    private ResultEntity resultEntity = null;

    /**
     * The list is kept by reference, not copied, so deletions made here change the caller's list;
     * swipListView is used only to close opened rows after a delete.
     */
    public NewsFavoriteListAdapter(Context context, List<NewsFavoriteEntity.NewFavoriteInfo> newsFavoriteList, SwipeListView swipListView) {
        this.context = context;
        this.newsFavoriteList = newsFavoriteList;
        this.swipListView = swipListView;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null list is allowed and makes getCount return zero.
     */
    public void setListData(List<NewsFavoriteEntity.NewFavoriteInfo> newsFavoriteList) {
        this.newsFavoriteList = newsFavoriteList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return newsFavoriteList == null ? 0 : newsFavoriteList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsFavoriteList == null ? null : newsFavoriteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after a deletion each later row takes over the id of the row above
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // Lookup is by position: for example, position 3 is inflated once, and every later call
        // for 3 returns that same view with its tagged holder.
        if (convertViewMap.get(position) == null) {
            view = mLayoutInflater.inflate(R.layout.item_news_favorite, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
            convertViewMap.put(position, view);
        } else {
            view = convertViewMap.get(position);
            holder = (ViewHolder) view.getTag();
        }

        // For an empty list nothing is rebound, and the cached view keeps its old content.
        if (newsFavoriteList != null && newsFavoriteList.size() > 0) {
            NewsFavoriteEntity.NewFavoriteInfo newsFavoriteInfo = newsFavoriteList.get(position);

            Glide.with(context).load(newsFavoriteInfo.imageurl).asBitmap().centerCrop()
                    .placeholder(R.drawable.ic_cover_4v3)
                    .dontAnimate().into(holder.newsIv);
            holder.newsTitleTv.setText(newsFavoriteInfo.title);
            holder.newsContentTv.setText(newsFavoriteInfo.descr);
        }

        // The listener is replaced on every call, so the button deletes the item at the position
        // most recently bound to this view.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteNewsFavoriteInfo(position);
            }
        });

        return view;
    }

    /**
     * The position chosen when delete is tapped selects the item and its newsitemid for the
     * request. That item is removed from the list when the reply arrives, wherever an earlier
     * removal has moved it.
     */
    private void deleteNewsFavoriteInfo(final int position) {
        final NewsFavoriteEntity.NewFavoriteInfo newsFavoriteInfo = newsFavoriteList.get(position);
        VolleyRequest.RequestGet(context, UrlManager.getDeleteNewsFavoriteURL(newsFavoriteInfo.newsitemid + ""), UrlManager.TAG, new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener, true, 3, 1, false) {
            @Override
            public void onSuccessfullyListener(String result) {

                resultEntity = new Gson().fromJson(result.toString(), ResultEntity.class);
                if (resultEntity.status == 0) {
                    newsFavoriteList.remove(newsFavoriteInfo);
                    // Cached views stay tied to their positions and are refilled with the shifted
                    // entries on the redraw this triggers.
                    notifyDataSetChanged();

                    // Checks each row's opened flag and closes the rows still open; for example,
                    // if row 2 was swiped open to tap delete, closeAnimate(2) slides it shut.
                    for(int i=0;i<swipListView.getOpenedList().size();i++){
                        if(swipListView.getOpenedList().get(i))
                            swipListView.closeAnimate(i);
                    }

                }
                UIUtils.showToast(context, resultEntity.statusMessage, 2);
            }

            // A failed request leaves the list and any open rows as they were.
            @Override
            public void onErrorListener(VolleyError volleyError) {

            }
        });
    }

    static class ViewHolder {
        @Bind(R.id.delete)
        ImageView delete;
        @Bind(R.id.back)
        LinearLayout back;
        @Bind(R.id.news_iv)
        RoundedImageView newsIv;
        @Bind(R.id.news_title_tv)
        TextView newsTitleTv;
        @Bind(R.id.news_content_tv)
        TextView newsContentTv;
        @Bind(R.id.state_iv)
        ImageView stateIv;
        @Bind(R.id.front)
        RelativeLayout front;

        ViewHolder(View view) {
            // Fills each @Bind field from the row view; a missing id fails here, when the holder
            // is constructed.
            ButterKnife.bind(this, view);
        }
    }

}
