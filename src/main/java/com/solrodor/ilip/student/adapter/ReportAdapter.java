/*
 * Shows a list of homework reports, one row per report entry, and lets the student recall a
 * homework from a row. getView inflates or reuses a row and reaches its views through the
 * ViewHolder. It then switches on the entry's status to choose which of three sub-layouts shows,
 * the row background and the text colours. A tap on a row's recall text opens a confirmation
 * dialog; confirming sends a GET request for that homework id. When the server answers with status
 * 0, the adapter broadcasts an intent. setListData replaces the backing list and redraws the rows.
 */
package com.solrodor.ilip.student.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.iwgang.countdownview.CountdownView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.constants.Constants;
import com.solrodor.ilip.student.entity.ReportEntity;
import com.solrodor.ilip.student.entity.ResultEntity;
import com.solrodor.ilip.student.request.UrlManager;
import com.solrodor.ilip.student.request.VolleyInterface;
import com.solrodor.ilip.student.request.VolleyRequest;
import com.solrodor.ilip.student.utils.UIUtils;
import com.solrodor.ilip.student.utils.ValueTypesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves an AdapterView through BaseAdapter; the count, the item lookup and row building all read
 * the same reportInfoList, which may be null or empty.
 */
public class ReportAdapter extends BaseAdapter {
    /**
     * Holds the holder of whichever row getView handled last; each call overwrites it and uses it
     * only within that call.
     */
    private ViewHolder holder = null;
    private LayoutInflater mLayoutInflater = null;
    /**
     * Starts as an empty list, but the constructor and setListData store the caller's list itself,
     * so it can become null; every reader checks for null first.
     */
    private List<ReportEntity.ReportInfo> reportInfoList = new ArrayList<>();
    /**
     * Set by the latest recall response and read right after it in the same callback.
     */
    private ResultEntity resultEntity = null;
    private int mResource;
    private Context context;

