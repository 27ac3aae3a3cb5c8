/*
 * Supplies rows for a list of students, each with a round avatar and a name. getView inflates
 * item_students only when no row is offered for reuse, keeps its ViewHolder as the row's tag, and
 * fills it from the StudentInfo at that position; setListData swaps the list and refreshes.
 */
package com.solrodor.ilip.student.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.entity.StudentEntity;
import com.solrodor.ilip.student.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生Adapter
 */
public class StudentAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mLayoutInflater;
    private int mResource;

    private List<StudentEntity.StudentInfo> studentList = new ArrayList<>();

    /**
     * Holder of the row getView is currently filling; each call overwrites it before use, so it
     * carries nothing between rows.
     */
    private ViewHolder holder = null;


    /**
     * 构造方法
     *
     * @param context
     * @param studentList
     */
    public StudentAdapter(Context context, List<StudentEntity.StudentInfo> studentList) {
        this.context = context;
        this.studentList = studentList;

        mResource = R.layout.item_students;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Keeps the given list by reference and triggers a redraw; null is accepted and shows no rows.
     */
    public void setListData(List<StudentEntity.StudentInfo> studentList) {
        this.studentList = studentList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return studentList != null && studentList.size() > 0 ? studentList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Null for a null or empty list; otherwise position must be within range.
        return studentList != null && studentList.size() > 0 ? studentList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mResource, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (studentList != null && studentList.size() > 0) {
            StudentEntity.StudentInfo info = studentList.get(position);
            // A non-empty imageurl is loaded by Glide and fitted inside the circular view;
            // otherwise the default header drawable is set, which also replaces any picture a
            // recycled row still shows.
            if (!TextUtils.isEmpty(info.imageurl)) {
                Glide.with(context).load(info.imageurl).fitCenter().into(holder.ivStudentHeader);
            } else {
                holder.ivStudentHeader.setImageResource(R.drawable.ic_student_default_header);
            }
            holder.tvStudentName.setText(info.name);
        }


        return convertView;
    }

    /**
     * Holds the avatar and name views of one item_students row, bound by ButterKnife.
     */
    static class ViewHolder {
        @Bind(R.id.iv_student_header)
        CircleImageView ivStudentHeader;
        @Bind(R.id.tv_student_name)
        TextView tvStudentName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
