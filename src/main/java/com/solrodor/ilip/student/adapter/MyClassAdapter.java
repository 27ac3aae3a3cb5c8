/*
 * Lists ClassInfo entries, showing each class's name and total student count, plus its
 * inactive-student count only when that count is positive. The list is held by reference from the
 * constructor or setListData, and setListData also refreshes the view. A null or empty list counts
 * as zero rows. Rows are recycled through a ViewHolder kept in the row's tag, whose fields
 * ButterKnife fills from item_my_class.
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

import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.entity.ClassInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class MyClassAdapter extends BaseAdapter {
    private Context context;
    private int mResource;
    private LayoutInflater mLayoutInflater;
    /**
     * Shared by all calls, so it only refers to the right row within a single getView.
     */
    private ViewHolder holder = null;
    private List<ClassInfoEntity.ClassInfo> classInfoList = new ArrayList<>();
    public MyClassAdapter(Context context, List<ClassInfoEntity.ClassInfo> classInfoList) {
        this.context = context;
        this.classInfoList = classInfoList;
        mResource = R.layout.item_my_class;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListData(List<ClassInfoEntity.ClassInfo> classInfoList) {
        this.classInfoList = classInfoList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked to read from it.
        return classInfoList != null && classInfoList.size() > 0 ? classInfoList.size() : 0 ;
    }

    @Override
    public Object getItem(int position) {
        return classInfoList != null && classInfoList.size() > 0 ? classInfoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With a null parent, the layout_ attributes on the row's root are not applied.
            convertView = mLayoutInflater.inflate(mResource, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (classInfoList != null && classInfoList.size() > 0) {
            ClassInfoEntity.ClassInfo info = classInfoList.get(position);
            holder.tvClassName.setText(info.name);
            // With notactivedcount 3 the badge reads "未激活 3". With 0 it is set to GONE, which also
            // frees its space, so a recycled row that showed a badge loses it.
            if (info.notactivedcount > 0) {
                holder.tvInactive.setVisibility(View.VISIBLE);
                holder.tvInactive.setText("未激活 " + info.notactivedcount);
            } else {
                holder.tvInactive.setVisibility(View.GONE);
            }
            // With studentcount 25 the text reads "总人数 25".
            holder.tvTotal.setText("总人数 " + info.studentcount);
        }
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.tv_class_name)
        TextView tvClassName;
        @Bind(R.id.iv_open)
        ImageView ivOpen;
        @Bind(R.id.tv_inactive)
        TextView tvInactive;
        @Bind(R.id.tv_total)
        TextView tvTotal;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