    /**
     * Every row inflates layout_report_item_base through the inflater fetched here from the
     * context's system service.
     */
    public ReportAdapter(Context context, List<ReportEntity.ReportInfo> reportInfoList) {
        this.context = context;
        this.reportInfoList = reportInfoList;
        this.mResource = R.layout.layout_report_item_base;
        mLayoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * notifyDataSetChanged makes the attached view call getCount and getView again, so the rows
     * reflect the new list.
     */
    public void setListData(List<ReportEntity.ReportInfo> reportInfoList) {
        this.reportInfoList = reportInfoList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0, so no row is requested.
        return reportInfoList != null && reportInfoList.size() > 0 ? reportInfoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; a position past the end of a non-empty list still
        // reaches get and throws.
        return reportInfoList != null && reportInfoList.size() > 0 ? reportInfoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes when entries before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to reuse: the layout is inflated once and its
        // holder is kept as the tag. A reused row gets its holder back from the tag without new
        // lookups.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mResource, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Repeats the getCount guard; with a null or empty list the row is returned without new
        // data.
        if (reportInfoList != null && reportInfoList.size() > 0) {
            ReportEntity.ReportInfo info = reportInfoList.get(position);
            // createdon goes through Long.valueOf before formatting, so it must be convertible to
            // a long; the same holds for expired below.
            holder.tvHomeworkDateTitle.setText(ValueTypesUtils.getDateToString(Long.valueOf(info.createdon),"yyyy年MM月dd日 HH:mm"));
            holder.tvClassNameTitle.setText(info.classname);
            holder.tvHomeworkDescriptionTitle.setText(info.packagename);
            // Rows are recycled, so each branch sets the visibility of all three sub-layouts and
            // the read marker itself. A status outside 0 to 3 matches no case and leaves those
            // settings as the reused row had them.
            switch (info.status) {
                // Statuses 0 and 1 render identically: the start layout with a deadline line, the
                // not-started background and muted title colours.
                case 0://未开始
                    holder.startLayout.setVisibility(View.VISIBLE);
                    holder.completeLayout.setVisibility(View.GONE);
                    holder.notStartLayout.setVisibility(View.GONE);
                    holder.ivReaded.setVisibility(View.GONE);
                    holder.lyHomework.setBackgroundResource(R.drawable.iv_report_notstart_bg_shape);
                    holder.tvHomeworkDateTitle.setTextColor(context.getResources().getColor(R.color.not_start_text_color));
                    holder.tvClassNameTitle.setTextColor(context.getResources().getColor(R.color.not_start_text_color));
                    holder.tvHomeworkDescriptionTitle.setTextColor(context.getResources().getColor(R.color.not_start_text_color));
                    // The deadline line is the fixed prefix followed by expired in year-month-day
                    // hour:minute form.
                    holder.tvHomeworkDeadline.setText("截止日期 "+ValueTypesUtils.getDateToString(Long.valueOf(info.expired),"yyyy-MM-dd HH:mm"));
                    break;
                case 1:
                    holder.startLayout.setVisibility(View.VISIBLE);
                    holder.completeLayout.setVisibility(View.GONE);
                    holder.notStartLayout.setVisibility(View.GONE);
                    holder.ivReaded.setVisibility(View.GONE);
                    holder.lyHomework.setBackgroundResource(R.drawable.iv_report_notstart_bg_shape);
                    holder.tvHomeworkDateTitle.setTextColor(context.getResources().getColor(R.color.not_start_text_color));
                    holder.tvClassNameTitle.setTextColor(context.getResources().getColor(R.color.not_start_text_color));
                    holder.tvHomeworkDescriptionTitle.setTextColor(context.getResources().getColor(R.color.not_start_text_color));
                    holder.tvHomeworkDeadline.setText("截止日期 "+ValueTypesUtils.getDateToString(Long.valueOf(info.expired),"yyyy-MM-dd HH:mm"));
                    break;
                // Finished but not yet reviewed: the completed layout shows a fixed finished text
                // instead of scores, and no score or teacher name is left from a reviewed item
                // the row showed before.
                case 2:
                    holder.completeLayout.setVisibility(View.VISIBLE);
                    holder.startLayout.setVisibility(View.GONE);
                    holder.notStartLayout.setVisibility(View.GONE);
                    holder.ivReaded.setVisibility(View.GONE);
                    holder.lyHomework.setBackgroundResource(R.drawable.iv_report_notstart_bg_shape);
                    holder.tvHomeworkDateTitle.setTextColor(context.getResources().getColor(R.color.not_start_text_color));
                    holder.tvClassNameTitle.setTextColor(context.getResources().getColor(R.color.not_start_text_color));
                    holder.tvHomeworkDescriptionTitle.setTextColor(context.getResources().getColor(R.color.not_start_text_color));
                    holder.tvClassAvgscore.setTextColor(context.getResources().getColor(R.color.score_green_color));
                    holder.tvClassAvgscore.setText(context.getResources().getString(R.string.finished_text));
                    holder.tvMyScore.setText("");
                    holder.tvTeacherName.setText("");
                    holder.tvClassAvgscoreDecription.setText("等待老师审阅");
                    break;
                // Reviewed work: the read marker shows and avgscore picks the colour band. Scores
                // of 86 or more go green, 45 or less red, and everything in between blue; for
                // example 86 is green, 46 is blue and 45 is red.
                case 3:
                    holder.completeLayout.setVisibility(View.VISIBLE);
                    holder.startLayout.setVisibility(View.GONE);
                    holder.notStartLayout.setVisibility(View.GONE);
                    holder.ivReaded.setVisibility(View.VISIBLE);
                    if(info.avgscore >=86){
                        holder.lyHomework.setBackgroundResource(R.drawable.iv_report_score_green_shape);//优秀
                        holder.tvMyScore.setTextColor(context.getResources().getColor(R.color.score_green_color));
                    }else if(info.avgscore<=45) {
                        holder.lyHomework.setBackgroundResource(R.drawable.iv_report_score_red_shape);//不理想
                        holder.tvMyScore.setTextColor(context.getResources().getColor(R.color.score_red_color));
                    }else {
                        holder.lyHomework.setBackgroundResource(R.drawable.iv_report_score_blue_shape);//良好
                        holder.tvMyScore.setTextColor(context.getResources().getColor(R.color.score_blue_color));
                    }
                    // Titles switch to black here, so a row reused from a status 0 to 2 entry
                    // loses its muted colours.
                    holder.tvHomeworkDateTitle.setTextColor(context.getResources().getColor(R.color.black));
                    holder.tvClassNameTitle.setTextColor(context.getResources().getColor(R.color.black));
                    holder.tvHomeworkDescriptionTitle.setTextColor(context.getResources().getColor(R.color.black));
                    holder.tvTeacherName.setText(info.teachername+" 老师");
                    // The two views read as one line. For example, cavgscore 75 and avgscore 80
                    // show "75/" then "80", matching the caption below.
                    holder.tvClassAvgscore.setText(info.cavgscore+"/");
                    holder.tvMyScore.setText(""+info.avgscore);
                    holder.tvClassAvgscoreDecription.setText("班级平均得分/我的分数");
                    break;
            }
            // A new listener is attached on every bind and replaces the one from the row's
            // previous entry. The listener captures this call's info, so a recycled row always
            // recalls the entry it now shows.
            holder.tvRecall.setOnClickListener(new View.OnClickListener() {//撤回回调
                @Override
                public void onClick(View v) {
                    showRecallHintDialog(""+ info.id);
                }
            });
        }

        return convertView;
    }

    /**
     * Builds the recall confirmation from view_recall_hint. Its recall button closes the dialog
     * and then sends the request; its cancel button only closes the dialog.
     */
    private void showRecallHintDialog(final String homeworkId) {
        View conentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_recall_hint, null);
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(conentView);
        TextView tvRecall = (TextView) conentView.findViewById(R.id.tv_recall);
        TextView tvCancel = (TextView) conentView.findViewById(R.id.tv_cancel);
        tvRecall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                recallHomework(homeworkId);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // The window attributes are read and changed only after show. With integer division, a
        // screenWidth of 1080 gives 1080/5 = 216, and 216 times 2 gives 432 as the dialog width.
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = Constants.screenWidth/5*2;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Sends a GET to the recall URL built for this homework id, tagged with UrlManager.TAG; the
     * outcome arrives through the two overridden callbacks.
     */
    private void recallHomework(String homeworkId){
        VolleyRequest.RequestGet(context, UrlManager.getRecallHomeworkURL(homeworkId), UrlManager.TAG, new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener,true, 3,1,false) {
            @Override
            public void onSuccessfullyListener(String result)
            {
                // Gson parses the response text into ResultEntity, and its statusMessage is shown
                // as a toast whatever the status.
                resultEntity = new Gson().fromJson(result.toString(), ResultEntity.class);
                UIUtils.showToast(context,resultEntity.statusMessage,2);
                // Only status 0 counts as success. The broadcast action recall_homework_success
                // then goes out through the context to any receiver registered for it, and the
                // adapter itself changes nothing.
                if (resultEntity.status==0) {
                    Intent mIntent = new Intent("recall_homework_success");
                    context.sendBroadcast(mIntent);
                }
            }

            @Override
            public void onErrorListener(VolleyError error)
            {

            }
        });
    }

