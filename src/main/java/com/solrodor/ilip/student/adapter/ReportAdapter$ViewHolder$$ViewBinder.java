/*
 * Fills a ReportAdapter.ViewHolder with the views of one report row, and clears them again later.
 * bind looks up each view by resource id inside the given source, casts it to the type of the
 * matching holder field and assigns it. unbind sets those same seventeen fields back to null.
 * ButterKnife.bind, called from the holder's constructor, reaches this bind, so every field is set
 * before getView reads it.
 */
package com.solrodor.ilip.student.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;

/**
 * The bound on T limits it to ReportAdapter.ViewHolder or a subclass, so each assignment below
 * targets a field that class declares.
 */
public class ReportAdapter$ViewHolder$$ViewBinder<T extends ReportAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

    /**
     * Each lookup is required: if no view with that id exists in source, findRequiredView fails
     * with a message built from the quoted field description, instead of leaving the field null.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // One local is reused for every lookup, since each view is only needed until it is cast
        // and stored.
        View view;
        view = finder.findRequiredView(source, R.id.tv_homework_date_title, "field 'tvHomeworkDateTitle'");
        target.tvHomeworkDateTitle = finder.castView(view, R.id.tv_homework_date_title, "field 'tvHomeworkDateTitle'");
        view = finder.findRequiredView(source, R.id.tv_class_name_title, "field 'tvClassNameTitle'");
        target.tvClassNameTitle = finder.castView(view, R.id.tv_class_name_title, "field 'tvClassNameTitle'");
        view = finder.findRequiredView(source, R.id.tv_homework_description_title, "field 'tvHomeworkDescriptionTitle'");
        target.tvHomeworkDescriptionTitle = finder.castView(view, R.id.tv_homework_description_title, "field 'tvHomeworkDescriptionTitle'");
        view = finder.findRequiredView(source, R.id.iv_readed, "field 'ivReaded'");
        target.ivReaded = finder.castView(view, R.id.iv_readed, "field 'ivReaded'");
        view = finder.findRequiredView(source, R.id.tv_teacher_name, "field 'tvTeacherName'");
        target.tvTeacherName = finder.castView(view, R.id.tv_teacher_name, "field 'tvTeacherName'");
        view = finder.findRequiredView(source, R.id.ly_homework, "field 'lyHomework'");
        target.lyHomework = finder.castView(view, R.id.ly_homework, "field 'lyHomework'");
        view = finder.findRequiredView(source, R.id.tv_recall, "field 'tvRecall'");
        target.tvRecall = finder.castView(view, R.id.tv_recall, "field 'tvRecall'");
        // castView converts to whatever type the target field has, here the countdown widget. A
        // layout whose view with this id has another class fails at this point, not later when the
        // field is used.
        view = finder.findRequiredView(source, R.id.cdv_count_down, "field 'cdvCountDown'");
        target.cdvCountDown = finder.castView(view, R.id.cdv_count_down, "field 'cdvCountDown'");
        view = finder.findRequiredView(source, R.id.tv_deadline, "field 'tvDeadline'");
        target.tvDeadline = finder.castView(view, R.id.tv_deadline, "field 'tvDeadline'");
        view = finder.findRequiredView(source, R.id.not_start_layout, "field 'notStartLayout'");
        target.notStartLayout = finder.castView(view, R.id.not_start_layout, "field 'notStartLayout'");
        view = finder.findRequiredView(source, R.id.tv_homework_start_time, "field 'tvHomeworkStartTime'");
        target.tvHomeworkStartTime = finder.castView(view, R.id.tv_homework_start_time, "field 'tvHomeworkStartTime'");
        view = finder.findRequiredView(source, R.id.tv_homework_deadline, "field 'tvHomeworkDeadline'");
        target.tvHomeworkDeadline = finder.castView(view, R.id.tv_homework_deadline, "field 'tvHomeworkDeadline'");
        view = finder.findRequiredView(source, R.id.start_layout, "field 'startLayout'");
        target.startLayout = finder.castView(view, R.id.start_layout, "field 'startLayout'");
        view = finder.findRequiredView(source, R.id.tv_class_avgscore, "field 'tvClassAvgscore'");
        target.tvClassAvgscore = finder.castView(view, R.id.tv_class_avgscore, "field 'tvClassAvgscore'");
        view = finder.findRequiredView(source, R.id.tv_my_score, "field 'tvMyScore'");
        target.tvMyScore = finder.castView(view, R.id.tv_my_score, "field 'tvMyScore'");
        view = finder.findRequiredView(source, R.id.tv_class_avgscore_decription, "field 'tvClassAvgscoreDecription'");
        target.tvClassAvgscoreDecription = finder.castView(view, R.id.tv_class_avgscore_decription, "field 'tvClassAvgscoreDecription'");
        view = finder.findRequiredView(source, R.id.complete_layout, "field 'completeLayout'");
        target.completeLayout = finder.castView(view, R.id.complete_layout, "field 'completeLayout'");
    }

    /**
     * Clears exactly the fields that bind set, in the same order, so the holder no longer keeps
     * references to the row's views.
     */
    @Override
    public void unbind(T target) {
        target.tvHomeworkDateTitle = null;
        target.tvClassNameTitle = null;
        target.tvHomeworkDescriptionTitle = null;
        target.ivReaded = null;
        target.tvTeacherName = null;
        target.lyHomework = null;
        target.tvRecall = null;
        target.cdvCountDown = null;
        target.tvDeadline = null;
        target.notStartLayout = null;
        target.tvHomeworkStartTime = null;
        target.tvHomeworkDeadline = null;
        target.startLayout = null;
        target.tvClassAvgscore = null;
        target.tvMyScore = null;
        target.tvClassAvgscoreDecription = null;
        target.completeLayout = null;
    }
}
