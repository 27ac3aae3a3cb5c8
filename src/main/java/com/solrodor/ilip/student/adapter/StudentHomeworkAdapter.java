/*
 * Builds homework rows showing creation date, package name and deadline, plus a status area chosen
 * from each item's status and the time left before its deadline. getView reuses rows through a
 * tag-stored ViewHolder and, for statuses 0 and 1, compares the expired timestamp with the current
 * clock. A passed deadline shows the status texts, more than a day left shows a day count, at
 * least an hour shows an hour count, and less than an hour starts the countdown view.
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

import cn.iwgang.countdownview.CountdownView;

import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.entity.StudentHomeworkEntity;
import com.solrodor.ilip.student.utils.ValueTypesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生作业Adapter
 */
public class StudentHomeworkAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mLayoutInflater;
    private int mResource;
    /**
     * Holder of the row getView is filling; reassigned at the start of every call, so it keeps no
     * state between rows.
     */
    private ViewHolder holder = null;

    /**
     * Held by reference and replaced by setListData; a null list is treated as empty.
     */
    private List<StudentHomeworkEntity.StudentHomeworkInfo> studentHomeworkList = new ArrayList<>();

    /**
     * 构造方法
     *
     * @param context
     * @param studentHomeworkList
     */
    public StudentHomeworkAdapter(Context context, List<StudentHomeworkEntity.StudentHomeworkInfo> studentHomeworkList) {
        this.context = context;
        this.studentHomeworkList = studentHomeworkList;

        mResource = R.layout.item_student_homework;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public void setListData(List<StudentHomeworkEntity.StudentHomeworkInfo> studentHomeworkList) {
        this.studentHomeworkList = studentHomeworkList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return studentHomeworkList != null && studentHomeworkList.size() > 0 ? studentHomeworkList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return studentHomeworkList != null && studentHomeworkList.size() > 0 ? studentHomeworkList.get(position) : null;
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

        if (studentHomeworkList != null && studentHomeworkList.size() > 0) {
            StudentHomeworkEntity.StudentHomeworkInfo info = studentHomeworkList.get(position);
            // createdon is parsed with Long.valueOf, so text that is not a whole number throws
            // NumberFormatException here.
            holder.tvHomeworkCreatedon.setText(ValueTypesUtils.getDateToString(Long.valueOf(info.createdon), "yyyy年MM月dd日"));
            holder.tvHomeworkPackagename.setText(info.packagename);

            // Statuses 0 and 1 share the deadline logic. Status 2 hides the start time, countdown
            // and status texts, which a recycled row may still show for the item it had before.
            // Any other value leaves all visibilities as the row last had them.
            switch (info.status) {
                case 0:
                case 1:
                    // expired is read as a millisecond timestamp on the same clock as
                    // System.currentTimeMillis.
                    long deadlineTime = Long.valueOf(info.expired);     // 截止时间
                    long cTime = System.currentTimeMillis();            // 当前时间
                    // A deadline equal to the current time already counts as passed.
                    if (cTime >= deadlineTime) {
                        holder.tvHomeworkStartTime.setVisibility(View.GONE);
                        holder.cdvCountDown.setVisibility(View.GONE);
                        holder.tvHomeworkStatus.setVisibility(View.VISIBLE);
                        holder.tvHomeworkStatusDescription.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvHomeworkStatus.setVisibility(View.GONE);
                        holder.tvHomeworkStatusDescription.setVisibility(View.GONE);

                        long chaTime = deadlineTime - cTime;
                        // Integer division truncates: with 90,000,000 ms left days is 1 and the
                        // row shows "1 天后"; with 5,400,000 ms days is 0 and hours is 1, giving "1
                        // 小时后"; below 3,600,000 ms the countdown runs instead.
                        int days = (int) (chaTime / (24 * 60 * 60 * 1000));
                        int hours = (int) (chaTime / (60 * 60 * 1000));

                        // 超过一天
                        if (days > 0) {
                            holder.cdvCountDown.setVisibility(View.GONE);
                            holder.tvHomeworkStartTime.setVisibility(View.VISIBLE);
                            holder.tvHomeworkStartTime.setText(days + " 天后");
                        } else if (hours >= 1) {
                            holder.cdvCountDown.setVisibility(View.GONE);
                            holder.tvHomeworkStartTime.setVisibility(View.VISIBLE);
                            holder.tvHomeworkStartTime.setText(hours + " 小时后");
                        } else {
                            holder.cdvCountDown.setVisibility(View.VISIBLE);
                            holder.tvHomeworkStartTime.setVisibility(View.GONE);
                            // The countdown gets the remaining milliseconds, for example 1,800,000
                            // for half an hour.
                            holder.cdvCountDown.start(chaTime);
                        }
                    }
                    break;
                case 2:
                    holder.tvHomeworkStartTime.setVisibility(View.GONE);
                    holder.cdvCountDown.setVisibility(View.GONE);
                    holder.tvHomeworkStatus.setVisibility(View.GONE);
                    holder.tvHomeworkStatusDescription.setVisibility(View.GONE);
                    break;

            }

            // The deadline text is set for every status, including 2 and values the switch does
            // not handle.
            holder.tvHomeworkDeadline.setText("截止日期 " + ValueTypesUtils.getDateToString(Long.valueOf(info.expired), "yyyy-MM-dd HH:mm"));
        }


        return convertView;
    }

    /**
     * Holds one homework row's eight views, bound by ButterKnife from the inflated row.
     */
    static class ViewHolder {
        @Bind(R.id.tv_homework_createdon)
        TextView tvHomeworkCreatedon;
        @Bind(R.id.tv_homework_packagename)
        TextView tvHomeworkPackagename;
        @Bind(R.id.tv_homework_typename)
        TextView tvHomeworkTypename;
        @Bind(R.id.tv_homework_start_time)
        TextView tvHomeworkStartTime;
        @Bind(R.id.cdv_count_down)
        CountdownView cdvCountDown;
        @Bind(R.id.tv_homework_status)
        TextView tvHomeworkStatus;
        @Bind(R.id.tv_homework_status_description)
        TextView tvHomeworkStatusDescription;
        @Bind(R.id.tv_homework_deadline)
        TextView tvHomeworkDeadline;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