    /**
     * Caches one row's views so that a reused row needs no lookups. The annotated fields are
     * filled by ButterKnife.bind in the constructor, and they stay package-private so the binder
     * can assign them directly.
     */
    static class ViewHolder {
        @Bind(R.id.tv_homework_date_title)
        TextView tvHomeworkDateTitle;
        @Bind(R.id.tv_class_name_title)
        TextView tvClassNameTitle;
        @Bind(R.id.tv_homework_description_title)
        TextView tvHomeworkDescriptionTitle;
        @Bind(R.id.iv_readed)
        ImageView ivReaded;
        @Bind(R.id.tv_teacher_name)
        TextView tvTeacherName;
        @Bind(R.id.ly_homework)
        FrameLayout lyHomework;
        @Bind(R.id.tv_recall)
        TextView tvRecall;
        @Bind(R.id.cdv_count_down)
        CountdownView cdvCountDown;
        @Bind(R.id.tv_deadline)
        TextView tvDeadline;
        @Bind(R.id.not_start_layout)
        LinearLayout notStartLayout;
        @Bind(R.id.tv_homework_start_time)
        TextView tvHomeworkStartTime;
        @Bind(R.id.tv_homework_deadline)
        TextView tvHomeworkDeadline;
        @Bind(R.id.start_layout)
        LinearLayout startLayout;
        @Bind(R.id.tv_class_avgscore)
        TextView tvClassAvgscore;
        @Bind(R.id.tv_my_score)
        TextView tvMyScore;
        @Bind(R.id.tv_class_avgscore_decription)
        TextView tvClassAvgscoreDecription;
        @Bind(R.id.complete_layout)
        LinearLayout completeLayout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
