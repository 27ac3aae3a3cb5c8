/*
 * Shows extension-course videos as rows with a thumbnail, the book and unit names, and a title.
 * getView reuses each row's tag-stored ViewHolder and fills it from the entry at that position.
 * setListData swaps the backing list and redraws. The rows only display data and set no click
 * handling.
 */
package com.solrodor.ilip.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.entity.FunTimeEntity;
import com.solrodor.ilip.student.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @see：拓展课列表Adapter
 */
public class FunTimeAdapter extends BaseAdapter {
    private ViewHolder holder = null;

    private List<FunTimeEntity.FunTimeInfo> funTimeList = new ArrayList<>();

    private Context context;

    private int mResource;

    private LayoutInflater mLayoutInflater;

    public FunTimeAdapter(Context context, List<FunTimeEntity.FunTimeInfo> funTimeList) {
        this.context = context;
        this.funTimeList = funTimeList;
        mResource = R.layout.layout_kuozhan_video_item;
        mLayoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListData(List<FunTimeEntity.FunTimeInfo> funTimeList) {
        this.funTimeList = funTimeList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report 0 rows.
        return funTimeList != null && funTimeList.size() > 0 ? funTimeList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is null or empty.
        return funTimeList != null && funTimeList.size() > 0 ? funTimeList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation and view lookup happen only for a new row; recycled rows take the holder from
        // their tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mResource, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (funTimeList != null && funTimeList.size() > 0) {
            FunTimeEntity.FunTimeInfo funTimeInfo = funTimeList.get(position);
            // Glide loads funTimeInfo.image into the thumbnail, scaled to fit inside the view.
            Glide.with(context).load(funTimeInfo.image).fitCenter().into(holder.videoIv);
            // For example, bookname "Book 3" and unitname "Unit 2" show as "Book 3 Unit 2", joined
            // by one space.
            holder.bookNameTv.setText(funTimeInfo.bookname + " " + funTimeInfo.unitname);
            holder.infoTv.setText(funTimeInfo.name);
        }
        return convertView;
    }

    /**
     * Binds the thumbnail and the two text views of one row.
     */
    static class ViewHolder {
        @Bind(R.id.video_iv)
        RoundedImageView videoIv;
        @Bind(R.id.book_name_tv)
        TextView bookNameTv;
        @Bind(R.id.info_tv)
        TextView infoTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
