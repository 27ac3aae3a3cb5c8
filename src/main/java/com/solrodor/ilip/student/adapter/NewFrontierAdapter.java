/*
 * Lists news items with a cover image, a title, a description and a favorite icon that toggles the
 * item's favorite state on the server. getView binds each row through a recycled ButterKnife
 * ViewHolder. It attaches a click handler to the icon that either posts an add request or sends a
 * delete request by item id. Each response is parsed with Gson into a ResultEntity. On status 0
 * the in-memory item's favorite flag flips and the list redraws, which swaps the icon. The
 * server's statusMessage is toasted either way, and errors reaching onErrorListener change
 * nothing.
 */
package com.solrodor.ilip.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.entity.NewsFrontierEntity;
import com.solrodor.ilip.student.entity.ResultEntity;
import com.solrodor.ilip.student.request.UrlManager;
import com.solrodor.ilip.student.request.VolleyInterface;
import com.solrodor.ilip.student.request.VolleyRequest;
import com.solrodor.ilip.student.utils.UIUtils;
import com.solrodor.ilip.student.view.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFrontierAdapter extends BaseAdapter {
    private Context context;
    private int mResource;
    private LayoutInflater mLayoutInflater;
    /**
     * Shared by all calls, so it refers to the right row only within a single getView.
     */
    private ViewHolder holder = null;
    private List<NewsFrontierEntity.NewFrontierInfo> newsFrontierList = new ArrayList<>();
    private ResultEntity resultEntity = null;
    /**
     * Reused for every add request; only the newsitemid entry is overwritten each time.
     */
    private Map<String, String> addNewsFavoriteParams = new HashMap<>();
    public NewFrontierAdapter(Context context, List<NewsFrontierEntity.NewFrontierInfo> list) {
        this.context = context;
        this.newsFrontierList = list;
        mResource = R.layout.layout_news_item;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListData(List<NewsFrontierEntity.NewFrontierInfo> newsFrontierList) {
        this.newsFrontierList = newsFrontierList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return newsFrontierList != null && newsFrontierList.size() > 0 ? newsFrontierList.size() : 0 ;
    }

    @Override
    public Object getItem(int position) {
        return newsFrontierList != null && newsFrontierList.size() > 0 ? newsFrontierList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mResource, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (newsFrontierList != null && newsFrontierList.size() > 0) {
            final NewsFrontierEntity.NewFrontierInfo info = newsFrontierList.get(position);
            // Loads the cover as a bitmap, center-cropped, with ic_cover_4v3 shown until it
            // arrives; dontAnimate turns off Glide's transition.
            Glide.with(context)
                 .load(info.imageurl)
                 .asBitmap()
                 .centerCrop()
                 .placeholder(R.drawable.ic_cover_4v3)
                 .dontAnimate()
                 .into(holder.newsIv);
            holder.newsTitleTv.setText(info.title);
            holder.newsContentTv.setText(info.descr);

            // news_collection_1 marks a favorite and news_collection a non-favorite. One of the
            // two is always set, so a recycled row never keeps the previous item's icon.
            if (info.favorite) {
                holder.stateIv.setBackgroundResource(R.drawable.news_collection_1);
            } else {
                holder.stateIv.setBackgroundResource(R.drawable.news_collection);
            }
            // A new listener replaces the old one on each bind. On a tap it reads the captured
            // item's current favorite flag to choose between delete and add.
            holder.stateIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.favorite) {
                        deleteNewsFavoriteInfo(position);
                    } else {
                        postAddNewsFavoriteInfo(position);
                    }
                }
            });
        }
        return convertView;
    }

    private void postAddNewsFavoriteInfo(final int position) {
        // The id is turned into a string by concatenation; for example, id 42 is sent as "42".
        addNewsFavoriteParams.put("newsitemid", newsFrontierList.get(position).id + "");
        VolleyRequest.RequestPost(context,
                UrlManager.getAddNewsFavoriteURL(),
                UrlManager.TAG, addNewsFavoriteParams,
                new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener,
                        true, 3, 1, false) {
                    @Override
                    public void onSuccessfullyListener(String result) {
                        // Only status 0 counts as success. In that case the flag becomes true and
                        // the list redraws, so the icon switches to news_collection_1; any other
                        // status only shows the toast.
                        resultEntity = new Gson().fromJson(result.toString(), ResultEntity.class);
                        if (resultEntity.status == 0) {
                            // The position was captured when the row was bound, so whatever item
                            // sits at that index when the response arrives is the one updated.
                            newsFrontierList.get(position).favorite = true;
                            NewFrontierAdapter.this.notifyDataSetChanged();
                        }
                        UIUtils.showToast(context, resultEntity.statusMessage, 2);
                    }

                    @Override
                    public void onErrorListener(VolleyError error) {

                    }
                });
    }

    private void deleteNewsFavoriteInfo(final int position) {
        // Unlike the add request, delete is a GET, with the item id built into the URL by
        // UrlManager rather than sent as a parameter.
        VolleyRequest.RequestGet(context,
                UrlManager.getDeleteNewsFavoriteURL(newsFrontierList.get(position).id + ""),
                UrlManager.TAG,
                new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener,
                        true, 3, 1, false) {
                    @Override
                    public void onSuccessfullyListener(String result) {
                        resultEntity = new Gson().fromJson(result.toString(), ResultEntity.class);
                        // On status 0 the flag becomes false and the redraw switches the icon back
                        // to news_collection.
                        if (resultEntity.status == 0) {
                            newsFrontierList.get(position).favorite = false;
                            NewFrontierAdapter.this.notifyDataSetChanged();
                        }
                        UIUtils.showToast(context, resultEntity.statusMessage, 2);
                    }

                    @Override
                    public void onErrorListener(VolleyError error) {

                    }
                });
    }

    /**
     * ButterKnife fills these fields from layout_news_item in the constructor; newsIv is a
     * RoundedImageView, the target of the Glide load.
     */
    static class ViewHolder {
        @Bind(R.id.news_iv)
        RoundedImageView newsIv;
        @Bind(R.id.news_title_tv)
        TextView newsTitleTv;
        @Bind(R.id.news_content_tv)
        TextView newsContentTv;
        @Bind(R.id.state_iv)
        ImageView stateIv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
